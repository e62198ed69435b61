package base.ui.table;

import java.io.Serializable;

import base.Const;
import base.ui.Sortable;

/**
 * A game being played, in the lobby's game list. Columns: number, game, rating and players.
 */
public class GameRow implements Sortable, Serializable {

    private static final long serialVersionUID = 1L;

    /** Flag bit: only helpers may enter. */
    public static final int FLAG_HELPERS_ONLY = 1 << 4;

    /** The game id, as {@link base.IClient#enterGame(int)} takes it. */
    public int id;
    public Const.GameId type;
    /** The request flags of the game. */
    public int flagMask;
    public int avgRating;
    /** Estimated length of the game in milliseconds. */
    public int estimateTime;
    /** Number of players seated. */
    public int players;
    public boolean allowNewPlayers;
    /** Trivia: Integer[]{topic, questions, seconds}; other games: null. */
    public Object data;

    public GameRow() {
    }

    public int getId() {
        return id;
    }

    public Const.GameId getType() {
        return type;
    }

    public int getFlagMask() {
        return flagMask;
    }

    public int getAvgRating() {
        return avgRating;
    }

    public int getEstimateTime() {
        return estimateTime;
    }

    public int getPlayers() {
        return players;
    }

    public boolean isAllowNewPlayers() {
        return allowNewPlayers;
    }

    public Object getData() {
        return data;
    }

    public int compareTo(Object o, int column) {
        GameRow r = (GameRow) o;
        int res = 0;
        switch (column) {
        case 1:
            res = type.compareTo(r.type);
            if (res == 0)
                res = compare(estimateTime, r.estimateTime);
            break;
        case 2:
            res = compare(avgRating, r.avgRating);
            if (res == 0)
                res = compare(players, r.players);
            break;
        default:
            break;
        }
        if (res == 0)
            res = compare(id, r.id);
        return res;
    }

    public int compareTo(Object o) {
        return compareTo(o, 0);
    }

    private static int compare(int a, int b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
