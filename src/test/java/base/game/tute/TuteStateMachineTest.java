package base.game.tute;

import static base.game.SpanishDeck.BASTOS;
import static base.game.SpanishDeck.COPAS;
import static base.game.SpanishDeck.ESPADAS;
import static base.game.SpanishDeck.OROS;
import static base.game.SpanishDeck.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Random;

import org.junit.Test;

public class TuteStateMachineTest {

    static TuteStateMachine dealt(int players, int points, long seed) {
        TuteContract contract = new TuteContract();
        contract.setPoints(points);
        TuteStateMachine sm = new TuteStateMachine(contract, players);
        assertTrue(sm.applyTransition(sm.getServerEvent(new Random(seed))));
        return sm;
    }

    /** A dealt machine whose hands and trump are replaced by the given ones. */
    static TuteStateMachine hands(int players, int trump, int[]... hands) {
        TuteStateMachine sm = dealt(players, 1, 1);
        sm.trump = trump;
        for (int i = 0; i < hands.length; i++) {
            sm.hands.get(i).clear();
            for (int c : hands[i])
                sm.hands.get(i).add(c);
        }
        return sm;
    }

    static TuteAction play(int seat, int card) {
        return new TuteAction(TuteAction.PLAY, seat, card, null);
    }

    static TuteAction sing(int seat, int suit) {
        return new TuteAction(TuteAction.SING, seat, suit, null);
    }

    @Test
    public void dealsAllCardsWithoutStockAndTheDealersLastCardIsTrump() {
        TuteStateMachine sm = dealt(4, 1, 2);
        assertEquals(0, sm.stock.size());
        for (List<Integer> hand : sm.hands)
            assertEquals(10, hand.size());
        assertEquals(3, sm.dealer);
        assertEquals(sm.trumpCard, (int) sm.hands.get(3).get(9));
        TuteStateMachine two = dealt(2, 1, 2);
        assertEquals(8, two.hands.get(0).size());
        assertEquals(24, two.stock.size());
    }

    @Test
    public void mustFollowSuitBeatingTheWinningCard() {
        TuteStateMachine sm = hands(3, OROS,
                new int[] { card(COPAS, 4) },
                new int[] { card(COPAS, 2), card(COPAS, 1), card(OROS, 1) },
                new int[] { card(ESPADAS, 1), card(OROS, 5), card(COPAS, 5) });
        assertTrue(sm.applyTransition(play(0, card(COPAS, 4))));
        assertFalse("can beat the 4", sm.applyTransition(play(1, card(COPAS, 2))));
        assertFalse("holds copas", sm.applyTransition(play(1, card(OROS, 1))));
        assertTrue(sm.applyTransition(play(1, card(COPAS, 1))));
        assertFalse("holds copas", sm.applyTransition(play(2, card(OROS, 5))));
        assertTrue("cannot beat the as", sm.applyTransition(play(2, card(COPAS, 5))));
    }

    @Test
    public void withoutTheSuitMustTrumpAndOvertrumpWhenAble() {
        TuteStateMachine sm = hands(3, OROS,
                new int[] { card(COPAS, 4) },
                new int[] { card(ESPADAS, 1), card(OROS, 7) },
                new int[] { card(BASTOS, 1), card(OROS, 4), card(OROS, 1) });
        assertTrue(sm.applyTransition(play(0, card(COPAS, 4))));
        assertFalse("must trump", sm.applyTransition(play(1, card(ESPADAS, 1))));
        assertTrue(sm.applyTransition(play(1, card(OROS, 7))));
        assertFalse("must overtrump", sm.applyTransition(play(2, card(OROS, 4))));
        assertFalse("must overtrump", sm.applyTransition(play(2, card(BASTOS, 1))));
        assertTrue(sm.applyTransition(play(2, card(OROS, 1))));
        assertEquals(2, sm.turn);

        TuteStateMachine under = hands(3, OROS,
                new int[] { card(COPAS, 4) },
                new int[] { card(OROS, 7) },
                new int[] { card(BASTOS, 1), card(OROS, 4) });
        under.applyTransition(play(0, card(COPAS, 4)));
        under.applyTransition(play(1, card(OROS, 7)));
        assertTrue("cannot overtrump: any card", under.applyTransition(play(2, card(BASTOS, 1))));
    }

    @Test
    public void anyCardWhileTheStockLasts() {
        TuteStateMachine sm = dealt(2, 1, 3);
        sm.trump = OROS;
        sm.hands.get(0).set(0, card(COPAS, 4));
        sm.hands.get(1).set(0, card(COPAS, 1));
        sm.hands.get(1).set(1, card(ESPADAS, 2));
        assertTrue(sm.applyTransition(play(0, card(COPAS, 4))));
        assertTrue(sm.applyTransition(play(1, card(ESPADAS, 2))));
    }

    @Test
    public void theTrickWinnerSingsBeforeLeading() {
        TuteStateMachine sm = hands(3, BASTOS,
                new int[] { card(COPAS, 1), card(COPAS, 12), card(COPAS, 11), card(BASTOS, 12),
                        card(BASTOS, 11), card(OROS, 12) },
                new int[] { card(COPAS, 4), card(ESPADAS, 12), card(ESPADAS, 11) },
                new int[] { card(COPAS, 5), card(OROS, 11) });
        assertFalse("no trick won yet", sm.applyTransition(sing(0, COPAS)));
        sm.applyTransition(play(0, card(COPAS, 1)));
        sm.applyTransition(play(1, card(COPAS, 4)));
        sm.applyTransition(play(2, card(COPAS, 5)));
        assertFalse("not before the trick is taken", sm.applyTransition(sing(0, COPAS)));
        assertTrue(sm.applyTransition(sm.endTurnWinnerAction(0)));
        assertEquals(11, sm.points[0]);
        assertFalse("not his trick", sm.applyTransition(sing(1, ESPADAS)));
        assertFalse("no caballo de oros", sm.applyTransition(sing(0, OROS)));
        assertTrue(sm.applyTransition(sing(0, BASTOS)));
        assertEquals("40 in trumps", 51, sm.points[0]);
        assertFalse("one cante a trick", sm.applyTransition(sing(0, COPAS)));
        assertEquals(0, sm.turn);
        sm.applyTransition(play(0, card(OROS, 12)));
        sm.applyTransition(play(1, card(ESPADAS, 12)));
        sm.applyTransition(play(2, card(OROS, 11)));
        assertTrue(sm.applyTransition(sm.endTurnWinnerAction(0)));
        assertTrue(sm.applyTransition(sing(0, COPAS)));
        assertEquals("20 in another suit", 51 + 4 + 4 + 3 + 20, sm.points[0]);
    }

    /** The first legal card of the seat on turn. */
    static TuteAction firstLegal(TuteStateMachine sm) {
        for (int c : sm.hands.get(sm.turn)) {
            TuteAction a = play(sm.turn, c);
            if (sm.clone().applyTransition(a))
                return a;
        }
        throw new AssertionError("no legal card");
    }

    @Test
    public void aHandCountsTheCardsTheCantesAndTenForTheLastTrick() {
        TuteStateMachine sm = dealt(2, 5, 9);
        int sung = 0;
        while (sm.phase != 2) {
            if (sm.phase == 1) {
                assertTrue(sm.applyTransition(sm.endTurnWinnerAction(sm.turn)));
                for (int suit = 0; suit < 4; suit++)
                    if (sm.applyTransition(sing(sm.turn, suit)))
                        sung += suit == sm.trump ? 40 : 20;
            } else {
                assertTrue(sm.applyTransition(firstLegal(sm)));
            }
        }
        assertEquals(-1, sm.turn);
        assertEquals(130 + sung, sm.points[0] + sm.points[1]);
        int winner = sm.points[0] > sm.points[1] ? 0 : 1;
        assertTrue(sm.applyTransition(sm.getServerEvent(new Random())));
        assertEquals(1, sm.scores.get(0)[winner]);
        assertEquals(0, sm.scores.get(0)[1 - winner]);
        assertEquals(2, sm.round);
    }
}
