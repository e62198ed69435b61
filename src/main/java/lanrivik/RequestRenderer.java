/*
 * Renders and filters brisca game requests in the request list. The friend action opens a dialog
 * and creates a subscribed request, and the kick action unsubscribes the client. One shared info
 * panel and dot icon are refreshed on each render call, and getGridPosition places a request on a
 * 1..99 grid by time and rating.
 */
package lanrivik;

import base.Const;
import base.game.Request;
import base.game.TablePlayer;
import base.game.brisca.BriscaContract;
import base.game.brisca.BriscaPackage;
import base.game.brisca.BriscaRequest;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * Request renderer for this game.
 */
@SuppressWarnings("serial")
public final class RequestRenderer extends RequestListPanel
{
	/**
	 * Reused for every request, so each call overwrites the previous request's values.
	 */
	private RequestInfoPanel2 infoPanel;
	private DotIcon iconPanel;
	
	public RequestRenderer()
	{
		this.iconPanel = new DotIcon();
		this.infoPanel = new RequestInfoPanel2();
	}
	
	//=== host toolbar
	
	protected final String getSubtitle()
	{
		return Resources.get(Keys.RENDERER_TITLE).toUpperCase();
	}
	
	//=== browser
	
	public final void actionStateChanged(BoundAction action)
	{
		if (action == ActionSet.friendAction)
		{
			// new game: ask the user to configure a new request
			BriscaRequest request = BriscaPlayDialog.showDialog();
			
			if (request != null)
			{
				BriscaPackage gamePackage = (BriscaPackage)(ClientMain.getClient().getPackage(Const.GameId.brisca));
				gamePackage.getRequestFactory().createRequestAndSubscribeClient(request, ClientMain.getClient());
			}
		}
		else if (action == ActionSet.kickAction)
		{
			// cancel game
			BriscaPackage gamePackage = (BriscaPackage)(ClientMain.getClient().getPackage(Const.GameId.brisca));
			gamePackage.getRequestFactory().unsubscribeClient(ClientMain.getClient());
		}
	}

	public final boolean canJoin(Request request)
	{
		// Player index 0 is treated as the host; when it is the current user, both mask checks are
		// skipped.
		BriscaRequest tRequest = (BriscaRequest)request;
		
		// host request can not be filtered
		if (((TablePlayer)tRequest.getPlayers().get(0)).getId() != ClientMain.userData.getId())
		{
			// current user must match confidence mask
			int myConfidenceBit = 1 << ClientMain.userData.getConfidenceRank().ordinal();
			// Example: confidence ordinal 2 gives bit 4; a mask of 3 lacks it, so canJoin returns
			// false. The rank check below works the same way.
			if ((tRequest.getConfidenceMask() & myConfidenceBit) == 0)
				return false;
			
			// current user must match rank mask
			int rankIndex = Const.PlayerRank.playerRank(ClientMain.userTableData.getStatistics(Const.GameId.brisca).getRating()).ordinal();
			int myRankBit = 1 << rankIndex;
			if ((tRequest.getRankMask() & myRankBit) == 0)
				return false;
		}
		
		return true;
	}
	
	//=== renderer
	
	@Override
	public final JComponent createRequestPanel(Request request)
	{
		BriscaRequest tRequest = (BriscaRequest)request;
		
		// general info
		infoPanel.updateRequest(tRequest);

		// display contract points
		BriscaContract contract = (BriscaContract)tRequest.getContract();		
		String pointsText = contract.getPoints() + Keys.DIALOG_TITLE;
		infoPanel.pointsLabel.setText(pointsText);
		
		// display initial time
		String st = ((tRequest.getInitialTime() / 1000) + Keys.TEXT_SEPARATOR + Resources.get(Keys.TIME_UNIT) +
			Keys.TEXT_SEPARATOR + Resources.get(Keys.TIME_SUFFIX));
		// Milliseconds were divided by 1000 above, truncating, so 90500 ms shows as 90.
		infoPanel.timeLabel.setText(st);
		
		String sz = Resources.get(Keys.REQUEST_SUMMARY);
		if (tRequest.getMaxPlayers() < 4)
			sz += Keys.TEXT_SEPARATOR + contract.getPoints();
		
		return infoPanel;
	}

	@Override
	public final void paintCell(Graphics g, Request request, JComponent container)
	{
		BriscaRequest tRequest = (BriscaRequest)request;

		// paint background
		super.paintCell(g, request, container);
		
		// paint players
		iconPanel.setDotCount(tRequest.getMaxPlayers());
		// Dots are filled for joined players out of the maximum seats.
		iconPanel.setFilledCount(tRequest.getPlayers().size());
		iconPanel.paintIcon(container, g, 1, 1);
	}

	protected final Point getGridPosition(Request request)
	{
		BriscaRequest tRequest = (BriscaRequest)request;
		
		// calculate rating point: low means newbies, high means pros
		int y = 100 - (100 * (tRequest.getAveragePlayerRating() - 1000)) / 2600;

		// Rating 2300 gives 100 - 130000/2600 = 50; rating 1000 gives 100, which is clamped to 99
		// so the point stays inside the grid.
		if (y <= 0)
			y = 1;
		if (y >= 100)
			y = 99;
		
		// calculate time point: linear over the first hour
		int x = 0;

		// Milliseconds become whole minutes: 600000 ms is 10 minutes, giving x = 9*99/60 = 14; one
		// minute or less gives x <= 0, later raised to 1.
		int minutes = (tRequest.getEstimatedTime() / 1000) / 60;
		if (minutes >= 60)
			x = 99;
		else
			x = (minutes - 1) * 99 / 60;
		
		if (x <= 0)
			x = 1;
		if (x >= 100)
			x = 99;
		
		return new Point(x, y);
	}
}
