/*
 * Renders trivia requests for the request list. paintCell draws the base cell and then a
 * player-count dot icon, and createRequestPanel refills one shared info panel. canJoin screens the
 * client, and getGridPosition places a request on a 100-by-100 board by rating and time.
 * actionStateChanged creates or leaves requests through the trivia request factory.
 */
package lanrivik;

import base.Const;
import base.Const;
import base.game.Request;
import base.game.trivia.TrContract;
import base.game.trivia.TrPlayer;
import base.game.trivia.TrRequest;
import base.game.trivia.TriviaPackage;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * Returns and draws component for request of a trivia game
 *
 */
public final class TriviaRequestRenderer extends RequestListPanel
{
	/** Request info panel */
	private TriviaInfoPanel infoPanel;
	/** Player count icon */
	private RankDotsIcon dotIcon = new RankDotsIcon();
	
	/**
	 * Ctor.
	 */
	public TriviaRequestRenderer()
	{
		infoPanel = new TriviaInfoPanel();
	}
	
	protected final String getSubtitle()
	{
		return Resources.getString(Keys.TRIVIA_TITLE).toUpperCase();
	}

	public final void actionStateChanged(BoundAction clientEvent)
	{
		if (clientEvent == ActionSet.friendAction)
		{
			// A null result from the prompt means nothing is created.
			TrRequest request = TriviaGameDialog.promptRequest();
			if (request != null)
				/* create the request and subscribe the client to it */
				((TriviaPackage)(ClientMain.getClient().getPackage(Const.GameId.trivia)))
					.getRequestFactory().
						createRequestAndSubscribeClient(
							request, ClientMain.getClient());
		}
		else if (clientEvent == ActionSet.kickAction)
			/* unsubscribe the client */
			((TriviaPackage)(ClientMain.getClient().getPackage(Const.GameId.trivia)))
				.getRequestFactory().unsubscribeClient(ClientMain.getClient());
	}

	public final boolean canJoin(Request request)
	{
		// Checks run in order. An empty player list rejects, and the client as first player
		// accepts before any mask check. The confidence and topic rank then each select one mask
		// bit by ordinal, so ordinal 2 tests bit value 4.
		TrRequest triviaRequest = (TrRequest)request;
		
		/* request with removed player */
		if (triviaRequest.getPlayers().size() == 0)
			return false;
		
		/* if the first player is the client, it is eligible */
		if (((TrPlayer)triviaRequest.getPlayers().get(0)).getId() == ClientMain.userData.getId())
			return true;
		
		/* player confidence */
		if ((triviaRequest.getConfidenceMask() &
			(1 << ClientMain.userData.getConfidenceRank().ordinal())) == 0)
			return false;
		
		/* player rank */
		if ((triviaRequest.getRankMask() & (1 <<
			Const.PlayerRank.playerRank(ClientMain.userTriviaData.
				getStatistics(((TrContract)triviaRequest.getContract()).getTopicID()).
				getRating()).ordinal())) == 0)
			return false;

		/* 
		 * all checks have been made and there is no reason the
		 * request ought to be rejected
		 */
		return true;
	}

	@Override
	public final JComponent createRequestPanel(Request request)
	{
		final TrRequest triviaRequest = (TrRequest)request;
		// Every call returns the same panel, so it shows only the latest request.
		infoPanel.updateFromRequest(triviaRequest);
		return infoPanel;
	}

	@Override
	public final void paintCell(Graphics graphics, Request request,
		JComponent controllerComp)
	{
		final TrRequest triviaRequest = (TrRequest)request;
		
		super.paintCell(graphics, request, controllerComp);

		// Before the game starts, the icon draws min-players cells, so min 2 with three players
		// gives two filled cells. Once started, it draws min(max, players + 1) cells, so max 6
		// with three players shows three filled cells and one outlined.
		dotIcon.setCount(triviaRequest.getMinPlayers());
		dotIcon.setTotal(triviaRequest.getMaxPlayers());
		dotIcon.setFilled(triviaRequest.getPlayers().size());
		dotIcon.setAnimated(triviaRequest.isGameStarted());
		dotIcon.paintIcon(controllerComp, graphics, 1, 1);
	}

	protected final Point getGridPosition(Request request)
	{
		final int MIN_ELO_RATING = 1000;
		final int MAX_ELO_RATING = 3600;
		final int MAX_ESTIMATED_TIME = 60;
		
		final TrRequest triviaRequest = (TrRequest)request;
		final int boardSize = 100;
		
		// A rating of 1000 gives row 100, 2300 gives row 50 and 3600 gives row 0, so higher
		// ratings sit nearer row 0.
		int row = boardSize - boardSize *
			(triviaRequest.getAveragePlayerRating() - MIN_ELO_RATING) /
				(MAX_ELO_RATING - MIN_ELO_RATING);
		
		int eTime = triviaRequest.getEstimatedTime() / 1000 / 60;
		int column;
		
		if (eTime >= MAX_ESTIMATED_TIME)
			column = boardSize - 1;
		else
			column = (boardSize - 1) * (eTime - 1) / MAX_ESTIMATED_TIME;
		 
		/* keep the position inside the board */
		if (row <= 0)
			row = 1;
		// The row of 100 for a rating of 1000 becomes 99 here, and ratings above 3600 give a row
		// of 0 or less, which becomes 1.
		if (row >= boardSize)
			row = boardSize - 1;
		if (column <= 0)
			column = 1;
		if (column >= boardSize)
			column = boardSize - 1;
		
		return new Point(column, row);
	}
	
}
