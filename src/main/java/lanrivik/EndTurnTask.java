package lanrivik;

import base.game.tute.TuteAction;

import java.util.TimerTask;

/** a task which perform a delayed check to auto end turn or flag */
final class EndTurnTask extends TimerTask {

    private TuteTablePanel table;
    private TuteAction action;

    /** our only constructor */
    EndTurnTask(TuteTablePanel table, TuteAction action) {
        this.table = table;
        this.action = action;
    }

    /**
     * Runs on the timer thread. It sends without passing through pendingActions, so its echo is
     * compared against whatever is pending.
     */
    @Override
    public final void run() {
        table.controller.doGameEvent(table.gameIndex, action);
    }
}
