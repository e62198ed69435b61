/*
 * Holds the settings chosen when creating a game room: move timer, visibility, shuffling, rating,
 * reconnection, several rule switches, rank and confidence masks, and seat count. Each field
 * starts with a default and has a plain getter and setter. No setter checks its argument and no
 * method reads another field, so settings can be changed in any order and come back exactly as
 * stored.
 */
package client.parchis;

/**
 * Conf de sala.
 *
 */
public class ParchisPlayDialogConfig {
  private static final long serialVersionUID = 3478124274870625059L;

  /**
   * Defaults to 20, but the unit is not fixed here. The setter takes any int, including zero or
   * negatives.
   */
  private int timePerMove = 20;
  private boolean hidden = false;
  private boolean shuffle = true;
  private boolean rated = true;
  private boolean allowReconnect = true;
  private boolean opBlocksOnSecures = false;
  /**
   * Flagged deprecated along with both of its accessors, yet it is still stored and returned like
   * the other switches. It starts false.
   */
  @Deprecated
  private boolean opBlocksSameColor = false;
  private boolean opBlocksAnyColor = false;
  private boolean opInitAllAtHome = false;
  /**
   * Both masks are opaque ints kept exactly as set, with defaults of 0xFE and 0x1E. No bit
   * meanings are applied anywhere in this class.
   */
  private int rankMask = 0xFE;
  private int confidenceMask = 0x1E;
  private int maxPlayers = 4;
  /**
   * Has no initializer, so it reads 0 until setClubis is called.
   */
  private int clubis;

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

  public boolean isOpBlocksOnSecures() {
    return opBlocksOnSecures;
  }

  public void setOpBlocksOnSecures(final boolean opBlocksOnSecures) {
    this.opBlocksOnSecures = opBlocksOnSecures;
  }

  @Deprecated
  public boolean isOpBlocksSameColor() {
    return opBlocksSameColor;
  }

  @Deprecated
  public void setOpBlocksSameColor(final boolean opBlocksSameColor) {
    this.opBlocksSameColor = opBlocksSameColor;
  }

  public boolean isOpInitAllAtHome() {
    return opInitAllAtHome;
  }

  public void setOpInitAllAtHome(final boolean opInitAllAtHome) {
    this.opInitAllAtHome = opInitAllAtHome;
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

  public boolean isOpBlocksAnyColor() {
    return opBlocksAnyColor;
  }

  public void setOpBlocksAnyColor(boolean opBlocksAnyColor) {
    this.opBlocksAnyColor = opBlocksAnyColor;
  }


}
