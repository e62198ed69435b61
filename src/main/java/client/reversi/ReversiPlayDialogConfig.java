/*
 * Holds room-creation settings for a board game: starting time, visibility, shuffling, rating,
 * away status, game and board type codes, masks, a colour preference and reconnection. It
 * implements Serializable and every field is a primitive, so Java serialization writes its whole
 * state. The accessors are plain and perform no checks.
 */
package client.reversi;

import java.io.Serializable;

/**
 * Conf de Sala.
 *
 */
public class ReversiPlayDialogConfig implements Serializable {
  /**
   * Explicit stream identifier. Deserialization compares the value in the stream against this
   * constant instead of one computed from the class's members, so adding a field does not by
   * itself reject older data.
   */
  private static final long serialVersionUID = 3478124274870625059L;

  private int initTime = 5;
  private boolean hidden = false;
  private boolean shuffle = true;
  private boolean rated = true;
  private boolean away = false;
  /**
   * Game and board types are plain int codes defaulting to 0, and no range is enforced here.
   */
  private int gameType = 0;
  private int boardType = 0;
  private int rankMask = 0xFE;
  private int confidenceMask = 0x1E;
  private boolean blackPref = true;
  private boolean allowReconnect = true;
  /**
   * Uninitialized, so it is 0 until setClubis is called.
   */
  private int clubis;

  public int getClubis() {
    return clubis;
  }

  public void setClubis(final int clubis) {
    this.clubis = clubis;
  }

  public int getRankMask() {
    return rankMask;
  }

  public void setRankMask(final int rankMask) {
    this.rankMask = rankMask;
  }

  public boolean isBlackPref() {
    return blackPref;
  }

  public void setBlackPref(final boolean blackPref) {
    this.blackPref = blackPref;
  }

  public int getGameType() {
    return gameType;
  }

  public void setGameType(final int gameType) {
    this.gameType = gameType;
  }

  public int getBoardType() {
    return boardType;
  }

  public void setBoardType(final int boardType) {
    this.boardType = boardType;
  }

  public int getInitTime() {
    return initTime;
  }

  public void setInitTime(final int initTime) {
    this.initTime = initTime;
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

  public boolean isAway() {
    return away;
  }

  public void setAway(final boolean away) {
    this.away = away;
  }

  public boolean isAllowReconnect() {
    return allowReconnect;
  }

  public void setAllowReconnect(final boolean allowReconnect) {
    this.allowReconnect = allowReconnect;
  }

  public int getConfidenceMask() {
    return confidenceMask;
  }

  public void setConfidenceMask(final int confidenceMask) {
    this.confidenceMask = confidenceMask;
  }

}
