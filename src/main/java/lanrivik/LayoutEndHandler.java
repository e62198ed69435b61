package lanrivik;

import scenario.animation.TimingTargetAdapter;
import scenario.scenegraph.SGGroup;

/**
 * Timing target that passes the pieces and the currently selected checker to
 * {@link BackgammonAnimator} once the timeline ends.
 */
public final class LayoutEndHandler extends TimingTargetAdapter {

    private SGGroup group;
    private PieceNode[] pieces;
    private BackgammonPanel assets;

    public LayoutEndHandler(SGGroup group, PieceNode[] pieces,
            BackgammonPanel assets) {
        this.group = group;
        this.pieces = pieces;
        this.assets = assets;
    }

    /**
     * @see scenario.animation.TimingTargetAdapter#end()
     */
    @Override
    public final void end() {
        // The selected checker is read when the timeline ends, not when the handler is built. A
        // selection made during the animation is therefore the one used.
        PieceNode selected = assets.dragging;
        BackgammonAnimator
                .reorderCheckers(group, pieces, selected);
    }
}
