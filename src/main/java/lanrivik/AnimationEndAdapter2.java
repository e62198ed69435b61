/*
 * Hands the board given at construction its own current game again when a timed animation ends.
 */
package lanrivik;

import scenario.animation.TimingTargetAdapter;

final class AnimationEndAdapter2 extends TimingTargetAdapter {

    public final void end() {
        board.setGame(board.game);
    }

    AnimationEndAdapter2(ParchisBoard parchisboard) {
        board = parchisboard;
    }

    private ParchisBoard board;
}
