package base.game.backgammon;

import base.game.Contract;

/**
 * The terms of a backgammon match: the points to win (1, 2, 4... 64) and an option mask (the
 * setup dialog always sets 0; bit 1 is shown as the second game type, no rule uses it).
 */
public class BackContract extends Contract {

    private static final long serialVersionUID = 1L;

    private int options;
    private int scoreLimit = 1;

    public int getOptions() {
        return options;
    }

    public void setOptions(int options) {
        this.options = options;
    }

    /** True when every bit of the option is set. */
    public boolean hasOption(int option) {
        return (options & option) == option;
    }

    /** The points a player must reach to win the match. */
    public int getScoreLimit() {
        return scoreLimit;
    }

    public void setScoreLimit(int scoreLimit) {
        this.scoreLimit = scoreLimit;
    }
}
