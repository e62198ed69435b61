package base.game.brisca;

import static base.game.SpanishDeck.BASTOS;
import static base.game.SpanishDeck.COPAS;
import static base.game.SpanishDeck.ESPADAS;
import static base.game.SpanishDeck.OROS;
import static base.game.SpanishDeck.card;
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

public class BriscaStateMachineTest {

    /**
     * A deck that deals the given hands (seat 0 first) in the first hand of a game, then the
     * stock cards given, the remaining cards and last the card given (the trump).
     */
    static int[] deck(int[][] hands, int[] stock, int last) {
        Set<Integer> order = new LinkedHashSet<Integer>();
        for (int k = 0; k < hands[0].length; k++)
            for (int[] hand : hands)
                order.add(hand[k]);
        for (int c : stock)
            order.add(c);
        for (int c = 0; c < 40; c++)
            if (c != last)
                order.add(c);
        order.add(last);
        int[] deck = new int[40];
        int i = 0;
        for (int c : order)
            deck[i++] = c;
        return deck;
    }

    static BriscaStateMachine machine(int players, int points) {
        BriscaContract contract = new BriscaContract();
        contract.setPoints(points);
        return new BriscaStateMachine(contract, players);
    }

    static BriscaAction deal(int round, int[] deck) {
        return new BriscaAction(BriscaAction.ROUND_STARTED, -1, round, deck);
    }

    static BriscaAction play(int seat, int card) {
        return new BriscaAction(BriscaAction.PLAY, seat, card, null);
    }

    /** Two players, trump oros (the 6 of oros last); seat 0 leads. */
    static BriscaStateMachine twoPlayerHand() {
        BriscaStateMachine sm = machine(2, 1);
        int[][] hands = { { card(COPAS, 1), card(OROS, 2), card(BASTOS, 4) },
                { card(COPAS, 3), card(COPAS, 12), card(ESPADAS, 10) } };
        assertTrue(sm.applyTransition(deal(0, deck(hands, new int[] { card(ESPADAS, 1),
                card(ESPADAS, 2) }, card(OROS, 6)))));
        return sm;
    }

    @Test
    public void dealGivesThreeCardsAndTurnsUpTheTrump() {
        BriscaStateMachine sm = twoPlayerHand();
        assertEquals(0, sm.turn);
        assertEquals(0, sm.phase);
        assertEquals(OROS, sm.trump);
        assertEquals(card(OROS, 6), sm.trumpCard);
        assertEquals(34, sm.stock.size());
        assertEquals(card(OROS, 6), (int) sm.stock.get(33));
        assertEquals(Arrays.asList(card(COPAS, 1), card(OROS, 2), card(BASTOS, 4)),
                sm.hands.get(0));
        assertNull(sm.getServerEvent(new Random(1)));
    }

    @Test
    public void theDealNeedsTheWholeDeckAndTheRoundNumber() {
        BriscaStateMachine sm = machine(2, 1);
        int[] deck = (int[]) ((BriscaAction) sm.getServerEvent(new Random(5))).cards;
        int[] twice = deck.clone();
        twice[0] = twice[1];
        assertFalse(sm.applyTransition(deal(0, twice)));
        assertFalse(sm.applyTransition(deal(1, deck)));
        assertFalse(sm.applyTransition(new BriscaAction(BriscaAction.ROUND_STARTED, 0, 0, deck)));
        assertTrue(sm.applyTransition(deal(0, deck)));
    }

    @Test
    public void illegalEventsAreRefusedAndChangeNothing() {
        BriscaStateMachine sm = twoPlayerHand();
        int hash = sm.stateHash;
        assertFalse(sm.applyTransition(play(1, card(COPAS, 3)))); // not his turn
        assertFalse(sm.applyTransition(play(0, card(COPAS, 3)))); // not his card
        assertFalse(sm.applyTransition(sm.endTurnWinnerAction(0))); // no trick complete
        assertFalse("no deal while a hand is played", sm.applyTransition(deal(1, new int[0])));
        assertFalse(sm.applyTransition(new base.game.tute.TuteAction(1, 0, card(COPAS, 1), null)));
        assertEquals(hash, sm.stateHash);
        assertEquals(3, sm.hands.get(0).size());
        assertTrue(sm.applyTransition(play(0, card(COPAS, 1))));
        assertTrue(hash != sm.stateHash);
    }

    @Test
    public void trickGoesToHighestOfSuitLedThenWinnerDrawsFirstAndLeads() {
        BriscaStateMachine sm = twoPlayerHand();
        assertTrue(sm.applyTransition(play(0, card(COPAS, 1))));
        assertEquals(1, sm.turn);
        assertTrue(sm.applyTransition(play(1, card(COPAS, 3))));
        // the as beats the tres: seat 0 is on turn in phase 1 to send the winner action
        assertEquals(1, sm.phase);
        assertEquals(0, sm.turn);
        assertFalse(sm.applyTransition(sm.endTurnWinnerAction(1)));
        BriscaAction winner = sm.endTurnWinnerAction(0);
        assertEquals(27, winner.action);
        assertTrue(sm.applyTransition(winner));
        assertFalse("sent twice, the second is stale", sm.applyTransition(winner));
        assertEquals(21, sm.points[0]);
        assertEquals(0, sm.phase);
        assertEquals(0, sm.turn);
        assertEquals(card(ESPADAS, 1), (int) sm.hands.get(0).get(2));
        assertEquals(card(ESPADAS, 2), (int) sm.hands.get(1).get(2));
    }

    @Test
    public void trumpBeatsTheSuitLed() {
        BriscaStateMachine sm = twoPlayerHand();
        sm.applyTransition(play(0, card(BASTOS, 4)));
        sm.applyTransition(play(1, card(ESPADAS, 10)));
        assertEquals("a card of another suit loses to the lead", 0, sm.turn);
        sm.applyTransition(sm.endTurnWinnerAction(0));
        sm.applyTransition(play(0, card(COPAS, 1)));
        sm.applyTransition(play(1, card(COPAS, 12)));
        sm.applyTransition(sm.endTurnWinnerAction(0));
        sm.applyTransition(play(0, card(OROS, 2)));
        assertEquals(1, sm.turn);
        sm.applyTransition(play(1, card(COPAS, 3)));
        assertEquals("the dos of trumps wins the tres led", 0, sm.turn);
    }

    /** Plays a game out with the first card that is legal; returns the machine. */
    static BriscaStateMachine playOut(BriscaStateMachine sm, long seed) {
        Random random = new Random(seed);
        while (!sm.isGameOver()) {
            Object event = sm.getServerEvent(random);
            if (event == null && sm.phase == 1)
                event = sm.endTurnWinnerAction(sm.turn);
            if (event == null)
                event = play(sm.turn, sm.hands.get(sm.turn).get(0));
            assertTrue(String.valueOf(event), sm.applyTransition(event));
        }
        return sm;
    }

    @Test
    public void handsAreScoredByCardPointsUntilTheContractIsReached() {
        BriscaStateMachine sm = playOut(machine(3, 2), 7);
        assertEquals(-1, sm.turn);
        assertNull(sm.getServerEvent(new Random()));
        int[] totals = sm.getTotals();
        List<?> winners = (List<?>) sm.getResult();
        assertEquals(1, winners.size());
        int winner = (Integer) winners.get(0);
        assertEquals(2, totals[winner]);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == winner ? 2 : 1, sm.playerStates[i]);
            assertTrue(i == winner || totals[i] < 2);
        }
        for (int[] row : sm.scores) {
            int sum = 0;
            for (int v : row)
                sum += v;
            assertTrue("one hand point at most a hand", sum <= 1);
        }
    }

    @Test
    public void threePlayersLeaveOutTheDosDeOrosAndPlayThirteenTricks() {
        BriscaStateMachine sm = machine(3, 5);
        assertTrue(sm.applyTransition(sm.getServerEvent(new Random(3))));
        int cards = sm.stock.size();
        for (List<Integer> hand : sm.hands)
            cards += hand.size();
        assertEquals(39, cards);
        assertFalse(sm.stock.contains(card(OROS, 2)));
    }

    @Test
    public void fourPlayersScoreInPairs() {
        BriscaStateMachine sm = playOut(machine(4, 1), 11);
        List<?> winners = (List<?>) sm.getResult();
        assertEquals(2, winners.size());
        assertEquals(0, ((Integer) winners.get(1) - (Integer) winners.get(0)) % 2);
        int[] last = sm.scores.get(sm.scores.size() - 1);
        assertEquals(last[0], last[2]);
        assertEquals(last[1], last[3]);
    }

    @Test
    public void aSeatThatLeavesLosesToTheOtherSides() {
        BriscaStateMachine sm = machine(3, 3);
        sm.scores.add(new int[] { 0, 1, 0 });
        assertEquals(Arrays.asList(1), sm.getResultOnAbort(0));
        assertEquals(Arrays.asList(0, 2), sm.getResultOnAbort(1));
        BriscaStateMachine pairs = machine(4, 3);
        assertEquals(Arrays.asList(1, 3), pairs.getResultOnAbort(2));
    }
}
