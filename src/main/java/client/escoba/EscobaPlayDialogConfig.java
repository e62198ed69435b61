/*
 * Holds the options for starting an escoba game as a mutable bean. The constructor gives defaults,
 * including 2 players and a points value of 11, and getter and setter pairs read or overwrite each
 * field without checks.
 */
package client.escoba;

public class EscobaPlayDialogConfig
{
   private static final long serialVersionUID = 3478124274870625059L;

	private int timePerMove;
   private boolean hidden;
   private boolean shuffle;    
   private boolean rated;
	private boolean allowReconnect;
	private int rankMask;
	private int confidenceMask;
	private int maxPlayers;
	/**
	 * The constructor never sets this field, so it is 0 on a fresh instance.
	 */
	private int clubis;
	private int points;
	
	public EscobaPlayDialogConfig()
	{
		timePerMove = 20;
		hidden = false;
		shuffle = true;
		rated = true;
		allowReconnect = true;
		// 0xfe sets bits 1 through 7 with bit 0 clear, and 30 is binary 11110.
		rankMask = 0xfe;
		confidenceMask = 30;
		// This default of 2 is half the 4 players that the chinchon, cinquillo and domino configs
		// start with.
		maxPlayers = 2;
		points = 11;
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

	public int getPoints()
	{
		return points;
	}

	/**
	 * Any int is accepted, including zero or a negative number.
	 */
	public void setPoints(int points)
	{
		this.points = points;
	}
}
