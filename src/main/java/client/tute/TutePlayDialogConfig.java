/*
 * Holds the settings chosen when creating a game room: move timer, visibility, shuffling, rating,
 * reconnection, rank and confidence masks, seat limit and a points value. Every field has a
 * default and a plain getter and setter with no checks, so values are read back exactly as set.
 */
package client.tute;

/**
 * Config para grear sala.
 *
 */
public class TutePlayDialogConfig {
  private static final long serialVersionUID = 3478124274870625059L;

  private int timePerMove = 20;
  private boolean hidden = false;
  private boolean shuffle = true;
  private boolean rated = true;
  private boolean allowReconnect = true;
  /**
   * The masks default to 0xFE and 0x1E and are stored untouched.
   */
  private int rankMask = 0xFE;
  private int confidenceMask = 0x1E;
  /**
   * The seat limit defaults to 2, and points defaults to 3 a few lines below. Both setters accept
   * any int, zero or negative included.
   */
  private int maxPlayers = 2;
  /**
   * Uninitialized, so it is 0 until setClubis is called.
   */
  private int clubis;
  private int points =3;

  public int getClubis() {
    return clubis;
  }

  public void setClubis(final int clubis) {
    this.clubis = clubis;
  }

  public int getTimePerMove() {
    return timePerMove;
  }

  public void setTimePerMove(final int timePerMove) {
    this.timePerMove = timePerMove;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(final boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isShuffle() {
    return shuffle;
  }

  public void setShuffle(final boolean shuffle) {
    this.shuffle = shuffle;
  }

  public boolean isRated() {
    return rated;
  }

  public void setRated(final boolean rated) {
    this.rated = rated;
  }

  public boolean isAllowReconnect() {
    return allowReconnect;
  }

  public void setAllowReconnect(final boolean allowReconnect) {
    this.allowReconnect = allowReconnect;
  }

  public int getRankMask() {
    return rankMask;
  }

  public void setRankMask(final int rankMask) {
    this.rankMask = rankMask;
  }

  public int getConfidenceMask() {
    return confidenceMask;
  }

  public void setConfidenceMask(final int confidenceMask) {
    this.confidenceMask = confidenceMask;
  }

  public int getMaxPlayers() {
    return maxPlayers;
  }

  public void setMaxPlayers(final int maxPlayers) {
    this.maxPlayers = maxPlayers;
  }

  public int getPoints() {
    return points;
  }

  public void setPoints(final int points) {
    this.points = points;
  }


}
