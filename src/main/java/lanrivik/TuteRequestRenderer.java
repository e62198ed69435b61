/*
 * Renders tute requests in the request list and handles the friend and kick actions that create or
 * leave a request. canJoin compares the local user's confidence rank and rating rank with bit
 * masks on the request. createRequestPanel fills one shared info panel, getGridPosition places a
 * request on a 1..99 grid by average rating and estimated duration, and paintCell draws a dot icon
 * of taken versus total seats over the base cell.
 */
package lanrivik;

import base.Const;
import base.game.Request;
import base.game.TablePlayer;
import base.game.tute.TuteContract;
import base.game.tute.TutePackage;
import base.game.tute.TuteRequest;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

/** the class which renders a TuteRequest */
public final class TuteRequestRenderer extends RequestListPanel {

    /**
     * A single panel reused for every request; each createRequestPanel call overwrites its labels,
     * so the returned component shows whichever request was rendered last.
     */
    private TuteInfoPanel infoPanel;
    /**
     * Shared painter whose counts are reset on each paintCell call before painting.
     */
    private DotCountIcon iconPainter = new DotCountIcon();

    /** our only constructor */
    public TuteRequestRenderer() {
        infoPanel = new TuteInfoPanel();
    }

    @Override
    public final void actionStateChanged(final BoundAction event) {
        // The setup dialog may return null, in which case nothing is created; the kick action
        // instead unsubscribes the client from the tute request factory.
        if (event == ActionSet.friendAction) {
            final TuteRequest newRequest = TuteGameSetupDialog.createRequest();
            if (newRequest != null) {
                ((TutePackage)ClientMain.getClient().getPackage(Const.GameId.tute))
                    .getRequestFactory()
                    .createRequestAndSubscribeClient(newRequest,
                        ClientMain.getClient());
            }
        } else if (event == ActionSet.kickAction) {
            ((TutePackage)ClientMain.getClient().getPackage(Const.GameId.tute))
                .getRequestFactory().unsubscribeClient(ClientMain.getClient());
        }
    }

    @Override
    protected final String getSubtitle() {
        return (Resources.get(Keys.rendererTitle).toUpperCase());
    }

    /**
     * The creator may always join. Anyone else needs the bit for their confidence rank ordinal set
     * in the confidence mask and the bit for the rank derived from their tute rating set in the
     * rank mask. Example: ordinal 2 gives flag 4; mask 0b0101 & 4 = 4 passes, mask 0b0011 & 4 = 0
     * refuses.
     */
    public final boolean canJoin(final Request request) {

        // check if current player is the creator of the request
        final TuteRequest theRequest = (TuteRequest)request;
        // The player at index 0 of the request is taken as its creator.
        if (((TablePlayer)theRequest.getPlayers().get(0)).getId() != ClientMain.userData
            .getId()) {

            // not the creator, check confidence mask
            final int confidenceFlag = 1 << ClientMain.userData
                .getConfidenceRank().ordinal();
            if ((theRequest.getConfidenceMask() & confidenceFlag) == 0) {
                return false;
            }

            // check ranks
            final int rankFlag = 1 << Const.PlayerRank.playerRank(
                ClientMain.userTableData.getStatistics(Const.GameId.tute).getRating())
                .ordinal();
            if ((theRequest.getRankMask() & rankFlag) == 0) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final JComponent createRequestPanel(final Request request) {

        // prepare the panel for the request
        final TuteRequest theRequest = (TuteRequest)request;
        infoPanel.updateRequest(theRequest);

        // insert data
        theRequest.getContract();
        // Initial time is in milliseconds, so 90000 shows as 90.
        infoPanel.timeLabel.setText((theRequest.getInitialTime() / 1000)
            + Keys.unitSpace + Resources.get(Keys.labelTimeLimit) + Keys.spacer
            + Resources.get(Keys.labelPoints));

        infoPanel.pointsLabel.setText(((TuteContract)theRequest.getContract())
            .getPoints()
            + Keys.titleText);

        String contractInfo = Resources.get(Keys.labelContractPoints);
        if (theRequest.getMaxPlayers() < 4) {
            contractInfo += (Keys.spacer + ((TuteContract)theRequest
                .getContract()).getPoints());
        }

        return infoPanel;
    }

    @Override
    protected final Point getGridPosition(final Request request) {

        // position by average rating and estimated duration
        final TuteRequest theRequest = (TuteRequest)request;
        int x;
        int y;

        // Rating 1000 gives 100 and is clamped to 99; rating 2300 gives 100 - 130000/2600 = 50;
        // rating 3600 or more gives 0 or less and is clamped to 1. Higher ratings get smaller y.
        y = 100 - ((100 * (theRequest.getAveragePlayerRating() - 1000)) / 2600);
        if (y <= 0) {
            y = 1;
        }
        if (y >= 100) {
            y = 99;
        }

        // Estimated time is milliseconds, truncated to whole minutes. 60 minutes or more go to 99;
        // otherwise 30 minutes gives 29*99/60 = 47, and 0 or 1 minute gives 0 or less, clamped to
        // 1.
        final int minutes = theRequest.getEstimatedTime() / 1000 / 60;
        if (minutes >= 60) {
            x = 99;
        } else {
            x = (minutes - 1) * 99 / 60;
        }

        if (x <= 0) {
            x = 1;
        }
        if (x >= 100) {
            x = 99;
        }

        return new Point(x, y);
    }

    @Override
    public final void paintCell(final Graphics g, final Request request,
        final JComponent component) {
        final TuteRequest theRequest = (TuteRequest)request;

        // render base card and the player count using a dot count icon
        super.paintCell(g, theRequest, component);
        // Total dots are the seat count and filled dots the players already in, painted at (1,1)
        // over the base cell.
        iconPainter.setCount(theRequest.getMaxPlayers());
        iconPainter.setFilledCount(theRequest.getPlayers().size());
        iconPainter.paintIcon(component, g, 1, 1);
    }

}
