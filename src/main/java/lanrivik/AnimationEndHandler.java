package lanrivik;

import base.game.backgammon.BackStateMachine;

import scenario.animation.Timeline;
import scenario.animation.TimingTargetAdapter;
import scenario.scenegraph.SGGroup;

/**
 * Timing target that hands the group, timeline, state machine and dice over
 * to {@link BackgammonAnimator} once the timeline ends.
 */
public final class AnimationEndHandler extends TimingTargetAdapter {

    private SGGroup group;
    private Timeline timeline;
    private BackStateMachine machine;
    private DiceView[] pieces;

    public AnimationEndHandler(SGGroup group, Timeline timeline,
            BackStateMachine machine, DiceView[] pieces) {
        this.group = group;
        this.timeline = timeline;
        this.machine = machine;
        this.pieces = pieces;
    }

    /**
     * @see scenario.animation.TimingTargetAdapter#end()
     */
    @Override
    public final void end() {
        // This starts the dice animation at index 0 once the timeline completes. The same state
        // machine fills both machine parameters.
        BackgammonAnimator.updateDice(group, timeline, machine, machine,
                pieces, 0);
    }
}
