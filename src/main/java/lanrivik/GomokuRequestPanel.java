/*
 * Gomoku version of the request list. In response to two actions, it creates or withdraws the
 * client's own request through the gomoku package's request factory. It filters which requests the
 * user may join using bit masks. Request details are shown in one shared InfoPanel2 that is
 * refilled for each request.
 */
package lanrivik;

import base.Const;
import base.Const;
import base.game.Request;
import base.game.TablePlayer;
import base.game.gomoku.GomokuContract;
import base.game.gomoku.GomokuPackage;
import base.game.gomoku.GomokuRequest;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public final class GomokuRequestPanel extends RequestListPanel {
    
    public GomokuRequestPanel() {
        panel = new InfoPanel2();
        panel.setFlagIcon(512, new ImageIcon(Resources.getImage(Keys.GOMOKU_ICON_512)));
        panel.setFlagIcon(256, new ImageIcon(Resources.getImage(Keys.GOMOKU_ICON_256)));
    }

    @Override
    protected String getSubtitle() {
        return Resources.get(Keys.GOMOKU_NAME).toUpperCase();
    }
    
    @Override
    public void actionStateChanged(BoundAction e) {
        // Creating a request goes through a dialog, and a null result leaves everything unchanged.
        if (e == ActionSet.friendAction) {
            GomokuRequest r = GomokuPlayDialog.promptRequest();
            
            if (r != null) {
				GomokuPackage pack = (GomokuPackage) ClientMain.getClient().
                        getPackage(Const.GameId.gomoku);
                pack.getRequestFactory().createRequestAndSubscribeClient(
                        r, ClientMain.getClient());
            }
        } else if (e == ActionSet.kickAction) {
            GomokuPackage pack = (GomokuPackage) ClientMain.getClient().
                    getPackage(Const.GameId.gomoku);
            pack.getRequestFactory().unsubscribeClient(ClientMain.getClient());
        }
    }
    
    @Override
    public boolean canJoin(Request request) {
        GomokuRequest gomokuRequest = (GomokuRequest) request;
        
        TablePlayer player = gomokuRequest.getPlayers().get(0);
        
        // The user's own request, where they are the first player, can always be joined; for any
        // other request both checks below must pass.
        if (player.getId() != ClientMain.userData.getId()) {
            // Each rank becomes one bit by its ordinal: ordinal 2 gives mask 4, so a request whose
            // mask is 3 rejects the user.
            final int maskClient = 1 <<
                    ClientMain.userData.getConfidenceRank().ordinal();
            if ((gomokuRequest.getConfidenceMask() & maskClient) == 0)
                return false;
            // The second check uses the rank derived from the user's gomoku rating, not the
            // confidence rank.
            final Const.PlayerRank rankClient
                    = Const.PlayerRank.playerRank(
                    ClientMain.userTableData.getStatistics(Const.GameId.gomoku)
                    .getRating());
            final int maskRank = 1 << rankClient.ordinal();
            if ((gomokuRequest.getRankMask() & maskRank) == 0)
                return false;
        }
        
        return true;
    }

    @Override
    public JComponent createRequestPanel(Request r) {
        GomokuRequest gomokuRequest = (GomokuRequest) r;
        
        gomokuRequest.getContract();
        // The same panel object is returned for every request, so it shows only the latest request
        // passed in.
        panel.updateRequest(gomokuRequest);
        panel.titleLabel.setText(Resources.get(Keys.GOMOKU_NAME));
        // The initial time is in milliseconds and is shown as whole minutes: 300000 gives 5, and
        // 90000 gives 1.
        panel.timeLabel.setText(
                gomokuRequest.getInitialTime() / 1000 / 60 + Keys.SEPARATOR +
                Resources.get(Keys.MINUTES));
        
        return panel;
    }
    
    @Override
    public void paintCell(Graphics g, Request r, JComponent c) {
        GomokuRequest gomokuRequest = (GomokuRequest) r;
        super.paintCell(g, r, c);
        
        GomokuContract gomokuContract = (GomokuContract)
                gomokuRequest.getContract();
        int flags = gomokuContract.getFlags();
        // The stone icon is painted at 1, 1 over the cell the superclass has drawn.
        new StoneIcon().paintIcon(c, g, 1, 1);
    }
    
    private InfoPanel2 panel;
    
}
