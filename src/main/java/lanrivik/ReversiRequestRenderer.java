/*
 * Renders reversi requests in a list and handles the list's actions. One shared RequestInfoPanel3
 * is refilled for each request and returned, and paintCell overlays a FocusMarkIcon built from the
 * contract flags. friendAction shows the request dialog and, unless it returns null, creates a
 * request through the reversi package's factory. kickAction unsubscribes the client from that
 * factory.
 */
package lanrivik;

import base.Const;
import base.game.Request;
import base.game.TablePlayer;
import base.game.reversi.RevContract;
import base.game.reversi.RevRequest;
import base.game.reversi.ReversiPackage;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;

public final class ReversiRequestRenderer extends RequestListPanel {

  private RequestInfoPanel3 infoPanel;

  public ReversiRequestRenderer() {
    this.infoPanel = new RequestInfoPanel3();
    // Flag bits 512 and 256 get a white disc and a dark grey disc.
    this.infoPanel.setFlagIcon(512, new DiscIcon(Color.white));
    this.infoPanel.setFlagIcon(256, new DiscIcon(new Color(80, 80, 80)));
  }

  protected final String getSubtitle() {
    return Resources.get(Keys.titleKey).toUpperCase();
  }

  public final void actionStateChanged(BoundAction e) {
    if (e == ActionSet.friendAction) {
      RevRequest r = ReversiPlayDialog.showRequestDialog();
      if (r != null) {
        ReversiPackage pack = (ReversiPackage)ClientMain.getClient().getPackage(Const.GameId.reversi);
        pack.getRequestFactory().createRequestAndSubscribeClient(r, ClientMain.getClient());
      }
    } else if (e == ActionSet.kickAction) {
      ReversiPackage pack = (ReversiPackage)ClientMain.getClient().getPackage(Const.GameId.reversi);
      pack.getRequestFactory().unsubscribeClient(ClientMain.getClient());
    }
  }

  public final boolean canJoin(Request request) {
    RevRequest r = (RevRequest)request;
    // A user who is player 0 of the request always passes. Anyone else must have the bit for their
    // confidence rank and the bit for their reversi rating rank set in the request's masks.
    if (((TablePlayer)r.getPlayers().get(0)).getId() != ClientMain.userData.getId()) {
      // Each rank maps to one bit by its ordinal: ordinal 3 gives 1 << 3 = 8, so a mask of 12
      // admits ordinals 2 and 3.
      int confMask = 1 << ClientMain.userData.getConfidenceRank().ordinal();
      if ((r.getConfidenceMask() & confMask) == 0) return false;
      int rankMask = 1 << Const.PlayerRank.playerRank(ClientMain.userTableData.getStatistics(Const.GameId.reversi).
                                                                getRating()).ordinal();
      if ((r.getRankMask() & rankMask) == 0) return false;
    }
    return true;
  }

  @Override
  public final JComponent createRequestPanel(Request request) {
    RevRequest r = (RevRequest)request;
    RevContract contract = (RevContract)r.getContract();
    this.infoPanel.updateRequest(r);
    String text = contract.isAnti() ? Resources.get(Keys.antiName) : Resources.get(Keys.standardName);
    text += Keys.nameSeparator +
            (contract.isLarge() ? Keys.largeLabel : Keys.smallLabel);
    this.infoPanel.contractLabel.setText(text);
    // Initial time is divided by 60000 and truncated, so both 300000 and 330000 show 5.
    text = (r.getInitialTime() / 1000 / 60) + Keys.spacer + Resources.get(Keys.minutesUnit);
    this.infoPanel.timeLabel.setText(text);
    return this.infoPanel;
  }

  @Override
  public final void paintCell(Graphics graphics, Request request, JComponent owner) {
    RevRequest rev = (RevRequest)request;
    super.paintCell(graphics, request, owner);
    Icon icon = new FocusMarkIcon(((RevContract)rev.getContract()).getFlags());
    icon.paintIcon(owner, graphics, 1, 1);
  }

}
