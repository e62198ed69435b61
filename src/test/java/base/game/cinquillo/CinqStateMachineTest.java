package base.game.cinquillo;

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
import java.util.Random;
import java.util.Set;

import base.game.CardAction;

import org.junit.Test;

public class CinqStateMachineTest {

    static CinqStateMachine machine(int players, int cards, int limit, int flags) {
        CinqContract contract = new CinqContract();
        contract.setLimitInitCard(cards);
        contract.setLimitValue(limit);
        contract.setFlags(flags);
        return new CinqStateMachine(contract, players);
    }

    /** A deck dealing the hands (seat 0 first) card by card, then the other cards. */
    static int[] deck(int[][] hands) {
        Set<Integer> order = new LinkedHashSet<Integer>();
        for (int k = 0; k < hands[0].length; k++)
            for (int[] hand : hands)
                order.add(hand[k]);
        for (int c = 0; c < 40; c++)
            order.add(c);
        int[] deck = new int[40];
        int i = 0;
        for (int c : order)
            deck[i++] = c;
        return deck;
    }

    static CinqAction deal(int round, int[] deck) {
        return new CinqAction(CardAction.ROUND_STARTED, -1, round, deck);
    }

    static CinqAction play(int seat, int card) {
        return new CinqAction(CinqAction.PLAY, seat, card, null);
    }

    static CinqAction pass(int seat) {
        return new CinqAction(CinqAction.PASS, seat, 0, null);
    }

    /** Two players with 10 cards each; seat 1 holds the 5 de oros. */
    static CinqStateMachine twoPlayerHand(int limit, int flags) {
        CinqStateMachine sm = machine(2, 10, limit, flags);
        int[][] hands = {
                { card(OROS, 6), card(OROS, 7), card(COPAS, 5), card(COPAS, 10), card(ESPADAS, 1),
                        card(ESPADAS, 2), card(ESPADAS, 3), card(BASTOS, 1), card(BASTOS, 2),
                        card(BASTOS, 3) },
                { card(OROS, 5), card(OROS, 4), card(COPAS, 6), card(COPAS, 4), card(ESPADAS, 5),
                        card(ESPADAS, 4), card(BASTOS, 5), card(BASTOS, 4), card(BASTOS, 6),
                        card(OROS, 3) } };
        assertTrue(sm.applyTransition(deal(0, deck(hands))));
        return sm;
    }

    @Test
    public void theFiveOfOrosOpensAndSuitsBuildFromTheirFives() {
        CinqStateMachine sm = twoPlayerHand(20, 0);
        assertEquals(10, sm.hands.get(0).size());
        assertEquals(1, sm.turn);
        assertEquals(Arrays.asList(card(OROS, 5)), sm.getCardsToDrop());
        assertFalse(sm.applyTransition(play(1, card(ESPADAS, 5))));
        assertFalse(sm.applyTransition(pass(1)));
        assertTrue(sm.applyTransition(play(1, card(OROS, 5))));
        // seat 0: the 6 de oros and the 5 de copas fit, the 7 de oros not yet
        assertEquals(Arrays.asList(card(OROS, 6), card(COPAS, 5)), sm.getCardsToDrop());
        assertFalse(sm.applyTransition(play(0, card(OROS, 7))));
        assertTrue(sm.applyTransition(play(0, card(OROS, 6))));
        assertTrue(sm.applyTransition(play(1, card(OROS, 4))));
        assertTrue(sm.applyTransition(play(0, card(OROS, 7))));
        assertTrue(sm.applyTransition(play(1, card(OROS, 3))));
        // the caballo de copas does not fit before the 5 de copas and what follows
        assertFalse(sm.applyTransition(play(0, card(COPAS, 10))));
    }

    @Test
    public void passingPaysThePotTheWinnerTakes() {
        CinqStateMachine sm = twoPlayerHand(3, 0);
        sm.applyTransition(play(1, card(OROS, 5)));
        sm.applyTransition(play(0, card(COPAS, 5)));
        sm.applyTransition(play(1, card(ESPADAS, 5)));
        sm.applyTransition(play(0, card(OROS, 6)));
        sm.applyTransition(play(1, card(BASTOS, 5)));
        sm.applyTransition(play(0, card(OROS, 7)));
        sm.applyTransition(play(1, card(OROS, 4)));
        // seat 0 has nothing that fits: he passes and pays
        assertTrue(sm.getCardsToDrop().isEmpty());
        assertTrue(sm.applyTransition(pass(0)));
        assertEquals(1, sm.pot);
        int[] rest = { card(OROS, 3), card(COPAS, 6), card(COPAS, 4), card(ESPADAS, 4),
                card(BASTOS, 4), card(BASTOS, 6) };
        for (int c : rest) {
            assertTrue(sm.applyTransition(play(1, c)));
            if (sm.turn == 0)
                assertTrue(sm.applyTransition(sm.getCardsToDrop().isEmpty() ? pass(0)
                        : play(0, sm.getCardsToDrop().get(0))));
        }
        assertEquals(-1, sm.turn);
        assertEquals(1, sm.handWinner);
        assertTrue(sm.paid[0] >= 1);
        // seat 0 pays his passes and a point; seat 1 takes the pot and that point
        CinqAction end = (CinqAction) sm.getServerEvent(new Random(1));
        assertNull(end.cards);
        assertTrue(sm.applyTransition(end));
        int p = sm.paid[0];
        assertArrayEquals(new int[] { -(p + 1), p + 1 }, sm.scores.get(0));
        assertTrue(sm.isGameOver());
        assertEquals(Arrays.asList(1), sm.getResult());
        assertArrayEquals(new int[] { 1, 2 }, sm.playerStates);
    }

    @Test
    public void withTheOptionTheSeatAfterTheDealerOpensByPassing() {
        CinqStateMachine sm = twoPlayerHand(20, CinqContract.DEALER_NEXT_OPENS);
        assertEquals(0, sm.turn);
        assertTrue(sm.applyTransition(pass(0)));
        assertEquals(1, sm.pot);
        assertTrue(sm.applyTransition(play(1, card(OROS, 5))));
    }

    @Test
    public void aBlockedTableEndsTheHandForTheFewestCards() {
        // 2 players, 10 cards each: with the 4 and 6 of every suit out of play after the fives,
        // the table blocks
        CinqStateMachine sm = machine(2, 10, 20, 0);
        int[][] hands = {
                { card(OROS, 5), card(COPAS, 5), card(OROS, 1), card(OROS, 2), card(COPAS, 1),
                        card(COPAS, 2), card(ESPADAS, 1), card(ESPADAS, 2), card(BASTOS, 1),
                        card(BASTOS, 2) },
                { card(ESPADAS, 5), card(BASTOS, 5), card(OROS, 3), card(OROS, 7), card(COPAS, 3),
                        card(COPAS, 7), card(ESPADAS, 3), card(ESPADAS, 7), card(BASTOS, 3),
                        card(BASTOS, 7) } };
        sm.applyTransition(deal(0, deck(hands)));
        assertTrue(sm.applyTransition(play(0, card(OROS, 5))));
        assertTrue(sm.applyTransition(play(1, card(ESPADAS, 5))));
        assertTrue(sm.applyTransition(play(0, card(COPAS, 5))));
        assertTrue(sm.applyTransition(play(1, card(BASTOS, 5))));
        assertTrue(sm.applyTransition(pass(0)));
        assertTrue(sm.applyTransition(pass(1)));
        assertEquals(-1, sm.turn);
        // both hold 8 cards: the seat on turn, seat 0, wins the tie
        assertEquals(0, sm.handWinner);
    }

    @Test
    public void aLeavingSeatLeavesTheWinToTheBestOther() {
        CinqStateMachine sm = machine(3, 13, 20, 0);
        sm.applyTransition(sm.getServerEvent(new Random(5)));
        assertEquals(13, sm.hands.get(2).size());
        sm.scores.add(new int[] { 5, -2, -3 });
        assertEquals(Arrays.asList(1), sm.getResultOnAbort(0));
    }
}
