package base.game.chinchon;

import base.game.Contract;

/**
 * The terms of a chinchon game: the points that put a player out (0: one hand only), the most
 * points of unmatched cards a player may close with (3..5), and the option bits.
 */
public class ChiContract extends Contract {

    private static final long serialVersionUID = 1L;

    /** Option bit: played without jokers. */
    public static final int WITHOUT_JOKERS = 0x2;

    private int flags;
    private int maxFreeCardsPoints = 5;
    private int limitValue = 100;

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** True when every bit of the mask is set in the flags. */
    public boolean hasOption(int mask) {
        return (flags & mask) == mask;
    }

    /** The most points of unmatched cards a player may close with. */
    public int getMaxFreeCardsPoints() {
        return maxFreeCardsPoints;
    }

    public void setMaxFreeCardsPoints(int maxFreeCardsPoints) {
        this.maxFreeCardsPoints = maxFreeCardsPoints;
    }

    /** The points that put a player out of the game; 0 plays one hand only. */
    public int getLimitValue() {
        return limitValue;
    }

    public void setLimitValue(int limitValue) {
        this.limitValue = limitValue;
    }
}
