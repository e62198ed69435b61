package base.game.cinquillo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import base.game.CardAction;
import base.game.SpanishDeck;
import base.game.StateMachine;

/**
 * The rules and state of cinquillo. With 4 or more players the whole deck is dealt; with 2 or 3
 * each gets the contract's number of cards (at most 40 / players), the 5 de oros always among
 * them, the rest out of play. The 5 de oros opens the hand; then each player in turn lays a card
 * that fits: the five of a suit not opened yet, or the card just under or over the cards laid of
 * its suit. A player with no card that fits passes and pays a point into the pot; one who can
 * play may not pass. The first to empty his hand wins the hand: each other player pays him a
 * point and he takes the pot. When every player passed in a row (cards out of play block the
 * table) the hand ends too, won by the player with the fewest cards (the first from the seat on
 * turn on a tie). The game is won by the highest total once a total reaches the contract's
 * limit (after the only hand of a game without limit).
 */
public class CinqStateMachine extends StateMachine {

    private static final long serialVersionUID = 1L;

    /** Phase: the player on turn plays or passes. */
    public static final int PLAYING = 0;
    /** Phase: the hand is over (or not dealt yet); nobody on turn, the server deals. */
    public static final int HAND_OVER = 2;

    /** The card that opens each hand. */
    public static final int FIVE_OF_OROS = SpanishDeck.card(SpanishDeck.OROS, 5);

    /** Seat on turn; -1 between hands. */
    public int turn = -1;
    /** {@link #PLAYING} or {@link #HAND_OVER}. */
    public int phase = HAND_OVER;
    public int playerNum;
    /** Per seat: 0 while the game goes on; at its end 2 for the winners, 1 for the others. */
    public int[] playerStates;
    /** Per seat: true while the seat waits for the next deal (nothing to do, no clock). */
    public boolean[] readyTable;
    /** One row per hand played, the points each seat made in it. */
    public List<int[]> scores = new ArrayList<int[]>();
    /** Changes with every transition; a Timeout names the state it ran out in with it. */
    public int stateHash;
    /** The hands dealt so far. */
    public int round;
    /** The seat that dealt the hand. */
    public int dealer;
    /** The cards of each seat. */
    public List<List<Integer>> hands = new ArrayList<List<Integer>>();
    /**
     * Per suit, the lowest and highest index (0..9 for 1..7, sota, caballo, rey) laid on the
     * table; -1 while the suit's five is not laid.
     */
    public int[] low = new int[4], high = new int[4];
    /** The points paid into the pot in the hand. */
    public int pot;
    /** The points each seat paid into the pot in the hand. */
    public int[] paid;
    /** The passes made in a row. */
    public int passes;
    /** The seat that won the hand; -1 while it is played. */
    public int handWinner = -1;

    private List<Integer> winners;

    public CinqStateMachine(CinqContract contract, int playerNum) {
        super(contract);
        if (playerNum < 2 || playerNum > 6)
            throw new IllegalArgumentException("players: " + playerNum);
        this.playerNum = playerNum;
        playerStates = new int[playerNum];
        readyTable = new boolean[playerNum];
        Arrays.fill(readyTable, true);
        paid = new int[playerNum];
        for (int i = 0; i < playerNum; i++)
            hands.add(new ArrayList<Integer>());
        Arrays.fill(low, -1);
        Arrays.fill(high, -1);
        // the first deal moves the dealer on to the last seat: seat 0 gets the first card
        dealer = playerNum - 2;
    }

    private CinqContract terms() {
        return (CinqContract) contract;
    }

    public int getTurn() {
        return turn;
    }

    public boolean isGameOver() {
        return winners != null;
    }

    /** The winners' seats (a List of Integer). */
    public Object getResult() {
        return new ArrayList<Integer>(winners);
    }

    /** The other seats with the highest total win when a seat leaves. */
    public Object getResultOnAbort(int seat) {
        return highest(getTotals(), seat);
    }

    /** The points of each seat over the hands scored so far. */
    public int[] getTotals() {
        int[] totals = new int[playerNum];
        for (int[] row : scores)
            for (int i = 0; i < playerNum; i++)
                totals[i] += row[i];
        return totals;
    }

    /** True when the card fits on the table now. */
    public boolean fits(int card) {
        int suit = SpanishDeck.suit(card), index = card % 10;
        if (low[SpanishDeck.OROS] < 0)
            return card == FIVE_OF_OROS;
        if (low[suit] < 0)
            return index == 4;
        return index == low[suit] - 1 || index == high[suit] + 1;
    }

    /** The cards the seat on turn may lay now (empty when nobody is on turn). */
    public List<Integer> getCardsToDrop() {
        List<Integer> cards = new ArrayList<Integer>();
        if (turn >= 0)
            for (int c : hands.get(turn))
                if (fits(c))
                    cards.add(c);
        return cards;
    }

    /** The ROUND_STARTED action once a hand is over (with a deck unless it ends the game). */
    public Object getServerEvent(Random random) {
        if (winners != null || phase != HAND_OVER)
            return null;
        boolean ends = round > 0 && findWinners(getHandScores()) != null;
        return new CinqAction(CardAction.ROUND_STARTED, -1, round,
                ends ? null : SpanishDeck.shuffle(random));
    }

    public boolean applyTransition(Object event) {
        if (winners != null || !(event instanceof CinqAction))
            return false;
        CinqAction a = (CinqAction) event;
        boolean done;
        if (a.action == CardAction.ROUND_STARTED)
            done = startRound(a);
        else if (a.player != turn || turn < 0 || a.cards != null)
            done = false;
        else if (a.action == CinqAction.PLAY)
            done = play(a.value);
        else if (a.action == CinqAction.PASS)
            done = a.value == 0 && pass();
        else
            done = false;
        if (done)
            stateHash = 31 * stateHash + a.hashCode();
        return done;
    }

    private boolean play(int card) {
        List<Integer> hand = hands.get(turn);
        if (!hand.contains(card) || !fits(card))
            return false;
        hand.remove(Integer.valueOf(card));
        int suit = SpanishDeck.suit(card), index = card % 10;
        if (low[suit] < 0) {
            low[suit] = index;
            high[suit] = index;
        } else {
            low[suit] = Math.min(low[suit], index);
            high[suit] = Math.max(high[suit], index);
        }
        passes = 0;
        if (hand.isEmpty())
            endHand(turn);
        else
            turn = next(turn);
        return true;
    }

    private boolean pass() {
        if (!getCardsToDrop().isEmpty())
            return false;
        paid[turn]++;
        pot++;
        passes++;
        turn = next(turn);
        if (passes >= playerNum) {
            // nobody can lay a card any more: the fewest cards win
            int best = turn;
            for (int i = 1; i < playerNum; i++) {
                int s = (turn + i) % playerNum;
                if (hands.get(s).size() < hands.get(best).size())
                    best = s;
            }
            endHand(best);
        }
        return true;
    }

    private void endHand(int winner) {
        handWinner = winner;
        turn = -1;
        phase = HAND_OVER;
        Arrays.fill(readyTable, true);
    }

    /** The points of each seat in the hand just over. */
    public int[] getHandScores() {
        int[] row = new int[playerNum];
        for (int i = 0; i < playerNum; i++) {
            if (i == handWinner)
                continue;
            row[i] = -(paid[i] + 1);
            row[handWinner] += 1;
        }
        row[handWinner] += pot;
        return row;
    }

    private boolean startRound(CinqAction a) {
        if (phase != HAND_OVER || a.value != round || a.player != -1)
            return false;
        int[] row = round > 0 ? getHandScores() : null;
        List<Integer> won = row != null ? findWinners(row) : null;
        if (won != null ? a.cards != null : !SpanishDeck.isDeck(a.cards))
            return false;
        if (row != null)
            scores.add(row);
        if (won != null) {
            winners = won;
            for (int i = 0; i < playerNum; i++)
                playerStates[i] = won.contains(i) ? 2 : 1;
            return true;
        }
        round++;
        dealer = next(dealer);
        deal(a.cards);
        Arrays.fill(low, -1);
        Arrays.fill(high, -1);
        pot = 0;
        paid = new int[playerNum];
        passes = 0;
        handWinner = -1;
        Arrays.fill(readyTable, false);
        phase = PLAYING;
        if (terms().hasOption(CinqContract.DEALER_NEXT_OPENS)) {
            turn = next(dealer);
        } else {
            for (int i = 0; i < playerNum; i++)
                if (hands.get(i).contains(FIVE_OF_OROS))
                    turn = i;
        }
        return true;
    }

    /** Deals the hand one card at a time from the seat after the dealer. */
    private void deal(int[] deck) {
        int count = SpanishDeck.SIZE;
        if (playerNum < 4) {
            count = Math.min(terms().getLimitInitCard(), SpanishDeck.SIZE / playerNum) * playerNum;
            int[] d = deck.clone();
            for (int i = count; i < d.length; i++) {
                if (d[i] == FIVE_OF_OROS) {
                    // the 5 de oros always plays: it takes the place of the last card dealt
                    d[i] = d[count - 1];
                    d[count - 1] = FIVE_OF_OROS;
                }
            }
            deck = d;
        }
        for (List<Integer> hand : hands)
            hand.clear();
        int seat = dealer;
        for (int i = 0; i < count; i++) {
            seat = next(seat);
            hands.get(seat).add(deck[i]);
        }
    }

    /** The winners, were this row added to the scores; null when the game would go on. */
    private List<Integer> findWinners(int[] row) {
        int[] totals = getTotals();
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < playerNum; i++)
            max = Math.max(max, totals[i] += row[i]);
        if (terms().getLimitValue() > 0 && max < terms().getLimitValue())
            return null;
        return highest(totals, -1);
    }

    /** The seats with the highest total, leaving out a seat (-1: none). */
    private List<Integer> highest(int[] totals, int seat) {
        List<Integer> best = new ArrayList<Integer>();
        for (int i = 0; i < playerNum; i++) {
            if (i == seat)
                continue;
            if (!best.isEmpty() && totals[i] > totals[best.get(0)])
                best.clear();
            if (best.isEmpty() || totals[i] == totals[best.get(0)])
                best.add(i);
        }
        return best;
    }

    private int next(int seat) {
        return (seat + 1) % playerNum;
    }
}
