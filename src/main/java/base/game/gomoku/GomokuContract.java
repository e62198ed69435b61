package base.game.gomoku;

import base.game.Contract;

/**
 * The terms of a gomoku game: an option mask the setup dialog sets to 0 (free-style gomoku on
 * the 15x15 board, the only game played).
 */
public class GomokuContract extends Contract {

    private static final long serialVersionUID = 1L;

    private int flags;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
