/*
 * Lists open backgammon requests. friendAction creates a request from the setup dialog and
 * subscribes this client to it, and kickAction unsubscribes the client. canJoin filters requests
 * by the confidence and rank bit masks, createRequestPanel fills one shared detail panel,
 * paintCell adds option dots, and getGridPosition places each request by rating and duration.
 */
package lanrivik;

import base.Const;
import base.game.Request;
import base.game.TablePlayer;
import base.game.backgammon.BackContract;
import base.game.backgammon.BackRequest;
import base.game.backgammon.BackgammonPackage;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

public final class BackgammonRequestView extends RequestListPanel {
   /**
    * A single panel is reused for every request, so each createRequestPanel call overwrites what
    * the previous call returned.
    */
   private RequestInfoPanel infoPanel = new RequestInfoPanel((byte) 0);

   protected final String getSubtitle() {
      return Resources.getString(Keys.TITLE).toUpperCase();
   }

   public final void actionStateChanged(BoundAction event) {
      if(event == ActionSet.friendAction) {
         BackRequest request;
         if((request = BackgammonSetupDialog.createRequest()) != null) {
            ((BackgammonPackage)ClientMain.getClient().getPackage(Const.GameId.backgammon)).getRequestFactory().createRequestAndSubscribeClient(request, ClientMain.getClient());
         }
      } else if(event == ActionSet.kickAction) {
         ((BackgammonPackage)ClientMain.getClient().getPackage(Const.GameId.backgammon)).getRequestFactory().unsubscribeClient(ClientMain.getClient());
      }

   }

   public final boolean canJoin(Request request) {
      BackRequest backRequest;
      // The creator in seat 0 may always rejoin. Anyone else needs their rank's ordinal bit set in
      // both masks; for example, ordinal 2 gives mask 4, which must be present.
      if(((TablePlayer)(backRequest = (BackRequest)request).getPlayers().get(0)).getId() != ClientMain.userData.getId()) {
         int mask = 1 << ClientMain.userData.getConfidenceRank().ordinal();
         if((backRequest.getConfidenceMask() & mask) == 0) {
            return false;
         }

         mask = 1 << Const.PlayerRank.playerRank(ClientMain.userTableData.getStatistics(Const.GameId.backgammon).getRating()).ordinal();
         if((backRequest.getRankMask() & mask) == 0) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final JComponent createRequestPanel(Request request) {
      BackRequest backRequest = (BackRequest)request;
      BackContract contract = (BackContract)backRequest.getContract();
      this.infoPanel.updateRequest(backRequest);
      String text = contract.hasOption(1) ? Resources.getString(Keys.TYPE_WITH_OPTION) : Resources.getString(Keys.TYPE_PLAIN);
      this.infoPanel.stakeLabel.setText(text);
      // initialTime is in milliseconds, so 30000 is shown as 30 with the unit and suffix.
      text = backRequest.getInitialTime() / 1000 + Keys.SEPARATOR + Resources.getString(Keys.TIME_UNIT) + Keys.SEPARATOR + Resources.getString(Keys.TIME_SUFFIX);
      this.infoPanel.timeLabel.setText(text);
      int scoreLimit = contract.getScoreLimit();
      this.infoPanel.scoreLimitLabel.setText(BackgammonSetupDialog.decorateNumber(scoreLimit));
      return this.infoPanel;
   }

   @Override
   public final void paintCell(Graphics graphics, Request request, JComponent component) {
      BackRequest backRequest = (BackRequest)request;
      super.paintCell(graphics, backRequest, component);
      int options = ((BackContract)backRequest.getContract()).getOptions();
      (new DotIcon2(options)).paintIcon(component, graphics, 1, 1);
   }

   // x grows with the estimated duration, y falls with the average rating; both kept within 1..99
   protected final Point getGridPosition(Request request) {
      BackRequest backRequest = (BackRequest)request;
      int y;
      // For example, an average rating of 2300 gives 100 - 100*1300/2600 = 50. A rating of 1000
      // gives 100, which is clamped to 99.
      if((y = 100 - 100 * (backRequest.getAveragePlayerRating() - 1000) / 2600) <= 0) {
         y = 1;
      }

      if(y >= 100) {
         y = 99;
      }

      // Whole minutes minus 20. For example, 35 minutes gives 15, which maps to 14*99/40 = 34.
      // Sixty minutes or more gives 99, and 21 minutes or less is clamped to 1.
      int x = backRequest.getEstimatedTime() / 1000 / 60;
      x += -20;
      if(x >= 40) {
         x = 99;
      } else {
         x = (x - 1) * 99 / 40;
      }

      if(x <= 0) {
         x = 1;
      }

      if(x >= 100) {
         x = 99;
      }

      return new Point(x, y);
   }
}
