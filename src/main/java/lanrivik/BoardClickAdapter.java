/*
 * When the board is pressed and the clicking side may act, rolls a die and reports the value to
 * the board's move listener.
 */
package lanrivik;

import java.awt.event.MouseEvent;

import scenario.scenegraph.SGNode;
import scenario.scenegraph.event.SGMouseAdapter;

final class BoardClickAdapter extends SGMouseAdapter {

    public final void mousePressed(MouseEvent event, SGNode node) {
        // Acts only if controlledPlayer is on turn or is 5, no die value is set and a listener
        // exists; it clears the turn timeline and rolling-die node first.
        if((board.controlledPlayer == board.game.turn || 
                board.controlledPlayer == 5)
                && board.game.dice == 0 && board.moveListener != null) {
            if(board.turnTimeline != null) {
                board.turnTimeline.stop();
                board.turnTimeline = null;
            }
            if(board.rollingDice != null) {
                board.rootGroup.remove(board.rollingDice);
                board.rollingDice = null;
            }
            // Roll a die from 1 to 6
            board.moveListener.onReset(
                    (int)(6D * ParchisBoard.random.nextDouble()) + 1);
        }
    }

    BoardClickAdapter(ParchisBoard parchisboard) {
        board = parchisboard;
    }

    private ParchisBoard board;
}
