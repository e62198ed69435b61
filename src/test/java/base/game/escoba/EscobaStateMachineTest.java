package base.game.escoba;

import static base.game.SpanishDeck.BASTOS;
import static base.game.SpanishDeck.COPAS;
import static base.game.SpanishDeck.ESPADAS;
import static base.game.SpanishDeck.OROS;
import static base.game.SpanishDeck.card;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class EscobaStateMachineTest {

    static EscobaStateMachine dealt(int players, int points) {
        EscobaContract contract = new EscobaContract();
        contract.setPoints(points);
        EscobaStateMachine sm = new EscobaStateMachine(contract, players);
        assertTrue(sm.applyTransition(sm.getServerEvent(new Random(4))));
        return sm;
    }

    static void set(List<Integer> cards, int... values) {
        cards.clear();
        for (int c : values)
            cards.add(c);
    }

    static EscobaAction play(int seat, int card, int... taken) {
        return new EscobaAction(EscobaAction.PLAY, seat, card, taken);
    }

    /** Ends the hand in play: empties hands and stock, seat 1 plays a last card on the table. */
    static void lastCard(EscobaStateMachine sm) {
        sm.stock.clear();
        sm.turn = 1;
        for (List<Integer> hand : sm.hands)
            set(hand);
        set(sm.hands.get(1), card(COPAS, 2));
        assertTrue(sm.applyTransition(play(1, card(COPAS, 2))));
    }

    @Test
    public void dealsThreeCardsEachAndFourOnTheTable() {
        EscobaStateMachine sm = dealt(4, 21);
        assertEquals(4, sm.table.size());
        for (List<Integer> hand : sm.hands)
            assertEquals(3, hand.size());
        assertEquals(40 - 16, sm.stock.size());
        assertEquals(0, sm.turn);
    }

    @Test
    public void aCaptureMakesFifteenAndClearingTheTableIsAnEscoba() {
        EscobaStateMachine sm = dealt(2, 21);
        set(sm.hands.get(0), card(OROS, 7), card(COPAS, 12), card(ESPADAS, 3));
        set(sm.table, card(BASTOS, 5), card(COPAS, 3), card(ESPADAS, 10), card(OROS, 1));
        int hash = sm.stateHash;
        assertFalse("7 + 5 + 1 is 13", sm.applyTransition(play(0, card(OROS, 7), card(BASTOS, 5), card(OROS, 1))));
        assertFalse("not on the table", sm.applyTransition(play(0, card(COPAS, 12), card(BASTOS, 4))));
        assertFalse("taken twice", sm.applyTransition(play(0, card(OROS, 7), card(OROS, 1), card(OROS, 1))));
        assertFalse("not on turn", sm.applyTransition(play(1, sm.hands.get(1).get(0))));
        assertEquals(hash, sm.stateHash);
        // rey (10) + 5
        assertTrue(sm.applyTransition(play(0, card(COPAS, 12), card(BASTOS, 5))));
        assertEquals(Arrays.asList(card(BASTOS, 5), card(COPAS, 12)), sm.captured.get(0));
        assertEquals(0, sm.escobas[0]);
        assertEquals(1, sm.turn);
        set(sm.hands.get(1), card(ESPADAS, 11), card(BASTOS, 1));
        assertTrue("no capture: the card stays", sm.applyTransition(play(1, card(BASTOS, 1))));
        assertEquals(4, sm.table.size());
        set(sm.table, card(COPAS, 3), card(ESPADAS, 10), card(OROS, 1), card(BASTOS, 1));
        // 3 + 3 + sota (8) + 1 = 15 leaves the as de bastos: no escoba
        assertTrue(sm.applyTransition(play(0, card(ESPADAS, 3), card(COPAS, 3), card(ESPADAS, 10), card(OROS, 1))));
        assertEquals(0, sm.escobas[0]);
        set(sm.hands.get(1), card(ESPADAS, 11));
        set(sm.table, card(BASTOS, 6));
        assertTrue(sm.applyTransition(play(1, card(ESPADAS, 11), card(BASTOS, 6))));
        assertEquals(1, sm.escobas[1]);
        assertEquals(1, sm.lastCapturer);
    }

    @Test
    public void emptyHandsAreDealtAgainFromTheStock() {
        EscobaStateMachine sm = dealt(2, 21);
        set(sm.hands.get(0));
        set(sm.hands.get(1), card(COPAS, 2));
        sm.turn = 1;
        int stock = sm.stock.size();
        assertTrue(sm.applyTransition(play(1, card(COPAS, 2))));
        assertEquals(stock - 6, sm.stock.size());
        assertEquals(3, sm.hands.get(0).size());
        assertEquals(0, sm.turn);
        assertEquals(0, sm.phase);
    }

    @Test
    public void theHandEndsWithTheTableToTheLastCaptureAndAShow() {
        EscobaStateMachine sm = dealt(2, 21);
        sm.lastCapturer = 0;
        set(sm.table, card(OROS, 4));
        lastCard(sm);
        assertTrue(sm.table.isEmpty());
        assertTrue(sm.captured.get(0).containsAll(Arrays.asList(card(OROS, 4), card(COPAS, 2))));
        assertEquals(1, sm.phase);
        assertEquals(1, sm.turn);
        assertNull("no deal during the show", sm.getServerEvent(new Random()));
        EscobaAction end = sm.endShowCardsAction();
        assertEquals(20, end.action);
        assertFalse(sm.applyTransition(new EscobaAction(20, 0, sm.round, null)));
        assertTrue(sm.applyTransition(end));
        assertFalse(sm.applyTransition(end));
        assertEquals(2, sm.phase);
        assertEquals(-1, sm.turn);
        assertNotNull(((EscobaAction) sm.getServerEvent(new Random())).cards);
    }

    @Test
    public void theCountScoresCardsOrosTheSieteDeOrosSevensAndEscobas() {
        EscobaStateMachine sm = dealt(3, 21);
        set(sm.captured.get(0), card(OROS, 7), card(OROS, 1), card(COPAS, 7), card(BASTOS, 1));
        set(sm.captured.get(1), card(ESPADAS, 7), card(BASTOS, 7), card(COPAS, 1), card(ESPADAS, 1));
        set(sm.captured.get(2), card(OROS, 2));
        sm.escobas[2] = 2;
        sm.lastCapturer = 2;
        set(sm.table);
        sm.turn = 1;
        sm.stock.clear();
        set(sm.hands.get(0));
        set(sm.hands.get(2));
        set(sm.hands.get(1), card(COPAS, 2));
        // the last card goes to seat 2 with the table; cards tie 4-4 (no point), sevens tie 2-2
        assertTrue(sm.applyTransition(play(1, card(COPAS, 2))));
        assertTrue(sm.applyTransition(sm.endShowCardsAction()));
        assertTrue(sm.applyTransition(sm.getServerEvent(new Random())));
        // seat 0: most oros 1 + siete de oros 1; seat 2: 2 escobas
        assertArrayEquals(new int[] { 2, 0, 2 }, sm.scores.get(0));
        assertEquals(0, sm.phase);
    }

    @Test
    public void theHighestSideOverTheLimitWinsAndATieGoesOn() {
        EscobaStateMachine sm = dealt(4, 6);
        sm.scores.add(new int[] { 5, 5, 5, 5 });
        set(sm.captured.get(0), card(OROS, 7));
        set(sm.captured.get(3), card(COPAS, 7));
        set(sm.table);
        sm.lastCapturer = 1;
        lastCard(sm);
        sm.applyTransition(sm.endShowCardsAction());
        // pairs: 0+2 the oros and the siete de oros, 1+3 the cards (2 to 1), sevens tie: 7 to 6
        EscobaAction end = (EscobaAction) sm.getServerEvent(new Random());
        assertNull("the game ends: no deal", end.cards);
        assertTrue(sm.applyTransition(end));
        assertArrayEquals(new int[] { 2, 1, 2, 1 }, sm.scores.get(1));
        assertEquals(Arrays.asList(0, 2), sm.getResult());
        assertArrayEquals(new int[] { 2, 1, 2, 1 }, sm.playerStates);
        assertTrue(sm.isGameOver());

        EscobaStateMachine tie = dealt(2, 6);
        tie.scores.add(new int[] { 5, 5 });
        set(tie.captured.get(0), card(OROS, 7), card(OROS, 1));
        set(tie.captured.get(1), card(COPAS, 7));
        tie.escobas[1] = 2;
        set(tie.table);
        tie.lastCapturer = 1;
        lastCard(tie);
        tie.applyTransition(tie.endShowCardsAction());
        assertTrue(tie.applyTransition(tie.getServerEvent(new Random())));
        assertFalse(tie.isGameOver());
        assertEquals(2, tie.round);
    }

    @Test
    public void aWholeGameAccountsForEveryCardEachHand() {
        EscobaStateMachine sm = dealt(3, 11);
        Random random = new Random(8);
        while (!sm.isGameOver()) {
            Object event = sm.getServerEvent(random);
            if (event == null && sm.phase == 1) {
                int cards = 0;
                for (List<Integer> c : sm.captured)
                    cards += c.size();
                assertEquals(40, cards);
                event = sm.endShowCardsAction();
            } else if (event == null) {
                // capture with a single table card when one makes fifteen
                int card = sm.hands.get(sm.turn).get(0);
                event = play(sm.turn, card);
                for (int t : sm.table)
                    if (EscobaStateMachine.value(card) + EscobaStateMachine.value(t) == 15)
                        event = play(sm.turn, card, t);
            }
            assertTrue(String.valueOf(event), sm.applyTransition(event));
        }
        List<?> winners = (List<?>) sm.getResult();
        assertEquals(1, winners.size());
        int[] totals = sm.getTotals();
        for (int i = 0; i < 3; i++)
            assertTrue(i == (Integer) winners.get(0) ? totals[i] >= 11 : totals[i] < totals[(Integer) winners.get(0)]);
    }
}
