package base.game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import base.Const;

/**
 * A game request: a table that a user opens in the lobby and others join; once it is full the
 * game starts on it. Each game has its own request class (base.game.&lt;game&gt;.XRequest)
 * extending this one, built by the client with the no-arg constructor and the setters. Times are
 * in milliseconds.
 */
public abstract class Request implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The game of the request. */
    public Const.GameId gameId;
    /** The stake in clubis (0 = none). */
    public int clubis;

    private int id;
    /** The seated players, in seat order; the creator is at seat 0. */
    private List<TablePlayer> players = new ArrayList<TablePlayer>();
    private int maxPlayers = 2;
    private int flagMask;
    private int rankMask;
    private int confidenceMask;
    private int initialTime;
    private int estimatedTime;
    private String description;
    private Contract contract;
    private boolean gameStarted;

    protected Request() {
    }

    /**
     * A new state machine for a game on this request, at the start of the game. The generic
     * game controller of the server builds its authoritative machine with it.
     */
    public abstract StateMachine createStateMachine();

    /** The id the server gave the request (0 until it is created). */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<TablePlayer> getPlayers() {
        return players;
    }

    /** The player at a seat; null when the seat is empty. */
    public TablePlayer getPlayer(int seat) {
        if (seat < 0 || seat >= players.size())
            return null;
        return players.get(seat);
    }

    /** The seat of a user; negative when he is not seated. */
    public int getPlayerIndex(int userId) {
        for (int i = 0; i < players.size(); i++) {
            TablePlayer p = players.get(i);
            if (p != null && p.getId() == userId)
                return i;
        }
        return -1;
    }

    public boolean containsPlayer(int userId) {
        return getPlayerIndex(userId) >= 0;
    }

    /** Seats a player at the first free seat. */
    public void addPlayer(TablePlayer player) {
        players.add(player);
    }

    /** Removes a user from the table; the players after him move up one seat. */
    public void removePlayer(int userId) {
        int i = getPlayerIndex(userId);
        if (i >= 0)
            players.remove(i);
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public void setMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    public boolean isMaxPlayersReached() {
        return players.size() >= maxPlayers;
    }

    public boolean isGameStarted() {
        return gameStarted;
    }

    public void setGameStarted(boolean gameStarted) {
        this.gameStarted = gameStarted;
    }

    public int getClubis() {
        return clubis;
    }

    public void setClubis(int clubis) {
        this.clubis = clubis;
    }

    /** Option bits of the request (bit 4: helpers only). */
    public int getFlagMask() {
        return flagMask;
    }

    public void setFlagMask(int flagMask) {
        this.flagMask = flagMask;
    }

    /** Bit i admits the players of {@link Const.PlayerRank} ordinal i. */
    public int getRankMask() {
        return rankMask;
    }

    public void setRankMask(int rankMask) {
        this.rankMask = rankMask;
    }

    /** Bit i admits the players of {@link Const.ConfidenceRank} ordinal i. */
    public int getConfidenceMask() {
        return confidenceMask;
    }

    public void setConfidenceMask(int confidenceMask) {
        this.confidenceMask = confidenceMask;
    }

    /** The time on each player's clock at the start (of the game or of each move). */
    public int getInitialTime() {
        return initialTime;
    }

    public void setInitialTime(int initialTime) {
        this.initialTime = initialTime;
    }

    /** How long a game on this request is expected to last. */
    public int getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(int estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    /** The mean rating of the seated players; 0 when nobody is seated. */
    public int getAveragePlayerRating() {
        int sum = 0, n = 0;
        for (TablePlayer p : players) {
            if (p != null) {
                sum += p.getRating();
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    /** Requests are the same when their ids are equal. */
    public boolean equals(Object o) {
        return o instanceof Request && ((Request) o).id == id;
    }

    public int hashCode() {
        return id;
    }
}
