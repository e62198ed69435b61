package base.game;

import java.io.Serializable;

import base.Const;
import base.ui.Sortable;

/**
 * A user as a participant: seated at a game, or subscribed to a tournament. Columns of a player
 * list: nickname, country, rating. Times are in milliseconds.
 */
public class Player implements Sortable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Where a participant stands. The ordinal picks the state's text and colour.
     */
    public enum State {
        /** Lost the connection; his reconnect clock runs. */
        disconnected,
        /** Connected and playing. */
        playing,
        /** Connected and playing, but his game window is not in front. */
        away,
        /** Seated and connected, waiting for the game to start. */
        waiting,
        /** Left the game for good (resigned, abandoned or timed out). */
        aborted;

        /** True while the participant is connected and in the game. */
        public boolean isConnectedAndPlaying() {
            return this == playing || this == away;
        }

        /** True while the participant still belongs to the game (he has not left it). */
        public boolean isValid() {
            return this != aborted;
        }
    }

    public int id;
    public String nickname;
    public String country;
    public int rating;
    public int bestRating;
    public int penaltyPoints;
    public Const.Role role;
    public State state = State.waiting;
    /** Time left on his clock. */
    public int time;
    /** Time left to come back after a disconnection. */
    public int reconnectTime;
    /** The gift he shows, null when none. */
    public String idGift;

    public Player() {
    }

    public Player(int id, String nickname) {
        this.id = id;
        this.nickname = nickname;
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

    public int getPenaltyPoints() {
        return penaltyPoints;
    }

    public Const.Role getRole() {
        return role;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getReconnectTime() {
        return reconnectTime;
    }

    public void setReconnectTime(int reconnectTime) {
        this.reconnectTime = reconnectTime;
    }

    public String getIdGift() {
        return idGift;
    }

    public void setIdGift(String idGift) {
        this.idGift = idGift;
    }

    public int compareTo(Object o, int column) {
        Player p = (Player) o;
        int res = 0;
        switch (column) {
        case 1:
            res = String.valueOf(country).compareToIgnoreCase(String.valueOf(p.country));
            break;
        case 2:
            res = rating < p.rating ? -1 : (rating == p.rating ? 0 : 1);
            break;
        default:
            break;
        }
        if (res == 0)
            res = String.valueOf(nickname).compareToIgnoreCase(String.valueOf(p.nickname));
        return res;
    }

    public int compareTo(Object o) {
        return compareTo(o, 0);
    }
}
