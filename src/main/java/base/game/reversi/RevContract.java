package base.game.reversi;

import base.game.Contract;

/**
 * The terms of a reversi game: flag 1 plays on a 10x10 board (else 8x8), flag 2 plays
 * anti-reversi (the player with fewer stones at the end wins).
 */
public class RevContract extends Contract {

    private static final long serialVersionUID = 1L;

    private int flags;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isLarge() {
        return (flags & 1) != 0;
    }

    public boolean isAnti() {
        return (flags & 2) != 0;
    }
}
