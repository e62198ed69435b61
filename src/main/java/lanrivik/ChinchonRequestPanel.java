/*
 * Adapts the request list to chinchon game requests. It decides which open requests the current
 * user may join, fills a shared info panel with a request's time, limit and free-card settings,
 * and paints a player-count icon in each cell. It also places each request on a grid by average
 * rating and estimated duration. Every incoming Request is cast to ChiRequest, so only chinchon
 * requests are expected.
 */
package lanrivik;

import base.Const;
import base.game.Request;
import base.game.TablePlayer;
import base.game.chinchon.ChiContract;
import base.game.chinchon.ChiRequest;
import base.game.chinchon.ChinchonPackage;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

public final class ChinchonRequestPanel extends RequestListPanel {
  /**
   * One info panel and one icon are reused for every request, so each call overwrites what the
   * previous call set.
   */
  private ChinchonInfoPanel view = new ChinchonInfoPanel();
  private PlayerCountIcon icon = new PlayerCountIcon();

  public ChinchonRequestPanel() {
  }

  @Override
  protected final String getSubtitle() {
    return Resources.get(Assets.CHINCHON_TITLE).toUpperCase();
  }

  public final void actionStateChanged(BoundAction e) {
    // friendAction opens the creation dialog and, unless it returns null, creates the request
    // through the chinchon package's factory and subscribes this client; kickAction unsubscribes
    // the client from that factory.
    if (e==ActionSet.friendAction) {
      ChiRequest request = ChinchonCreateDialog.showDialog();
      if (request != null)
        ((ChinchonPackage)ClientMain.getClient().getPackage(Const.GameId.chinchon)).getRequestFactory().createRequestAndSubscribeClient(request, ClientMain.getClient());
    } else if (e==ActionSet.kickAction) {
      ((ChinchonPackage)ClientMain.getClient().getPackage(Const.GameId.chinchon)).getRequestFactory().unsubscribeClient(ClientMain.getClient());
    }
  }

  @Override
  public final boolean canJoin(Request _request) {
    ChiRequest request = (ChiRequest)_request;
    // A user whose id matches the first listed player skips both mask filters below.
    if (((TablePlayer)request.getPlayers().get(0)).getId()==ClientMain.userData.getId()) {
      return true;
    } else {
      // Solo aceptamos si estamos dentro del nivel de confianza.
      int myConfidenceRank = 1 << ClientMain.userData.getConfidenceRank().ordinal();
      if ((request.getConfidenceMask() & myConfidenceRank)==0) {
        return false;
      }
      // Filtro por rango.
      int myRank = 1 << Const.PlayerRank.playerRank(ClientMain.userTableData.getStatistics(Const.GameId.chinchon).getRating()).ordinal();
      if ((request.getRankMask() & myRank)==0) {
        return false;
      }
      return true;
    }
  }

  @Override
	public final JComponent createRequestPanel(Request _request) {
    ChiRequest request = (ChiRequest)_request;
    view.updateRequest(request);
    ChiContract contract = (ChiContract)request.getContract();
    view.timeLabel.setText(request.getInitialTime()/1000 + Assets.BLANK + Resources.get(Assets.TIME_UNIT) + Assets.DELIMITER + Resources.get(Assets.TIME_QUALIFIER));
    view.limitLabel.setText(ChinchonCreateDialog.limitLabel(contract.getLimitValue()));
    String expr = "";
    if (contract.hasOption(2))
      expr = Resources.get(Assets.FREE_CARDS_OPTION_ON);
    else
      expr = Resources.get(Assets.FREE_CARDS_OPTION_OFF);
    expr += Assets.DELIMITER + contract.getMaxFreeCardsPoints();
    view.freeCardsLabel.setText(expr);
    return view;
  }

  @Override
  public final void paintCell(Graphics g, Request _request, JComponent c) {
    super.paintCell(g, _request, c);
    ChiRequest request = (ChiRequest)_request;
    icon.setCardCount(request.getMaxPlayers());
    icon.setFilledCount(request.getPlayers().size());
    icon.paintIcon(c, g, 1, 1);
  }

  @Override
  protected final Point getGridPosition(Request _request) {
    ChiRequest request = (ChiRequest)_request;
    // An average rating of 2300 gives 100-100*1300/2600 = 50, so higher ratings get smaller y;
    // both axes are clamped to 1..99.
    int y = 100 - 100*(request.getAveragePlayerRating()-1000)/2600;
    if (y <= 0) y = 1;
    if (y >= 100) y = 99;
    int minutes = request.getEstimatedTime()/1000/60;
    // A 31-minute estimate gives 30*99/60 = 49, an hour or more gives 99, and 0 or 1 minute ends
    // at 1 after clamping.
    int time = (minutes>=60)?99:(minutes - 1)*99/60;
    if (time <= 0) time = 1;
    if (time >= 100) time = 99;
    return new Point(time, y);
  }
}
