/*
 * Keeps the state of the brisca play dialog as plain fields, each with a getter and a setter and a
 * default given at declaration. Values are stored exactly as passed in. Nothing checks one setting
 * against another, such as the player count against the points.
 */
package client.brisca;

/**
 * State of the play dialog
 *
 */
public class BriscaPlayDialogConfig {
   private static final long serialVersionUID = 3478124274870625059L;

   /**
    * Starts at 20 until the dialog changes it.
    */
   private int               timePerMove      = 20;

   private boolean           hidden           = false;

   private boolean           shuffle          = true;

   private boolean           rated            = true;

   private boolean           allowReconnect   = true;

   /**
    * Starts at 0xFE and is stored as a plain int without masking.
    */
   private int               rankMask         = 0xFE;

   /**
    * Starts at 0x1E and, like the rank mask, is stored unchanged.
    */
   private int               confidenceMask   = 0x1E;

   /**
    * Starts at 2; the setter accepts any int, including zero or negatives.
    */
   private int               maxPlayers       = 2;

   /**
    * Has no initializer, so it starts at 0.
    */
   private int               clubis;

   /**
    * Starts at 3 until the dialog sets another value.
    */
   private int               points           = 3;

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

   public int getPoints() {
      return points;
   }

   public void setPoints(int points) {
      this.points = points;
   }

}
