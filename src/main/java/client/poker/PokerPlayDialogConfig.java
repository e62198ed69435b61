/*
 * Holds the settings chosen when creating a game room: move timer, visibility, shuffling, rating,
 * reconnection, rank and confidence masks, and seat limit. Each has a default and a plain getter
 * and setter. Nothing is validated or derived, so values come back exactly as they were set.
 */
package client.poker;

/**
 * Configuración de sala.
 *
 */
public class PokerPlayDialogConfig {
    private static final long serialVersionUID = 3478124274870625059L;

    private int timePerMove = 20;
    private boolean hidden = false;
    private boolean shuffle = true;
    private boolean rated = true;
    private boolean allowReconnect = true;
    /**
     * The masks start at 0xFE and 0x1E and are passed through untouched.
     */
    private int rankMask = 0xFE;
    private int confidenceMask = 0x1E;
    /**
     * The seat limit defaults to 4. setMaxPlayers accepts any int, so zero or negative counts are
     * stored without complaint.
     */
    private int maxPlayers = 4;
    /**
     * Left uninitialized, so it reads 0 until setClubis runs.
     */
    private int clubis;

    public int getClubis() {
        return clubis;
    }

    public void setClubis(int clubis) {
        this.clubis = clubis;
    }

    public int getTimePerMove() {
        return timePerMove;
    }

    public void setTimePerMove(int timePerMove) {
        this.timePerMove = timePerMove;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public boolean isAllowReconnect() {
        return allowReconnect;
    }

    public void setAllowReconnect(boolean allowReconnect) {
        this.allowReconnect = allowReconnect;
    }

    public int getRankMask() {
        return rankMask;
    }

    public void setRankMask(int rankMask) {
        this.rankMask = rankMask;
    }

    public int getConfidenceMask() {
        return confidenceMask;
    }

    public void setConfidenceMask(int confidenceMask) {
        this.confidenceMask = confidenceMask;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public void setMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

}
