package base.dao;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import base.Const;

/**
 * The ratings and statistics of a user in the board and card games, one set per game.
 */
public class UserTableData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Const.GameId, Statistics> statistics =
            new EnumMap<Const.GameId, Statistics>(Const.GameId.class);

    /** The statistics of one game; a game never played has fresh (zero) statistics. */
    public Statistics getStatistics(Const.GameId gameId) {
        Statistics s = statistics.get(gameId);
        if (s == null) {
            s = new Statistics();
            statistics.put(gameId, s);
        }
        return s;
    }

    public void setStatistics(Const.GameId gameId, Statistics s) {
        statistics.put(gameId, s);
    }

    /**
     * Rating and results of one user in one game.
     */
    public static class Statistics implements Serializable {

        private static final long serialVersionUID = 1L;

        public int rating;
        public int bestRating;
        public int totalGames;
        public int gamesWin;
        public int gamesLost;
        public int gamesDraw;
        public int gamesAborted;

        public int getRating() {
            return rating;
        }

        public int getBestRating() {
            return bestRating;
        }

        public int getTotalGames() {
            return totalGames;
        }

        public int getGamesWin() {
            return gamesWin;
        }

        public int getGamesLost() {
            return gamesLost;
        }

        public int getGamesDraw() {
            return gamesDraw;
        }

        public int getGamesAborted() {
            return gamesAborted;
        }
    }
}
