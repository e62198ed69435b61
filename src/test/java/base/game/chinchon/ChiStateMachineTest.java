package base.game.chinchon;

import static base.game.SpanishDeck.BASTOS;
import static base.game.SpanishDeck.COPAS;
import static base.game.SpanishDeck.ESPADAS;
import static base.game.SpanishDeck.OROS;
import static base.game.SpanishDeck.card;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class ChiStateMachineTest {

    static final int JOKER = 40;

    static ChiStateMachine machine(int players, int limit, int flags) {
        ChiContract contract = new ChiContract();
        contract.setLimitValue(limit);
        contract.setMaxFreeCardsPoints(5);
        contract.setFlags(flags);
        return new ChiStateMachine(contract, players);
    }

    /** A deck dealing the hands (the first seat to play first), then the discard, the stock. */
    static int[] deck(ChiStateMachine sm, int[][] hands, int discard, int... stock) {
        Set<Integer> order = new LinkedHashSet<Integer>();
        for (int k = 0; k < 7; k++)
            for (int[] hand : hands)
                order.add(hand[k]);
        order.add(discard);
        for (int c : stock)
            order.add(c);
        for (int c : sm.cardSet())
            order.add(c);
        int[] deck = new int[order.size()];
        int i = 0;
        for (int c : order)
            deck[i++] = c;
        return deck;
    }

    static ChiAction act(int code, int seat, int value) {
        return new ChiAction(code, seat, value, null);
    }

    static int[] run(int suit, int from, int n) {
        int[] cards = new int[n];
        for (int i = 0; i < n; i++)
            cards[i] = suit * 10 + from + i;
        return cards;
    }

    static List<Integer> list(int... cards) {
        Integer[] boxed = new Integer[cards.length];
        for (int i = 0; i < cards.length; i++)
            boxed[i] = cards[i];
        return Arrays.asList(boxed);
    }

    @Test
    public void meldsLeaveTheLeastUnmatchedPoints() {
        // 6, 7, sota of oros run; three reyes; a 2 left
        assertEquals(2, ChiStateMachine.freePoints(list(card(OROS, 6), card(OROS, 7),
                card(OROS, 10), card(COPAS, 12), card(ESPADAS, 12), card(BASTOS, 12),
                card(COPAS, 2))));
        // a joker fills the gap of 1 _ 3 and makes a group of two cincos
        assertEquals(0, ChiStateMachine.freePoints(list(card(BASTOS, 1), JOKER, card(BASTOS, 3))));
        assertEquals(0, ChiStateMachine.freePoints(list(card(BASTOS, 5), card(OROS, 5), JOKER + 1)));
        // runs do not wrap, groups need different suits (two decks), pairs are no melds
        assertEquals(1 + 10 + 10, ChiStateMachine.freePoints(list(card(OROS, 11), card(OROS, 12),
                card(OROS, 1))));
        assertEquals(15, ChiStateMachine.freePoints(list(card(OROS, 5), 42 + card(OROS, 5),
                card(COPAS, 5))));
        assertEquals(25 + 4, ChiStateMachine.freePoints(list(JOKER, card(COPAS, 4))));
        // the same card in a run and a group counts once: the better split is chosen
        assertEquals(0, ChiStateMachine.freePoints(list(card(OROS, 3), card(OROS, 4),
                card(OROS, 5), card(COPAS, 6), card(ESPADAS, 6), card(BASTOS, 6))));
        assertTrue(ChiStateMachine.isChinchon(list(run(COPAS, 2, 7))));
        assertFalse(ChiStateMachine.isChinchon(list(card(COPAS, 3), card(COPAS, 4), card(COPAS, 5),
                card(COPAS, 6), JOKER, card(COPAS, 10), card(COPAS, 11))));
    }

    /** Two players: seat 0 holds a run of 1..6 of oros and a rey, seat 1 nothing melded. */
    static ChiStateMachine twoPlayerHand(int limit) {
        ChiStateMachine sm = machine(2, limit, ChiContract.WITHOUT_JOKERS);
        int[][] hands = { { card(OROS, 1), card(OROS, 2), card(OROS, 3), card(OROS, 4),
                card(OROS, 5), card(OROS, 6), card(COPAS, 12) },
                { card(COPAS, 1), card(ESPADAS, 3), card(BASTOS, 5), card(COPAS, 7),
                        card(ESPADAS, 10), card(BASTOS, 11), card(COPAS, 2) } };
        assertTrue(sm.applyTransition(new ChiAction(ChiAction.ROUND_STARTED, -1, 0,
                deck(sm, hands, card(ESPADAS, 1), card(OROS, 7), card(BASTOS, 1)))));
        return sm;
    }

    @Test
    public void aTurnIsDrawThenDiscard() {
        ChiStateMachine sm = twoPlayerHand(100);
        assertEquals(0, sm.turn);
        assertEquals(7, sm.hands.get(1).size());
        assertEquals(list(card(ESPADAS, 1)), sm.discards);
        assertFalse(sm.applyTransition(act(ChiAction.DISCARD, 0, card(COPAS, 12))));
        assertFalse(sm.applyTransition(act(ChiAction.DRAW, 1, ChiAction.FROM_STOCK)));
        assertTrue(sm.applyTransition(act(ChiAction.DRAW, 0, ChiAction.FROM_DISCARDS)));
        assertTrue(sm.discards.isEmpty());
        assertFalse(sm.applyTransition(act(ChiAction.DRAW, 0, ChiAction.FROM_STOCK)));
        assertFalse(sm.applyTransition(act(ChiAction.DISCARD, 0, card(BASTOS, 1))));
        assertTrue(sm.applyTransition(act(ChiAction.DISCARD, 0, card(ESPADAS, 1))));
        assertEquals(1, sm.turn);
        assertTrue(sm.applyTransition(act(ChiAction.DRAW, 1, ChiAction.FROM_STOCK)));
        assertTrue(sm.hands.get(1).contains(card(OROS, 7)));
    }

    @Test
    public void closingNeedsFewUnmatchedPointsAndIsScoredAtTheNextDeal() {
        ChiStateMachine sm = twoPlayerHand(100);
        sm.applyTransition(act(ChiAction.DRAW, 0, ChiAction.FROM_DISCARDS));
        // keeping the rey leaves 10 points: too many
        assertFalse(sm.applyTransition(act(ChiAction.CLOSE, 0, card(ESPADAS, 1))));
        assertTrue(sm.applyTransition(act(ChiAction.CLOSE, 0, card(COPAS, 12))));
        assertEquals(-1, sm.turn);
        ChiAction next = (ChiAction) sm.getServerEvent(new Random(1));
        assertEquals(ChiAction.ROUND_STARTED, next.action);
        assertTrue(sm.applyTransition(next));
        // seat 0: 1..6 of oros and the as de espadas: 1 point; seat 1: all 49 of his cards
        assertArrayEquals(new int[] { 1, 1 + 3 + 5 + 7 + 10 + 10 + 2 }, sm.scores.get(0));
        assertEquals(1, sm.turn);
        assertFalse(sm.isGameOver());
    }

    @Test
    public void reachingTheLimitPutsOutAndTheLastLeftWins() {
        ChiStateMachine sm = twoPlayerHand(50);
        sm.applyTransition(act(ChiAction.DRAW, 0, ChiAction.FROM_STOCK));
        // 1..7 of oros: a chinchon; closing with it wins at once
        assertTrue(sm.applyTransition(act(ChiAction.CLOSE, 0, card(COPAS, 12))));
        ChiAction end = (ChiAction) sm.getServerEvent(new Random(1));
        assertNull(end.cards);
        assertTrue(sm.applyTransition(end));
        assertTrue(sm.isGameOver());
        assertEquals(Arrays.asList(0), sm.getResult());
        assertArrayEquals(new int[] { -10, 38 }, sm.scores.get(0));

        sm = twoPlayerHand(30);
        sm.applyTransition(act(ChiAction.DRAW, 0, ChiAction.FROM_DISCARDS));
        sm.applyTransition(act(ChiAction.CLOSE, 0, card(COPAS, 12)));
        assertTrue(sm.applyTransition(sm.getServerEvent(new Random(1))));
        assertEquals(ChiStateMachine.OUT, sm.playerStates[1]);
        assertArrayEquals(new int[] { 2, ChiStateMachine.OUT }, sm.playerStates);
        assertEquals(Arrays.asList(0), sm.getResult());
    }

    @Test
    public void outPlayersAreSkippedAndAbortLeavesTheLowestOther() {
        ChiStateMachine sm = machine(3, 100, 0);
        sm.applyTransition(sm.getServerEvent(new Random(3)));
        assertEquals(42 - 3 * 7 - 1, sm.stock.size());
        sm.playerStates[1] = ChiStateMachine.OUT;
        sm.applyTransition(act(ChiAction.DRAW, 0, ChiAction.FROM_STOCK));
        sm.applyTransition(act(ChiAction.DISCARD, 0, sm.hands.get(0).get(0)));
        assertEquals(2, sm.turn);
        sm.scores.add(new int[] { 40, 90, 20 });
        assertEquals(Arrays.asList(2), sm.getResultOnAbort(0));
    }
}
