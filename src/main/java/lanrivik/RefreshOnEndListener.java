/*
 * Re-runs the board layout without animation when its timing source ends.
 */
package lanrivik;

import scenario.animation.TimingTargetAdapter;

final class RefreshOnEndListener extends TimingTargetAdapter {
    private BoardGroup board;
    
    RefreshOnEndListener(BoardGroup board) {
        this.board = board;
    }
    
    public final void end() {
        board.updateTiles(false);
    }
}
