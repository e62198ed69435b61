package base.game.cinquillo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import base.game.CardAction;
import base.game.CardStateMachine;
import base.game.SpanishDeck;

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
public class CinqStateMachine extends CardStateMachine {

    private static final long serialVersionUID = 1L;

    /** The card that opens each hand. */
    public static final int FIVE_OF_OROS = SpanishDeck.card(SpanishDeck.OROS, 5);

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

    public CinqStateMachine(CinqContract contract, int playerNum) {
        super(contract, playerNum, 6);
        paid = new int[playerNum];
        Arrays.fill(low, -1);
        Arrays.fill(high, -1);
    }

    private CinqContract terms() {
        return (CinqContract) contract;
    }

    /** No pairs in cinquillo: each seat plays for itself. */
    public int team(int seat) {
        return seat;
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

    protected int getPointLimit() {
        return terms().getLimitValue();
    }

    protected Class<? extends CardAction> getActionClass() {
        return CinqAction.class;
    }

    protected CardAction createAction(int action, int player, int value, int[] cards) {
        return new CinqAction(action, player, value, cards);
    }

    protected boolean apply(CardAction a) {
        if (a.player != turn || turn < 0 || a.cards != null)
            return false;
        if (a.action == CinqAction.PLAY)
            return play(a.value);
        if (a.action == CinqAction.PASS)
            return a.value == 0 && pass();
        return false;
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
        if (hand.isEmpty()) {
            handWinner = turn;
            endHand();
        } else {
            turn = next(turn);
        }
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
            handWinner = turn;
            for (int i = 1; i < playerNum; i++) {
                int s = (turn + i) % playerNum;
                if (hands.get(s).size() < hands.get(handWinner).size())
                    handWinner = s;
            }
            endHand();
        }
        return true;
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

    /**
     * Deals the hand one card at a time from the seat after the dealer; the holder of the 5 de
     * oros opens, or the seat after the dealer with the contract's option.
     */
    protected void deal(int[] deck) {
        // with 4 or more players the whole deck
        int handSize = (SpanishDeck.SIZE + playerNum - 1) / playerNum;
        if (playerNum < 4) {
            handSize = Math.min(terms().getLimitInitCard(), SpanishDeck.SIZE / playerNum);
            int count = handSize * playerNum;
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
        dealHands(deck, handSize, -1);
        // the cards left are out of play
        stock.clear();
        Arrays.fill(low, -1);
        Arrays.fill(high, -1);
        pot = 0;
        paid = new int[playerNum];
        passes = 0;
        handWinner = -1;
        if (!terms().hasOption(CinqContract.DEALER_NEXT_OPENS))
            for (int i = 0; i < playerNum; i++)
                if (hands.get(i).contains(FIVE_OF_OROS))
                    turn = i;
    }

    /**
     * The winners, were this row added to the scores; null when the game would go on: the
     * highest totals, ties included, once a total reaches the limit (after the only hand of a
     * game without limit).
     */
    protected List<Integer> findWinners(int[] row) {
        int[] totals = getTotals();
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < playerNum; i++)
            max = Math.max(max, totals[i] += row[i]);
        if (getPointLimit() > 0 && max < getPointLimit())
            return null;
        return leaders(totals, -1);
    }
}
