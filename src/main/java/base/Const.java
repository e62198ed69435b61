package base;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants shared by the client and the server. Several tables of the client are indexed by the
 * ordinals of these enums (resource keys, colour tables, mask bits), so the order of the
 * constants is part of the contract.
 */
public final class Const {

    private Const() {
    }

    /**
     * The games of the site. The ordinal builds the game name resource keys.
     */
    public enum GameId {
        parchis, domino, gomoku, reversi, checkers, backgammon,
        chinchon, cinquillo, escoba, tute, brisca, poker,
        trivia
    }

    /**
     * The product a client is built for: the games it shows, in catalog order.
     */
    public enum GameBundle {
        tablero(GameId.parchis, GameId.domino, GameId.gomoku, GameId.reversi, GameId.checkers,
                GameId.backgammon),
        cards(GameId.chinchon, GameId.cinquillo, GameId.escoba, GameId.tute, GameId.brisca,
                GameId.poker),
        trivia(GameId.trivia);

        private final List<GameId> games;

        private GameBundle(GameId... games) {
            this.games = Collections.unmodifiableList(Arrays.asList(games));
        }

        public List<GameId> getGames() {
            return games;
        }
    }

    /**
     * The role of a user. Every role declared after helper has the helper rights too; the
     * ordinal picks the role icon.
     */
    public enum Role {
        guest, user, vip, helper, moderator, admin
    }

    /**
     * The rank of a player in one game, from the rating. Bit i of a request's rank mask admits
     * the rank with ordinal i; the ordinal also picks the rank colour.
     */
    public enum PlayerRank {
        guest(Integer.MIN_VALUE, 1199),
        student(1200, 1349),
        amateur(1350, 1499),
        player(1500, 1649),
        advanced(1650, 1799),
        expert(1800, 1949),
        master(1950, 2099),
        wizard(2100, Integer.MAX_VALUE);

        private final int loRating;
        private final int hiRating;

        private PlayerRank(int loRating, int hiRating) {
            this.loRating = loRating;
            this.hiRating = hiRating;
        }

        /** Lowest rating of this rank (inclusive). */
        public int getLoRating() {
            return loRating;
        }

        /** Highest rating of this rank (inclusive). */
        public int getHiRating() {
            return hiRating;
        }

        public static PlayerRank playerRank(int rating) {
            for (PlayerRank rank : values()) {
                if (rating <= rank.hiRating)
                    return rank;
            }
            return wizard;
        }
    }

    /**
     * How far a user can be trusted, from his penalty points: black is the black list. Bit i of a
     * request's confidence mask admits the rank with ordinal i; the ordinal also picks the
     * colour.
     */
    public enum ConfidenceRank {
        black(100),
        red(50),
        yellow(20),
        green(5),
        blue(0);

        private final int minPenaltyPoints;

        private ConfidenceRank(int minPenaltyPoints) {
            this.minPenaltyPoints = minPenaltyPoints;
        }

        public static ConfidenceRank confidenceRank(int penaltyPoints) {
            for (ConfidenceRank rank : values()) {
                if (penaltyPoints >= rank.minPenaltyPoints)
                    return rank;
            }
            return blue;
        }
    }
}
