/*
 * Lists poker requests. It creates or withdraws the user's own request from toolbar actions and
 * decides whether the user may join a request by its rank and confidence masks. It also draws each
 * request's seat icon and places each request on a grid by rating and duration. One shared header
 * panel is refilled for whichever request is asked about.
 */
package lanrivik;

import base.Const;
import base.game.Request;
import base.game.TablePlayer;
import base.game.poker.PokerPackage;
import base.game.poker.PokerRequest;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

public final class PokerRequestPanel
  extends RequestListPanel
{
  private PokerRequestHeader header;
  private PlayerCountIcon3 seatIcon = new PlayerCountIcon3();
  
  public PokerRequestPanel()
  {
    header = new PokerRequestHeader((byte)0);
  }
  
  protected final String getSubtitle()
  {
    return Resources.get(Assets.POKER_REQUEST_TITLE).toUpperCase();
  }
  
  /**
   * friendAction opens PokerCreateDialog and subscribes the client to the new request, and
   * kickAction unsubscribes the client.
   */
  public final void actionStateChanged(BoundAction event)
  {
    if (event == ActionSet.friendAction)
    {
      PokerRequest r = PokerCreateDialog.showAndCreateRequest();
      if (r != null) {
        ((PokerPackage)ClientMain.getClient().getPackage(Const.GameId.poker)).getRequestFactory().createRequestAndSubscribeClient(r, 
          ClientMain.getClient());
      }
    }
    else if (event == ActionSet.kickAction)
    {
      ((PokerPackage)ClientMain.getClient().getPackage(Const.GameId.poker)).getRequestFactory().unsubscribeClient(ClientMain.getClient());
    }
  }
  
  public final boolean canJoin(Request request)
  {
    PokerRequest pokerRequest = (PokerRequest)request;
    // The first player is compared with the current user, who may always join when they match.
    if (((TablePlayer)pokerRequest.getPlayers().get(0)).getId() == ClientMain.userData.getId()) {
      return true;
    }
    // Uses one bit per ordinal: a confidence ordinal of 2 needs bit 4 set in the request's mask.
    int confidenceBit = 1 << ClientMain.userData.getConfidenceRank().ordinal();
    if ((pokerRequest.getConfidenceMask() & confidenceBit) == 0) {
      return false;
    }
    // The rank comes from the user's poker rating through Const.PlayerRank.playerRank.
    int rankBit = 1 << Const.PlayerRank.playerRank(ClientMain.userTableData.getStatistics(Const.GameId.poker).getRating()).ordinal();
    if ((pokerRequest.getRankMask() & rankBit) == 0) {
      return false;
    }
    return true;
  }
  
  @Override
  public final JComponent createRequestPanel(Request request)
  {
    PokerRequest r = (PokerRequest)request;
    // Always returns the single shared header, so a panel returned earlier changes when another
    // request is shown.
    PokerRequestPanel panel = this;
    
    panel.header.updateRequest(r);
    r.getContract();
    
    PokerRequestHeader headerPanel = panel.header;
    String str = r.getInitialTime() / 1000 + Assets.SPACE + Resources.get(Assets.POKER_REQUEST_MIN) + Assets.SEMICOLON + Resources.get(Assets.POKER_REQUEST_OPT);
    
    headerPanel.timeLabel.setText(str);
    return panel.header;
  }
  
  @Override
  public final void paintCell(Graphics g, Request request, JComponent c)
  {
    PokerRequest r = (PokerRequest)request;
    JComponent comp = c;
    PokerRequest pokerRequest = r;
    Graphics g2 = g;
    PokerRequestPanel panel = this;
    super.paintCell(g2, pokerRequest, comp);
    panel.seatIcon.setDotCount(pokerRequest.getMaxPlayers());
    panel.seatIcon.setFilledCount(pokerRequest.getPlayers().size());
    // Draws the seat icon at offset 1,1 on top of the standard cell painting.
    panel.seatIcon.paintIcon(comp, g2, 1, 1);
  }
  
  // x from estimated duration, y from average rating, both clamped to 1..99
  protected final Point getGridPosition(Request request)
  {
    PokerRequest r = (PokerRequest)request;
    int i;
    // Rating 1000 maps to 100 and is clamped to 99, 2300 maps to 50, and 3600 or above gives 1, so
    // stronger tables get a smaller y.
    if ((i = 100 - 100 * (r.getAveragePlayerRating() - 1000) / 2600) <= 0) {
      i = 1;
    }
    if (i >= 100) {
      i = 99;
    }
    int j;
    // 31 minutes gives 30 * 99 / 60 = 49, 60 or more gives 99, and under two minutes ends at 1
    // after clamping.
    if ((j = r.getEstimatedTime() / 1000 / 60) >= 60) {
      j = 99;
    } else {
      j = (j - 1) * 99 / 60;
    }
    if (j <= 0) {
      j = 1;
    }
    if (j >= 100) {
      j = 99;
    }
    return new Point(j, i);
  }
}
