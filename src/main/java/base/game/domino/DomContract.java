package base.game.domino;

import base.game.Contract;

/**
 * The terms of a domino game: the limit of the match and one option mask, set by the setup
 * dialog.
 * <ul>
 * <li>1: the limit counts boards (the best total after that many boards wins) instead of
 * points (the first to reach that many points wins);</li>
 * <li>2: extra bonus: a board closed with a tile that fits both ends of the chain (capicua)
 * scores 25 more points.</li>
 * </ul>
 */
public class DomContract extends Contract {

    private static final long serialVersionUID = 1L;

    private int flags;
    private int limitValue = 100;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** True when every bit of the option is set. */
    public boolean hasOption(int option) {
        return (flags & option) == option;
    }

    public int getLimitValue() {
        return limitValue;
    }

    public void setLimitValue(int limitValue) {
        this.limitValue = limitValue;
    }
}
