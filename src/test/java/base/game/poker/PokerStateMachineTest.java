package base.game.poker;

import static base.game.poker.PokerDeck.card;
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

public class PokerStateMachineTest {

    static final int C = 0, D = 1, H = 2, S = 3;

    static int value(int... cards) {
        return PokerSMSupport.handValue(cards);
    }

    @Test
    public void handsRankByCategoryThenKickers() {
        int highCard = value(card(S, 14), card(H, 12), card(D, 9), card(C, 5), card(S, 3));
        int pair = value(card(S, 2), card(H, 2), card(D, 9), card(C, 5), card(S, 3));
        int pairAceKicker = value(card(S, 2), card(H, 2), card(D, 14), card(C, 5), card(S, 3));
        int twoPair = value(card(S, 3), card(H, 3), card(D, 2), card(C, 2), card(S, 4));
        int twoPairBetterKicker = value(card(S, 3), card(H, 3), card(D, 2), card(C, 2),
                card(S, 5));
        int trips = value(card(S, 3), card(H, 3), card(D, 3), card(C, 9), card(S, 8));
        int wheel = value(card(S, 14), card(H, 2), card(D, 3), card(C, 4), card(S, 5));
        int sixHigh = value(card(S, 6), card(H, 2), card(D, 3), card(C, 4), card(S, 5));
        int flush = value(card(H, 2), card(H, 4), card(H, 7), card(H, 9), card(H, 11));
        int full = value(card(S, 2), card(H, 2), card(D, 2), card(C, 3), card(S, 3));
        int fullThreesOverTwos = value(card(S, 3), card(H, 3), card(D, 3), card(C, 2),
                card(S, 2));
        int quads = value(card(S, 2), card(H, 2), card(D, 2), card(C, 2), card(S, 3));
        int straightFlush = value(card(D, 14), card(D, 2), card(D, 3), card(D, 4), card(D, 5));
        int[] ordered = { highCard, pair, pairAceKicker, twoPair, twoPairBetterKicker, trips, wheel,
                sixHigh, flush, full, fullThreesOverTwos, quads, straightFlush };
        for (int i = 1; i < ordered.length; i++)
            assertTrue("at " + i, ordered[i] > ordered[i - 1]);
        assertEquals(PokerSMSupport.STRAIGHT, PokerSMSupport.category(wheel));
        // the best five of seven: a straight hidden among a pair
        int seven = value(card(S, 10), card(H, 10), card(D, 11), card(C, 12), card(S, 13),
                card(H, 14), card(C, 2));
        assertEquals(PokerSMSupport.STRAIGHT, PokerSMSupport.category(seven));
        // same ranks, other suits: a tie
        assertEquals(pair, value(card(D, 2), card(C, 2), card(S, 9), card(H, 5), card(D, 3)));
    }

    static PokerStateMachine machine(int players) {
        return new PokerStateMachine(new PokerContract(), players);
    }

    /** A deck dealing these cards first (two to each seat from the small blind on, the board). */
    static int[] deck(int... first) {
        Set<Integer> order = new LinkedHashSet<Integer>();
        for (int c : first)
            order.add(c);
        for (int c = 0; c < 52; c++)
            order.add(c);
        int[] deck = new int[52];
        int i = 0;
        for (int c : order)
            deck[i++] = c;
        return deck;
    }

    static PokerAction act(int code, int seat, int value) {
        return new PokerAction(code, seat, value, null);
    }

    @Test
    public void blindsOrderAndBettingRounds() {
        PokerStateMachine sm = machine(3);
        assertTrue(sm.isRoundClosed());
        PokerAction dealEvent = (PokerAction) sm.getServerEvent(new Random(1));
        assertEquals(CardAction.ROUND_STARTED, dealEvent.action);
        assertTrue(sm.applyTransition(dealEvent));
        // button 0, small blind 1, big blind 2: seat 0 moves first
        assertEquals(0, sm.dealer);
        assertEquals(1490, sm.players[1].chips);
        assertEquals(1480, sm.players[2].chips);
        assertEquals(0, sm.player);
        assertFalse(sm.applyTransition(act(PokerAction.CHECK, 0, 0)));
        assertFalse(sm.applyTransition(act(PokerAction.CALL, 1, 0)));
        assertFalse(sm.applyTransition(act(PokerAction.RAISE, 0, 30)));
        assertTrue(sm.applyTransition(act(PokerAction.RAISE, 0, 60)));
        assertTrue(sm.applyTransition(act(PokerAction.CALL, 1, 0)));
        assertTrue(sm.applyTransition(act(PokerAction.CALL, 2, 0)));
        assertEquals(PokerStateMachine.FLOP, sm.mode);
        assertEquals(3, sm.board.size());
        // after the flop the first seat after the button moves
        assertEquals(1, sm.player);
        assertTrue(sm.applyTransition(act(PokerAction.CHECK, 1, 0)));
        assertTrue(sm.applyTransition(act(PokerAction.CHECK, 2, 0)));
        assertTrue(sm.applyTransition(act(PokerAction.RAISE, 0, 100)));
        assertTrue(sm.applyTransition(act(PokerAction.FOLD, 1, 0)));
        assertTrue(sm.applyTransition(act(PokerAction.FOLD, 2, 0)));
        // the last one left takes the pot, uncontested
        assertTrue(sm.isRoundClosed());
        assertEquals(-1, sm.player);
        assertEquals(1500 - 160 + 280, sm.players[0].chips);
        assertNull(sm.getServerEvent(new Random(1)));
        assertFalse(sm.applyTransition(act(PokerAction.OK, 0, 0)));
        for (int i = 0; i < 3; i++)
            assertTrue(sm.applyTransition(sm.newPlayerOkAction(i)));
        assertTrue(sm.applyTransition(sm.getServerEvent(new Random(2))));
        assertEquals(1, sm.dealer);
    }

    @Test
    public void sidePotsGoToTheBestHandInEach() {
        PokerStateMachine sm = machine(3);
        sm.players[1].chips = 100;
        // seat 1 (small blind) aces, seat 2 (big blind) kings, seat 0 (button) queens
        int[] deck = deck(card(S, 14), card(H, 14), card(S, 13), card(H, 13), card(S, 12),
                card(H, 12), card(C, 2), card(D, 7), card(C, 9), card(D, 4), card(C, 5));
        assertTrue(sm.applyTransition(new PokerAction(CardAction.ROUND_STARTED, -1, 0, deck)));
        assertTrue(sm.applyTransition(act(PokerAction.ALL_IN, 0, 0)));
        assertTrue(sm.applyTransition(act(PokerAction.ALL_IN, 1, 0)));
        assertTrue(sm.applyTransition(act(PokerAction.CALL, 2, 0)));
        // everybody is all in: the board is dealt out and shown down
        assertTrue(sm.isRoundClosed());
        assertEquals(5, sm.board.size());
        // main pot 300 to the aces, the side pot 2800 to the kings
        assertEquals(300, sm.players[1].chips);
        assertEquals(2800, sm.players[2].chips);
        assertEquals(0, sm.players[0].chips);
        assertEquals(PokerSMSupport.PlayerRecord.State.out, sm.players[0].state);
        assertTrue(sm.players[0].ready);
        assertFalse(sm.players[1].ready);
    }

    @Test
    public void splitPotsAndTheLastWithChipsWins() {
        PokerStateMachine sm = machine(2);
        // heads-up: the button (seat 0) posts the small blind; both play the board's straight
        int[] deck = deck(card(S, 2), card(H, 3), card(D, 2), card(C, 3), card(C, 10),
                card(D, 11), card(H, 12), card(S, 13), card(C, 14));
        sm.applyTransition(new PokerAction(CardAction.ROUND_STARTED, -1, 0, deck));
        assertEquals(0, sm.player);
        sm.applyTransition(act(PokerAction.ALL_IN, 0, 0));
        sm.applyTransition(act(PokerAction.CALL, 1, 0));
        assertEquals(1500, sm.players[0].chips);
        assertEquals(1500, sm.players[1].chips);
        assertFalse(sm.isGameOver());

        sm.applyTransition(sm.newPlayerOkAction(0));
        sm.applyTransition(sm.newPlayerOkAction(1));
        // seat 1 now has the button; seat 0 (big blind) holds aces against seven-deuce
        deck = deck(card(D, 7), card(H, 2), card(S, 14), card(H, 14), card(C, 4),
                card(D, 9), card(H, 10), card(S, 11), card(C, 13));
        assertTrue(sm.applyTransition(new PokerAction(CardAction.ROUND_STARTED, -1, 1, deck)));
        assertEquals(1, sm.player);
        sm.applyTransition(act(PokerAction.ALL_IN, 1, 0));
        sm.applyTransition(act(PokerAction.CALL, 0, 0));
        assertTrue(sm.isGameOver());
        assertEquals(PokerStateMachine.GAME_OVER, sm.mode);
        assertEquals(Arrays.asList(0), sm.getResult());
    }

    @Test
    public void aPlayerLeavingFoldsAndTheTurnStays() {
        PokerStateMachine sm = machine(4);
        sm.applyTransition(sm.getServerEvent(new Random(4)));
        // button 0, blinds 1 and 2; seat 3 to move
        assertEquals(3, sm.player);
        assertTrue(sm.applyTransition(act(PokerAction.LEAVE, 1, 0)));
        assertEquals(3, sm.player);
        assertEquals(1, sm.players[1].status);
        assertFalse(sm.applyTransition(act(PokerAction.LEAVE, 1, 0)));
        sm.applyTransition(act(PokerAction.FOLD, 3, 0));
        sm.applyTransition(act(PokerAction.FOLD, 0, 0));
        // the big blind takes the blinds, the small one left in the pot
        assertEquals(1480 + 30, sm.players[2].chips);
        assertEquals(Arrays.asList(2), sm.getResultOnAbort(0));
    }
}
