package base.game.poker;

import java.io.Serializable;

import base.game.Contract;
import base.game.StateMachine;

/**
 * What the poker state machine is built on: the record of each seat and the ranking of hands.
 * <p>
 * A hand's value ({@link #handValue}) is an int that orders hands as poker does: the category
 * ({@link #HIGH_CARD} .. {@link #STRAIGHT_FLUSH}) times 2^20, then five rank indexes of 4 bits,
 * the ranks that decide first (the most repeated, then the highest) ahead.
 */
public abstract class PokerSMSupport extends StateMachine {

    private static final long serialVersionUID = 1L;

    public static final int HIGH_CARD = 0;
    public static final int PAIR = 1;
    public static final int TWO_PAIR = 2;
    public static final int THREE_OF_A_KIND = 3;
    public static final int STRAIGHT = 4;
    public static final int FLUSH = 5;
    public static final int FULL_HOUSE = 6;
    public static final int FOUR_OF_A_KIND = 7;
    public static final int STRAIGHT_FLUSH = 8;

    /**
     * A seat at the table.
     */
    public static class PlayerRecord implements Serializable {

        private static final long serialVersionUID = 1L;

        /** Where a seat stands in the hand. */
        public enum State {
            /** In the hand, may still bet. */
            playing,
            /** Gave up the hand. */
            folded,
            /** In the hand with all his chips bet. */
            allIn,
            /** Out of the game: no chips left, or left the table. */
            out
        }

        /** 0 while at the table; 1 once he left it. */
        public int status;
        /** Between hands: true once he is ready for the next one (or has nothing to do). */
        public boolean ready = true;
        public State state = State.playing;
        /** The chips in front of him. */
        public int chips;
        /** His bet in the betting round. */
        public int bet;
        /** All he bet in the hand. */
        public int total;
        /** True once he acted in the betting round since the last raise. */
        public boolean acted;
        /** His two hidden cards; null when he has none. */
        public int[] cards;
        /** The chips he won in the last hand. */
        public int won;
        /** The value of his best hand at the last showdown; -1 when he showed none. */
        public int handValue = -1;
    }

    protected PokerSMSupport(Contract contract) {
        super(contract);
    }

    /** The category of a hand value. */
    public static int category(int handValue) {
        return handValue >> 20;
    }

    /** The value of the best five cards among 5 to 7. */
    public static int handValue(int[] cards) {
        int best = -1;
        int n = cards.length;
        int[] five = new int[5];
        for (int m = 0; m < 1 << n; m++) {
            if (Integer.bitCount(m) != 5)
                continue;
            int k = 0;
            for (int i = 0; i < n; i++)
                if ((m & (1 << i)) != 0)
                    five[k++] = cards[i];
            best = Math.max(best, fiveValue(five));
        }
        return best;
    }

    private static int fiveValue(int[] five) {
        int[] count = new int[13];
        boolean flush = true;
        for (int c : five) {
            count[PokerDeck.rank(c)]++;
            if (PokerDeck.suit(c) != PokerDeck.suit(five[0]))
                flush = false;
        }
        // ranks ordered by count, then rank, highest first
        int[] order = new int[5];
        int k = 0;
        for (int times = 4; times >= 1; times--)
            for (int r = 12; r >= 0; r--)
                for (int j = 0; j < (count[r] == times ? times : 0); j++)
                    order[k++] = r;
        int straightHigh = -1;
        if (count[order[0]] == 1) {
            if (order[0] - order[4] == 4)
                straightHigh = order[0];
            else if (order[0] == 12 && order[1] == 3)
                straightHigh = 3; // the wheel: ace to five
        }
        int cat;
        if (straightHigh >= 0)
            cat = flush ? STRAIGHT_FLUSH : STRAIGHT;
        else if (flush)
            cat = FLUSH;
        else if (count[order[0]] == 4)
            cat = FOUR_OF_A_KIND;
        else if (count[order[0]] == 3)
            cat = count[order[3]] == 2 ? FULL_HOUSE : THREE_OF_A_KIND;
        else if (count[order[0]] == 2)
            cat = count[order[2]] == 2 ? TWO_PAIR : PAIR;
        else
            cat = HIGH_CARD;
        int value = cat;
        for (int i = 0; i < 5; i++)
            value = value << 4 | (straightHigh >= 0 ? (i == 0 ? straightHigh : 0) : order[i]);
        return value;
    }
}
