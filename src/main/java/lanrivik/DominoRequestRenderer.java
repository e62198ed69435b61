/*
 * Renders domino requests in the request list: each cell gets a pips icon for seats, one shared
 * info panel is refilled for whichever request it is asked about, and each request gets a grid
 * position from its average rating and estimated time. It also handles the friend and kick actions
 * through the domino package's request factory, and decides whether the local user may join a
 * request.
 */
package lanrivik;

import base.Const;
import base.Const;
import base.game.Request;
import base.game.TablePlayer;
import base.game.domino.DomContract;
import base.game.domino.DomRequest;
import base.game.domino.DominoPackage;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Domino Request Renderer.
 */
final public class DominoRequestRenderer extends RequestListPanel {

    /**
     * One panel is reused, so each createRequestPanel call overwrites the labels set by the call
     * before it.
     */
    private DominoInfoPanel infoPanel = new DominoInfoPanel();

    /**
     * Returns the title text.
     * 
     * @return title text.
     */
    protected final String getSubtitle() {
        return Resources.getString(Keys.DOMINO_TITLE).toUpperCase();
    }

    /**
     * friendAction opens the domino play dialog and subscribes the client to a new request; a null
     * result from the dialog does nothing. kickAction unsubscribes the client instead.
     */
    public final void actionStateChanged(BoundAction event) {
        if (event == ActionSet.friendAction) {
            DomRequest request = DominoPlayDialog.createRequest();
            if (request != null) {
                ((DominoPackage) ClientMain.getClient().getPackage(Const.GameId.domino))
                        .getRequestFactory().createRequestAndSubscribeClient(request, ClientMain.getClient());
            }
        } else if (event == ActionSet.kickAction) {
            ((DominoPackage) ClientMain.getClient().getPackage(Const.GameId.domino))
                    .getRequestFactory().unsubscribeClient(ClientMain.getClient());
        }
    }

    public final boolean canJoin(final Request request) {
        DomRequest r;
        // The first player is treated as the request's creator, and the creator may always join;
        // anyone else must pass both mask checks.
        if (((TablePlayer) (r = (DomRequest) request).getPlayers().get(0)).getId() != ClientMain.userData.getId()) {
            int bit = 1;
            // The user's confidence rank ordinal picks a bit, so ordinal 2 needs bit value 4 set
            // in the confidence mask.
            if ((r.getConfidenceMask() & (bit << ClientMain.userData.getConfidenceRank().ordinal())) == 0) {
                return false;
            }
            int rating = ClientMain.userTableData.getStatistics(Const.GameId.domino).getRating();
            bit = 1;
            // The rank mask check works the same way, using the rank derived from the user's
            // domino rating.
            if ((r.getRankMask() & (bit << Const.PlayerRank.playerRank(rating).ordinal())) == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final JComponent createRequestPanel(Request request) {
        DomRequest d;
        d = (DomRequest) request;
        DomContract contract = (DomContract) d.getContract();
        infoPanel.updateRequest(d);
        // Initial time is held in milliseconds and shown in whole seconds, so 90000 shows as 90.
        infoPanel.timeLabel.setText((d.getInitialTime() / 1000) + Keys.TIME_VALUE_SEPARATOR
                + Resources.getString(Keys.TIME_UNIT) + Keys.TIME_TEXT_SEPARATOR

                + Resources.getString(Keys.TIME_SUFFIX));
        int dominoLimit = contract.getLimitValue();
        infoPanel.limitLabel.setText(DominoPlayDialog.formatLimit(dominoLimit));
        infoPanel.optionLabel.setText(contract
                .hasOption(2) ? Resources
                .getString(Keys.OPTION_ON) : Resources.getString(Keys.OPTION_OFF));
        return infoPanel;
    }

    @Override
    public final void paintCell(Graphics graphics, Request request, JComponent component) {
        int maxPlayers;
        DomRequest d;
        d = (DomRequest) request;
        super.paintCell(graphics, d, component);
        maxPlayers = d.getMaxPlayers();
        int activePlayers = d.getPlayers().size();
        ((DomContract) d.getContract()).getFlags();
        // Maximum players sets the number of squares, and players already present sets how many
        // are filled.
        Icon icon = new DominoPipsIcon(maxPlayers, activePlayers);
        icon.paintIcon(component, graphics, 1, 1);
    }

    protected final Point getGridPosition(Request request) {
        DomRequest d;
        int x, y;
        d = (DomRequest) request;
        // Maps ratings 1000 to 3600 onto 100 down to 0 with integer maths, so a higher rating
        // gives a lower value. For example, 2300 gives 100 - 50 = 50, and 1000 gives 100, which is
        // clamped to 99.
        x = 100 - (100 * (d.getAveragePlayerRating() - 1000) / 2600);
        if (x <= 0) {
            x = 1;
        }
        if (x >= 100) {
            x = 99;
        }
        // Estimated time in minutes. Sixty or more goes straight to 99; otherwise (y - 1) * 99 /
        // 60 is used, so 30 minutes gives 2871 / 60 = 47, and 0 minutes gives -1, which is clamped
        // to 1.
        y = d.getEstimatedTime() / 1000 / 60;
        if (y >= 60) {
            y = 99;
        } else {
            y = (y - 1) * 99 / 60;
        }
        if (y <= 0) {
            y = 1;
        }
        if (y >= 100) {
            y = 99;
        }
        // Arguments are swapped, so the point's x holds the time value and its y holds the rating
        // value.
        return new Point(y, x);
    }
}
