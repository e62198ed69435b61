package base.ui.table;

import java.io.Serializable;

import base.Const;
import base.ui.Sortable;

/**
 * A user in a user list (lobby, chat room). Columns: nickname, country, rating.
 */
public class UserRow implements Sortable, Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String nickname;
    public String country;
    /** The trivia rating (trivia servers). */
    public int rating;
    /** The best rating over the games of the bundle. */
    public int bestRating;
    public Const.ConfidenceRank confRank;
    public Const.Role role;
    /** The game of the best rating (a {@link Const.GameId}); null when none. */
    public Object data;

    public UserRow() {
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCountry() {
        return country;
    }

    public int getRating() {
        return rating;
    }

    public int getBestRating() {
        return bestRating;
    }

    public Const.ConfidenceRank getConfRank() {
        return confRank;
    }

    public Const.Role getRole() {
        return role;
    }

    public Object getData() {
        return data;
    }

    public int compareTo(Object o, int column) {
        UserRow r = (UserRow) o;
        int res = 0;
        switch (column) {
        case 1:
            res = String.valueOf(country).compareToIgnoreCase(String.valueOf(r.country));
            break;
        case 2:
            res = bestRating != r.bestRating ? (bestRating < r.bestRating ? -1 : 1)
                    : (rating < r.rating ? -1 : (rating == r.rating ? 0 : 1));
            break;
        default:
            break;
        }
        if (res == 0)
            res = String.valueOf(nickname).compareToIgnoreCase(String.valueOf(r.nickname));
        return res;
    }

    public int compareTo(Object o) {
        return compareTo(o, 0);
    }
}
