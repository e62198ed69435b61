package base.ui.table;

import java.io.Serializable;

import base.game.IGameController;
import base.game.Player;
import base.ui.Sortable;

/**
 * A game of a tournament round; a row with id 0 is the heading of its round. Rows keep the
 * order of the rounds whatever column is sorted.
 */
public class TournGameRow implements Sortable, Serializable {

    private static final long serialVersionUID = 1L;

    /** The game id, as {@link base.IClient#enterGame(int)} takes it; 0 for a round heading. */
    public int id;
    public int round;
    public int[] playerIds;
    /** The players of playerIds, filled in by the client from the tournament's players. */
    public Player[] players;
    /** The points of each player, in the order of playerIds. */
    public double[] scores;
    public IGameController.State state;

    public TournGameRow() {
    }

    public int getId() {
        return id;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int[] getPlayerIds() {
        return playerIds;
    }

    public Player[] getPlayers() {
        return players;
    }

    public void setPlayers(Player[] players) {
        this.players = players;
    }

    public double[] getScores() {
        return scores;
    }

    public IGameController.State getState() {
        return state;
    }

    /** Rows are the same game when their ids are equal. */
    public boolean equals(Object o) {
        return o instanceof TournGameRow && ((TournGameRow) o).id == id;
    }

    public int hashCode() {
        return id;
    }

    public int compareTo(Object o, int column) {
        TournGameRow r = (TournGameRow) o;
        if (round != r.round)
            return round < r.round ? -1 : 1;
        return id < r.id ? -1 : (id == r.id ? 0 : 1);
    }

    public int compareTo(Object o) {
        return compareTo(o, 0);
    }
}
