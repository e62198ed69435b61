/*
 * Holds the options for starting a domino game as a mutable bean. The constructor sets defaults,
 * including two boolean rule options that both start off, and each getter and setter pair reads or
 * replaces a single field. Nothing validates input, so the player count and limit accept any int,
 * and the two option flags can be combined freely.
 */
package client.domino;

public class DominoPlayDialogConfig
{
   private static final long serialVersionUID = 3478124274870625059L;

	private int timePerMove;
   private boolean hidden;
   private boolean shuffle;    
   private boolean rated;
	private boolean allowReconnect;
	private boolean opExtraBonus;
	private boolean opLimitGames;
	private int rankMask;
	private int confidenceMask;
	private int maxPlayers;
	private int limitValue;
	/**
	 * The constructor skips this field, so it holds the Java int default of 0 until it is set.
	 */
	private int clubis;
	
	public DominoPlayDialogConfig()
	{
		timePerMove = 20;
	   hidden = false;
	   shuffle = true;
	   rated = true;
		allowReconnect = true;
		opExtraBonus = false;
		opLimitGames = false;
	   // As binary, 0xfe is 11111110 and 30 is 11110, so bit 0 is clear in both default masks.
	   rankMask = 0xfe;
		confidenceMask = 30;
		maxPlayers = 4;
		limitValue = 100;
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
	 * timePerMove takes the timeout argument unchanged, whatever its sign or size.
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

	public boolean isOpExtraBonus()
   {
		return opExtraBonus;
   }

	public void setOpExtraBonus(boolean opExtraBonus)
   {
		this.opExtraBonus = opExtraBonus;
   }

	public boolean isOpLimitGames()
   {
		return opLimitGames;
   }

	public void setOpLimitGames(boolean opLimitGames)
   {
		this.opLimitGames = opLimitGames;
   }

	public int getLimitValue()
   {
		return limitValue;
   }

	public void setLimitValue(int limitValue)
   {
		this.limitValue = limitValue;
   }
}
