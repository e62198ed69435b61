/*
 * Holds the options for starting a chinchon game as a mutable bean. The constructor sets defaults
 * for timing, visibility, shuffling, rating, reconnection, the rank and confidence masks, the
 * player count and the two limits, and each getter and setter pair reads or overwrites one field.
 * No setter checks its input, so any int, including zero or a negative number, is kept as passed.
 */
package client.chinchon;

public class ChinchonPlayDialogConfig
{
   private static final long serialVersionUID = 3478124274870625059L;

	private int timePerMove;
   private boolean hidden;
   private boolean shuffle;    
   private boolean rated;
	private boolean allowReconnect;
	private boolean opWithoutTrumps;
	private int rankMask;
	private int confidenceMask;
	private int maxPlayers;
	private int limitValue;
	private int closeLimit;
	/**
	 * The constructor leaves this field out, so it keeps the int default of 0 until setClubis is
	 * called.
	 */
	private int clubis;
	
	public ChinchonPlayDialogConfig()
	{
		timePerMove = 20;
	   hidden = false;
	   shuffle = true;
	   rated = true;
		allowReconnect = true;
		opWithoutTrumps = false;
	   // 0xfe keeps bit 0 clear and sets bits 1 to 7, and the confidence default of 30 is binary
	   // 11110.
	   rankMask = 0xfe;
		confidenceMask = 30;
		maxPlayers = 4;
		limitValue = 100;
		closeLimit = 5;
	}

	public int getClubis()
	{
		return clubis;
	}

	public void setClubis(int clubis)
	{
		this.clubis = clubis;
	}
	
	public int getTimePerMove()
	{
		return timePerMove;
	}
	
	/**
	 * The parameter is named timeout, but it is copied straight into timePerMove with no
	 * conversion.
	 */
	public void setTimePerMove(int timeout)
	{
		timePerMove = timeout;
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
   
	public boolean isAllowReconnect()
	{
	   return allowReconnect;
	}
	
	public void setAllowReconnect(boolean recon)
	{
	   allowReconnect = recon;
	}
	
	public int getRankMask()
	{
	   return rankMask;
	}
	   
	public void setRankMask(int rankMask)
	{
	   this.rankMask = rankMask;
	}
	
	public int getConfidenceMask()
	{
		return confidenceMask;
	}
	
	public void setConfidenceMask(int confidenceMask)
	{
		this.confidenceMask = confidenceMask;
	}
	
	public int getMaxPlayers()
   {
		return maxPlayers;
   }

	public void setMaxPlayers(int maxPlayers)
   {
		this.maxPlayers = maxPlayers;
   }

	public int getLimitValue()
   {
		return limitValue;
   }

	public void setLimitValue(int limitValue)
   {
		this.limitValue = limitValue;
   }

	public boolean isOpWithoutTrumps()
   {
		return opWithoutTrumps;
   }

	public void setOpWithoutTrumps(boolean opWithoutTrumps)
   {
		this.opWithoutTrumps = opWithoutTrumps;
   }

	public int getCloseLimit()
   {
		return closeLimit;
   }

	public void setCloseLimit(int closeLimit)
   {
		this.closeLimit = closeLimit;
   }
}
