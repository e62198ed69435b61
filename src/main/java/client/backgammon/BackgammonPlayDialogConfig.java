/*
 * Holds the options chosen for a new backgammon game as plain fields, each with a getter and a
 * setter, and with defaults given where the field is declared. Because the class is Serializable,
 * a filled-in object can be written out and read back with all its values. Setters store what they
 * are given, with no range or consistency checks.
 */
package client.backgammon;

import java.io.Serializable;

/**
 * Configuration data for starting a new game
 *
 */
public class BackgammonPlayDialogConfig
   implements Serializable {
   /**
    * Fixed so that serialized copies stay readable across builds as long as the field layout stays
    * compatible.
    */
   private static final long serialVersionUID = 3478124274870625059L;

   /**
    * Starts at 20; callers set the real value through setInitTime.
    */
   private int               initTime           = 20;

   private boolean           hidden             = false;

   private boolean           shuffle            = true;

   private boolean           rated              = true;

   private boolean           away               = false;

   private int               gameType           = 0;

   /**
    * Starts at 0xFE and is kept as a plain int, so any bit pattern a caller sets is returned
    * unchanged.
    */
   private int               rankMask           = 0xFE;

   /**
    * Starts at 0x1E and, like the rank mask, is stored exactly as given.
    */
   private int               confidenceMask     = 0x1E;

   private boolean           blackPref          = true;

   private boolean           allowReconnect     = true;

   /**
    * Starts at 1 until the dialog sets a larger limit.
    */
   private int               scoreLimit         = 1;

   /**
    * Has no initializer, so it starts at 0 unlike the other numeric options.
    */
   private int               clubis;

   public int getClubis() {
      return clubis;
   }

   public void setClubis(int clubis) {
      this.clubis = clubis;
   }

   public int getScoreLimit() {
      return scoreLimit;
   }

   public void setScoreLimit(int scoreLimit) {
      this.scoreLimit = scoreLimit;
   }

   public int getRankMask() {
      return rankMask;
   }

   public void setRankMask(int rankMask) {
      this.rankMask = rankMask;
   }

   public boolean isBlackPref() {
      return blackPref;
   }

   public void setBlackPref(boolean blackPref) {
      this.blackPref = blackPref;
   }

   public int getGameType() {
      return gameType;
   }

   public void setGameType(int gameType) {
      this.gameType = gameType;
   }

   public int getInitTime() {
      return initTime;
   }

   public void setInitTime(int initTime) {
      this.initTime = initTime;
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

   public boolean isAway() {
      return away;
   }

   public void setAway(boolean away) {
      this.away = away;
   }

   public boolean isAllowReconnect() {
      return allowReconnect;
   }

   public void setAllowReconnect(boolean allowReconnect) {
      this.allowReconnect = allowReconnect;
   }

   public int getConfidenceMask() {
      return confidenceMask;
   }

   public void setConfidenceMask(int confidenceMask) {
      this.confidenceMask = confidenceMask;
   }

}
