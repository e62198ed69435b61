package base.game.escoba;

import base.game.Contract;

/** The terms of an escoba game: the points to reach (6, 11, 16, 21, 31). */
public class EscobaContract extends Contract {

    private static final long serialVersionUID = 1L;

    private int flags;
    private int points = 11;

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** The points a player (a pair, with 4) must reach to win the game. */
    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
