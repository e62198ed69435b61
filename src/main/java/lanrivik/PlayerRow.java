/*
 * Wraps a player with its stats and orders rows by a given column for sorting. A null stat is
 * swapped for a new empty TrPlayerStat, so comparisons always have a stat to read. Column 0
 * compares nicknames ignoring case, columns 1 and 2 compare rating and score, and column 3
 * compares last points plus bonus. compareTo without a column sorts by column 0.
 */
package lanrivik;

import base.game.trivia.TrPlayer;
import base.game.trivia.TrPlayerStat;
import base.ui.Sortable;

/**
 * One player's table row; column numbers 0 to 3 match TriviaPlayerTable's four column titles.
 */
public final class PlayerRow implements Sortable {

    private TrPlayer player;
    private TrPlayerStat stat;

    public PlayerRow(TrPlayer player, TrPlayerStat stat) {
        this.stat = new TrPlayerStat();
        this.player = player;
        if (stat != null) {
            this.stat = stat;
        }
    }

    public int getRowCount() {
        return 4;
    }

    public TrPlayerStat getStat() {
        return stat;
    }

    public TrPlayer getPlayer() {
        return player;
    }

    private int compareByColumn(PlayerRow o, int col) {
        PlayerRow row = (PlayerRow) o;
        int res = 0;
        switch (col) {
            case 0:
                res = player.nickname.toLowerCase().compareTo(row.player.nickname.toLowerCase());
                break;
            case 1:
                res = new Integer(stat.getRating()).compareTo(row.stat.getRating());
                break;
            case 2:
                res = new Integer(stat.getScore()).compareTo(row.stat.getScore());
                break;
            case 3:
                res = new Integer(stat.getLastPoints() + stat.getLastBonus()).compareTo(row.stat.getLastPoints() + row.stat.getLastBonus());
                // On equal points a row whose last answer is -1 ranks below one that answered:
                // 10+0 against 10+0 where only this row has -1 gives -1.
                if (res == 0) {
                    if (stat.getLastAnswer() == -1 && row.stat.getLastAnswer() != -1) {
                        res = -1;
                    } else if (stat.getLastAnswer() != -1 && row.stat.getLastAnswer() == -1) {
                        res = 1;
                    } else {
                        res = 0;
                    }
                }
                if (res == 0) {
                    // The negation ranks the smaller last time higher: 3 against 5 gives -1,
                    // turned into 1.
                    res = - new Integer(stat.getLastTime()).compareTo(row.stat.getLastTime());
                }
                break;
        }
        // Only columns 1 to 3 fall back to the case-insensitive nickname on a tie; column 0 is
        // already the nickname order.
        if (res == 0 && col > 0) {
            res = player.nickname.toLowerCase().compareTo(row.player.nickname.toLowerCase());
        }
        return res;
    }

    public int compareTo(Object o, int col) {
        return compareByColumn((PlayerRow) o, col);
    }

    public int compareTo(Object o) {
        return compareByColumn((PlayerRow) o, 0);
    }

}
