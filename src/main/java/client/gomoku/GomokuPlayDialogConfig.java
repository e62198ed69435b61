/*
 * Holds the options picked for starting a gomoku game as a mutable, serializable bean. The
 * constructor sets defaults, with both gameType and boardType at 0, and each getter and setter
 * pair reads or overwrites one field. No setter validates its argument, and the whole object, with
 * every field, can be serialized and restored.
 */
package client.gomoku;

import java.io.Serializable;

public class GomokuPlayDialogConfig implements Serializable
{

   /**
    * This explicit version keeps streams written earlier readable after a recompile, provided the
    * serialized fields stay compatible.
    */
   private static final long serialVersionUID = 3478124274870625059L;

	private int initTime;
   private boolean hidden;
   private boolean shuffle;    
   private boolean rated;
   private boolean away;
   private int gameType;
	private int boardType;
	private int rankMask;
	private int confidenceMask;
	private boolean blackPref;
	private boolean allowReconnect;
	/**
	 * The constructor leaves this field unassigned, so it defaults to 0.
	 */
	private int clubis;

	public GomokuPlayDialogConfig()
	{
		initTime = 5;
	   hidden = false;
	   shuffle = true;
	   rated = true;
	   away = false;
	   gameType = 0;
		boardType = 0;
	   // 0xfe has bits 1 to 7 set and bit 0 clear, and the confidence default of 30 is 11110 in
	   // binary.
	   rankMask = 0xfe;
		confidenceMask = 30;
		blackPref = true;
		allowReconnect = true;
	}

	public int getClubis()
	{
		return clubis;
	}

	public void setClubis(int clubis)
	{
		this.clubis = clubis;
	}
	
   public int getRankMask()
   {
      return rankMask;
   }
   
   public void setRankMask(int mask)
   {
      rankMask = mask;
   }
   
   public boolean isBlackPref()
   {
      return blackPref;
   }
   
   public void setBlackPref(boolean b)
   {
      blackPref = b;
   }
   
   public int getGameType()
   {
      return gameType;
   }
   
   public void setGameType(int gt)
   {
      gameType = gt;
   }
   
	public int getBoardType()
	{
		return boardType;
	}

	public void setBoardType(int boardType)
	{
		this.boardType = boardType;
	}

	public int getInitTime()
	{
		return initTime;
	}
	
	/**
	 * timePerSide is copied into initTime with no check, so a non-positive value is kept.
	 */
	public void setInitTime(int timePerSide)
	{
		this.initTime = timePerSide;
	}
	
   public boolean isHidden()
   {
      return hidden;	
   }
   
   public void setHidden(boolean hidden)
   {
      this.hidden = hidden;	
   }
   
   public boolean isShuffle()
   {
      return shuffle;
   }
   
   public void setShuffle(boolean shuffle)
   {
      this.shuffle = shuffle;	
   }

   public boolean isRated()
   {
      return rated;	
   }
   
   public void setRated(boolean rated)
   {
      this.rated = rated;	
   }
   
   public boolean isAway()
   {
      return away;
   }
   
   public void setAway(boolean away)
   {
      this.away = away;	
   }

	public boolean isAllowReconnect()
	{
	   return allowReconnect;
	}
	
	public void setAllowReconnect(boolean recon)
	{
	   allowReconnect = recon;
	}
	
	public int getConfidenceMask()
	{
		return confidenceMask;
	}
	
	public void setConfidenceMask(int confidenceMask)
	{
		this.confidenceMask = confidenceMask;
	}
}
