package base.game.cinquillo;

import base.game.Contract;

/**
 * The terms of a cinquillo game: the points to reach (0: one hand only), the cards dealt to each
 * player at tables of 2 or 3 (10..15) and the option bits.
 */
public class CinqContract extends Contract {

    private static final long serialVersionUID = 1L;

    /**
     * Option bit: the seat after the dealer opens each hand, passing (and paying) until the
     * holder of the 5 de oros plays it; without it the holder of the 5 de oros opens.
     */
    public static final int DEALER_NEXT_OPENS = 0x1;

    private int flags;
    private int limitInitCard = 15;
    private int limitValue = 20;

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** True when every bit of the mask is set in the flags. */
    public boolean hasOption(int mask) {
        return (flags & mask) == mask;
    }

    /** The cards dealt to each player at tables of fewer than 4 players. */
    public int getLimitInitCard() {
        return limitInitCard;
    }

    public void setLimitInitCard(int limitInitCard) {
        this.limitInitCard = limitInitCard;
    }

    /** The points a player must reach to win; 0 plays one hand only. */
    public int getLimitValue() {
        return limitValue;
    }

    public void setLimitValue(int limitValue) {
        this.limitValue = limitValue;
    }
}
