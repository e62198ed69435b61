/*
 * Adapts the generic request list to escoba requests: it creates or leaves a request on button
 * actions, checks whether the current user may join, fills a shared info panel, places each
 * request on a 1..99 grid by rating and estimated time, and overlays seat occupancy on each cell.
 */
package lanrivik;

import base.Const;
import base.Const;
import base.game.Request;
import base.game.escoba.EscobaContract;
import base.game.escoba.EscobaPackage;
import base.game.escoba.EscobaRequest;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

/** escoba implementation of generic Request View helper. **/
public final class EscobaRequestView extends RequestListPanel {

    /**
     * One panel is reused for every request, so each createRequestPanel call overwrites the
     * previous request's values.
     */
    private InfoPanel infoPanel;

    private PlayerCountIcon2 seatIcon;

    public EscobaRequestView() {
        seatIcon = new PlayerCountIcon2();
        infoPanel = new InfoPanel();
    }

    protected final String getSubtitle() {
        return Resources.get(Keys.TITLE).toUpperCase();
    }

    public final void actionStateChanged(BoundAction event) {
        // A null result from the dialog creates nothing; the kick action unsubscribes this client
        // from the escoba request factory.
        if (event == ActionSet.friendAction) {
            EscobaRequest request = EscobaRequestDialog.buildRequest();
            if (request != null) {
                EscobaPackage escobaPackage = (EscobaPackage) ClientMain.getClient().getPackage(Const.GameId.escoba);
                escobaPackage.getRequestFactory().createRequestAndSubscribeClient(request, ClientMain.getClient());
            }
        } else if (event == ActionSet.kickAction) {
            EscobaPackage escobaPackage = (EscobaPackage) ClientMain.getClient().getPackage(Const.GameId.escoba);
            escobaPackage.getRequestFactory().unsubscribeClient(ClientMain.getClient());
        }
    }

    public final boolean canJoin(Request r) {
        EscobaRequest request = (EscobaRequest) r;
        // The request's first player always passes; anyone else must pass both mask checks. The
        // player list must not be empty.
        if ((request.getPlayers().get(0)).getId() != ClientMain.userData.getId()) {
            // Bit n allows ordinal n: ordinal 2 tests value 4, which passes for mask 5 and fails
            // for mask 3.
            if ((request.getConfidenceMask() & (1 << ClientMain.userData.getConfidenceRank().ordinal())) == 0) {
                return false;
            }
            // Same test against the rank derived from the user's escoba rating.
            if ((request.getRankMask() & (1 << Const.PlayerRank.playerRank(ClientMain.userTableData.getStatistics(Const.GameId.escoba).getRating()).ordinal())) == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final JComponent createRequestPanel(Request r) {
        EscobaRequest request = (EscobaRequest) r;
        infoPanel.updateRequest(request);
        EscobaContract contract = (EscobaContract) request.getContract();
        // Integer division gives whole seconds, e.g. 90500 shows 90.
        infoPanel.timeLabel.setText(request.getInitialTime() / 1000 + Keys.EMPTY + Resources.get(Keys.SECONDS_UNIT) + Keys.SPACE + Resources.get(Keys.UNIT_SUFFIX));
        infoPanel.pointsLabel.setText(contract.getPoints() + Keys.LABEL);
        String text = Resources.get(Keys.PLAYERS_TEXT);
        if (request.getMaxPlayers() < 4) {
            text = text + Keys.SPACE + contract.getPoints();
        }
        return infoPanel;
    }

    protected final Point getGridPosition(Request r) {
        EscobaRequest request = (EscobaRequest) r;
        // A higher rating gives a smaller row: 2300 yields 100 - 130000/2600 = 50, while 1000
        // yields 100, clamped to 99.
        int row = 100 - ((100 * (request.getAveragePlayerRating() - 1000)) / 2600);
        if (row <= 0) {
            row = 1;
        }
        if (row >= 100) {
            row = 99;
        }
        // E.g. 300000 gives 300000/500/60 = 10, then (9*99)/60 = 14; 0 gives -99/60 = -1, clamped
        // to 1; 60 or more maps to 99.
        int time = request.getEstimatedTime() / 500 / 60;
        if (time >= 60) {
            time = 99;
        } else {
            time = ((time - 1) * 99) / (60);
        }
        if (time <= 0) {
            time = 1;
        }
        if (time >= 100) {
            time = 99;
        }
        return new Point(time, row);
    }

    @Override
    public final void paintCell(Graphics g, Request request, JComponent squareButton) {
        EscobaRequest escobaRequest = (EscobaRequest) request;
        // The base cell is painted first, so the seat icon draws on top at offset (1,1).
        super.paintCell(g, escobaRequest, squareButton);
        seatIcon.setPlayerCount(escobaRequest.getMaxPlayers());
        seatIcon.setFilledCount(escobaRequest.getPlayers().size());
        seatIcon.paintIcon(squareButton, g, 1, 1);
    }
}
