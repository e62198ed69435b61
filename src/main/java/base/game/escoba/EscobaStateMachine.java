package base.game.escoba;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import base.game.CardAction;
import base.game.CardStateMachine;
import base.game.SpanishDeck;

/**
 * The rules and state of escoba. Each seat gets three cards and four go face up on the table;
 * when the hands are empty three more are dealt while the stock lasts. The player on turn plays
 * a card: with table cards that make fifteen with it he captures them all (sota 8, caballo 9,
 * rey 10, the rest their number), clearing the table is an escoba; otherwise the card stays on
 * the table. At the end of the hand the table goes to the last one who captured, the cards are
 * shown ({@link #PAUSE}) and counted: a point each for the most cards, the most oros, the siete
 * de oros, the most sevens (none on a tie) and one per escoba. Four players play in pairs. The
 * first side to reach the contract's points wins, the most points if more reach them together
 * (on a tie another hand is played).
 */
public class EscobaStateMachine extends CardStateMachine {

    private static final long serialVersionUID = 1L;

    /** The cards face up on the table. */
    public List<Integer> table = new ArrayList<Integer>();
    /** The cards each seat captured in the hand. */
    public List<List<Integer>> captured = new ArrayList<List<Integer>>();
    /** The escobas each seat made in the hand. */
    public int[] escobas;
    /** The seat that captured last in the hand; -1 before anybody did. */
    public int lastCapturer = -1;

    public EscobaStateMachine(EscobaContract contract, int playerNum) {
        super(contract, playerNum);
        for (int i = 0; i < playerNum; i++)
            captured.add(new ArrayList<Integer>());
        escobas = new int[playerNum];
    }

    /** The card's value in the sums: its number, sota 8, caballo 9, rey 10. */
    public static int value(int card) {
        return card % 10 + 1;
    }

    /** The action that ends the show of the cards, sent by the seat on turn in phase 1. */
    public EscobaAction endShowCardsAction() {
        return new EscobaAction(EscobaAction.END_SHOW, turn, round, null);
    }

    protected int getPointLimit() {
        return ((EscobaContract) contract).getPoints();
    }

    protected Class<? extends CardAction> getActionClass() {
        return EscobaAction.class;
    }

    protected CardAction createAction(int action, int player, int value, int[] cards) {
        return new EscobaAction(action, player, value, cards);
    }

    protected void deal(int[] deck) {
        dealHands(deck, 3, -1);
        table.clear();
        for (int i = 0; i < 4; i++)
            table.add(stock.remove(0));
        for (List<Integer> c : captured)
            c.clear();
        escobas = new int[playerNum];
        lastCapturer = -1;
    }

    protected boolean apply(CardAction action) {
        if (action.player != turn)
            return false;
        if (action.action == EscobaAction.END_SHOW && phase == PAUSE && action.value == round
                && action.cards == null) {
            endHand();
            return true;
        }
        if (action.action != EscobaAction.PLAY || phase != PLAYING
                || !hands.get(turn).contains(action.value))
            return false;
        int[] taken = action.cards == null ? new int[0] : action.cards;
        Set<Integer> distinct = new HashSet<Integer>();
        int sum = value(action.value);
        for (int c : taken) {
            if (!table.contains(c) || !distinct.add(c))
                return false;
            sum += value(c);
        }
        if (taken.length > 0 && sum != 15)
            return false;
        play(action.value, taken);
        return true;
    }

    private void play(int card, int[] taken) {
        hands.get(turn).remove(Integer.valueOf(card));
        if (taken.length == 0) {
            table.add(card);
        } else {
            for (int c : taken) {
                table.remove(Integer.valueOf(c));
                captured.get(turn).add(c);
            }
            captured.get(turn).add(card);
            lastCapturer = turn;
            if (table.isEmpty())
                escobas[turn]++;
        }
        for (List<Integer> hand : hands)
            if (!hand.isEmpty()) {
                turn = next(turn);
                return;
            }
        if (!stock.isEmpty()) {
            for (int i = 0, seat = dealer; i < 3 * playerNum; i++) {
                seat = next(seat);
                hands.get(seat).add(stock.remove(0));
            }
            turn = next(turn);
            return;
        }
        if (lastCapturer >= 0)
            captured.get(lastCapturer).addAll(table);
        table.clear();
        phase = PAUSE;
    }

    protected int[] getHandScores() {
        int[] cards = new int[playerNum], oros = new int[playerNum];
        int[] sevens = new int[playerNum], sieteOros = new int[playerNum];
        for (int i = 0; i < playerNum; i++) {
            for (int c : captured.get(i)) {
                cards[i]++;
                if (SpanishDeck.suit(c) == SpanishDeck.OROS)
                    oros[i]++;
                if (SpanishDeck.rank(c) == 7)
                    sevens[i]++;
                if (c == SpanishDeck.card(SpanishDeck.OROS, 7))
                    sieteOros[i]++;
            }
        }
        int[][] parts = { pointForBest(cards), pointForBest(oros), pointForBest(sevens),
                bySide(sieteOros), bySide(escobas) };
        int[] row = new int[playerNum];
        for (int[] part : parts)
            for (int i = 0; i < playerNum; i++)
                row[i] += part[i];
        return row;
    }
}
