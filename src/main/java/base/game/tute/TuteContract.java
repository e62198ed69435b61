package base.game.tute;

import base.game.Contract;

/** The terms of a tute game: the hands to win (1..5). */
public class TuteContract extends Contract {

    private static final long serialVersionUID = 1L;

    private int flags;
    private int points = 3;

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** The hands a player (a pair, with 4) must win to win the game. */
    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
