/*
 * Renders parchis game requests in the request list and handles the create and leave actions for
 * them. The list calls canJoin to filter requests by the client's confidence rank and rating rank,
 * createRequestPanel to fill the shared detail panel, paintCell to draw a player-count icon in
 * each row, and getGridPosition to place each request on a 1 to 99 grid by estimated time and
 * average rating. The friend action submits a request built by a dialog through the parchis
 * package's request factory, and the kick action unsubscribes the client there.
 */
package lanrivik;

import base.Const;
import base.game.Request;
import base.game.parchis.ParContract;
import base.game.parchis.ParRequest;
import base.game.parchis.ParchisPackage;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * Request renderer used by the parchis module.
 *
 */
public final class ParchisRequestRenderer extends RequestListPanel
{
  /**
   * One panel instance serves every request: createRequestPanel overwrites its labels on each call
   * and returns it, so only the most recently prepared request's details are shown.
   */
  private RequestDetailPanel detailPanel = new RequestDetailPanel();

  @Override
  protected final String getSubtitle()
  {
    return Resources.get(Keys.titleKey).toUpperCase();
  }

  /**
   * Handle an action.
   * 
   */
  @Override
  public final void actionStateChanged(BoundAction action)
  {
    if (action == ActionSet.friendAction)
    {
      ParRequest request;

      // A null result from the dialog means no request was built, and nothing is submitted.
      if ((request = ParchisPlayDialog.createRequest()) != null)
      {
        ((ParchisPackage) ClientMain.getClient().getPackage(Const.GameId.parchis)).getRequestFactory().
                createRequestAndSubscribeClient(request, ClientMain.getClient());
      }
    }
    else if (action == ActionSet.kickAction)
    {
      ((ParchisPackage) ClientMain.getClient().getPackage(Const.GameId.parchis)).getRequestFactory().
              unsubscribeClient(ClientMain.getClient());
    }
  }

  @Override
  public final boolean canJoin(Request gameRequest)
  {
    ParRequest request;

    // The cast assumes the list only passes parchis requests; any other Request type raises
    // ClassCastException.
    request = (ParRequest) gameRequest;

    // requests belonging to client player always match
    if (request.getPlayers().get(0).getId() == ClientMain.userData.getId())
    {
      return true;
    }

    // check if confidence levels that the request matches are the
    // confidence rank of the client player
    if ((request.getConfidenceMask() & (1 << ClientMain.userData.getConfidenceRank().ordinal())) == 0)
    {
      // Each bit of the confidence mask stands for one confidence rank by ordinal. With ordinal 2
      // the test is mask & 4, so a mask of 3 gives 0 and the request is rejected.
      return false;
    }

    // check if rank levels that the request matches are the rank
    // of the client player
    if ((request.getRankMask() & (1 << Const.PlayerRank.playerRank(
            ClientMain.userTableData.getStatistics(Const.GameId.parchis).getRating()).ordinal())) == 0)
    {
      // The same bit test, using the rank that Const.PlayerRank.playerRank derives from the
      // client's parchis rating.
      return false;
    }
    return true;
  }

  @Override
  public final JComponent createRequestPanel(Request gameRequest)
  {
    ParRequest request;
    ParContract contract;
    StringBuffer text;
    String string;
    RequestDetailPanel tableInfo;

    request = (ParRequest) gameRequest;
    contract = (ParContract) request.getContract();
    tableInfo = detailPanel;
    tableInfo.updateRequest(request);
    // add the time of the request
    string = request.getInitialTime() / 1000
            + Keys.space
            + Resources.get(Keys.secondsKey)
            + Keys.unitSeparator
            + Resources.get(Keys.waitKey);
    // Initial time is in milliseconds, and integer division truncates, so 45999 ms shows as 45
    // seconds.
    tableInfo.timeLabel.setText(string);
    text = new StringBuffer();
    // Options are checked in the order 1, 2, 16, 4, which fixes the display order. Each adds the
    // first three characters of its label, so every option label must be at least three characters
    // long.
    if (contract.hasOption(1))
    {
      text.append(Resources.get(Keys.option1Key).substring(0, 3));
    }
    if (contract.hasOption(2))
    {
      text.append(Resources.get(Keys.option2Key).substring(0, 3));
    }
    if (contract.hasOption(16))
    {
      text.append(Resources.get(Keys.option16Key).substring(0, 3));
    }
    if (contract.hasOption(4))
    {
      text.append(Resources.get(Keys.option4Key).substring(0, 3));
    }
    // With no options set the buffer stays empty and the no-options text is shown instead.
    tableInfo.optionsLabel.setText(text.length() == 0 ? Resources.get(Keys.noOptionsKey)
            : text.toString());
    return detailPanel;
  }

  @Override
  public final void paintCell(Graphics g, Request gameRequest, JComponent listItem)
  {
    ParRequest request;
    int maxPlayers;
    int numberOfPlayers;
    ParContract contract;

    request = (ParRequest) gameRequest;
    // The superclass paints first so the icon drawn afterwards sits on top of the row.
    super.paintCell(g, request, listItem);
    maxPlayers = request.getMaxPlayers();
    // get the number of already joined players
    numberOfPlayers = request.getPlayers().size();
    contract = (ParContract) request.getContract();
    contract.getFlags();
    // get the request icon and show it in the row
    new PlayerCountIcon4(maxPlayers, numberOfPlayers).paintIcon(listItem, g, 1, 1);
  }

  @Override
  protected final Point getGridPosition(Request request)
  {
    ParRequest parRequest;
    int ratingFactor;
    int timeFactor;

    parRequest = (ParRequest) request;
    // Rating maps linearly so 1000 gives 100 and 3600 gives 0. For example, 2300 gives 100 -
    // 130000 / 2600 = 50. The result is then clamped to 1..99.
    ratingFactor = 100 - (100 * (parRequest.getAveragePlayerRating() - 1000)) / 2600;
    if (ratingFactor <= 0)
    {
      ratingFactor = 1;
    }
    if (ratingFactor >= 100)
    {
      ratingFactor = 99;
    }
    // compute the time factor
    timeFactor = (parRequest.getEstimatedTime() / 1000) / 60 - 20;
    // Minutes beyond 20 are scaled. For 45 minutes, 25 becomes (25 - 1) * 99 / 40 = 59. Sixty
    // minutes or more gives 99, and 21 minutes or less ends at or below 0, which is then clamped
    // to 1.
    timeFactor = timeFactor >= 40 ? 99 : (timeFactor - 1) * 99 / 40;
    if (timeFactor <= 0)
    {
      timeFactor = 1;
    }
    if (timeFactor >= 100)
    {
      timeFactor = 99;
    }
    // x is the time factor and y is the rating factor, both within 1..99.
    return new Point(timeFactor, ratingFactor);
  }
}
