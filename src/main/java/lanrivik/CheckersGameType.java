/*
 * Drives the checkers section of a request list. Two actions either build a request from a dialog
 * and subscribe the client through the checkers package's request factory, or unsubscribe the
 * client. canJoin filters other players' requests by the local user's confidence and rating bits.
 * createRequestPanel fills one shared ValuePairPanel for each request, so each call overwrites
 * what the previous call showed. paintCell adds a letter icon on top of the superclass cell.
 */
package lanrivik;

import base.Const;
import base.Const;
import base.game.Request;
import base.game.TablePlayer;
import base.game.checkers.CheckContract;
import base.game.checkers.CheckRequest;
import base.game.checkers.CheckersPackage;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public final class CheckersGameType extends RequestListPanel {
    /**
     * One panel instance, filled in again and returned for every request.
     */
    private ValuePairPanel view;
    
    public CheckersGameType() {
        this.view = new ValuePairPanel();
        // Flag values 512 and 256 each get a dot icon, one white and one dark grey.
        this.view.setFlagIcon(512, new GradientDotIcon(Color.white));
        this.view.setFlagIcon(256, new GradientDotIcon(new Color(80, 80, 80)));
    }

    protected final String getSubtitle() {
        return Resources.get(Strings.checkersTitle).toUpperCase();
    }
    
    public final void actionStateChanged(BoundAction event) {
        if (event == ActionSet.friendAction) {
            CheckRequest request = CheckersPlayDialog.buildRequest();
            // If the dialog returns null, no request is created.
            if (request != null) {
                ((CheckersPackage) ClientMain.getClient().getPackage(Const.GameId.checkers)).getRequestFactory().createRequestAndSubscribeClient(request, ClientMain.getClient());
            }
        }
        else if (event == ActionSet.kickAction) {
            ((CheckersPackage) ClientMain.getClient().getPackage(Const.GameId.checkers)).getRequestFactory().unsubscribeClient(ClientMain.getClient());
        }
    }

    public final boolean canJoin(Request request) {
        boolean ret = true;
        CheckRequest castRequest = (CheckRequest) request;
        
        // The request's creator, who is the first player, can always join their own request, and
        // both mask checks are skipped.
        if (((TablePlayer) castRequest.getPlayers().get(0)).getId() != ClientMain.userData.getId()) {
            // The user's confidence becomes a single bit from its ordinal. For example, ordinal 2
            // gives 4, and with a mask of 5 (binary 101) the test 4 & 5 = 4 passes.
            int confidence = 1 << ClientMain.userData.getConfidenceRank().ordinal();
            if ((castRequest.getConfidenceMask() & confidence) == 0) {
                ret = false;
            }
            if (ret) {
                // Only reached if the confidence test passed. The checkers rating is mapped to a
                // PlayerRank, and that rank's bit must be set in the request's rank mask.
                int rank = 1 << Const.PlayerRank.playerRank(ClientMain.userTableData.getStatistics(Const.GameId.checkers).getRating()).ordinal();
                if ((castRequest.getRankMask() & rank) == 0) {
                    ret = false;
                }
            }
        }
        
        return ret;
    }

    @Override
    public final JComponent createRequestPanel(Request request) {
        CheckRequest castRequest = (CheckRequest) request;
    
        CheckContract contract = (CheckContract) castRequest.getContract();

        // The title's language comes from the contract option flags, and option 4 appends the
        // extra label in parentheses.
        Language language = Language.fromFlag(contract.getOptions());
        String title = Resources.get(Strings.optionsPrefix + language.getCode());
        if (contract.hasOption(4)) {
            title += Strings.openParen + Resources.get(Strings.extraLabel) + Strings.closeParen;
        }
        
        view.updateRequest(castRequest);
        view.firstValue.setText(title);
        // The initial time is in milliseconds and is shown as whole minutes using integer
        // division. For example, 300000 becomes 5 and 90000 becomes 1.
        view.secondValue.setText(castRequest.getInitialTime() / 1000 / 60 + Strings.unitSeparator + Resources.get(Strings.minutesUnit));
        
        return view;
    }
    
    @Override
    public final void paintCell(Graphics g, Request request, JComponent component) {
        CheckRequest castRequest = (CheckRequest) request;
        super.paintCell(g, castRequest, component);
        
        CheckContract contract = (CheckContract) castRequest.getContract();
        // Drawn after the superclass painting so the icon sits on top of the cell at offset (1,1).
        RankLetterIcon exticon = new RankLetterIcon(contract.getOptions());
        exticon.paintIcon(component, g, 1, 1);
    }
}
