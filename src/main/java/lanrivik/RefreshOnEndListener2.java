/*
 * Ends the per-tile move clip from updateTiles by re-running the layout without animation.
 */
package lanrivik;

import scenario.animation.TimingTargetAdapter;

final class RefreshOnEndListener2 extends TimingTargetAdapter {
    private BoardGroup board;
    
    RefreshOnEndListener2(BoardGroup board) {
        this.board = board;
    }
    
    public final void end() {
        board.updateTiles(false);
    }
}
