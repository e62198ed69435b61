/*
 * Applies one event received for a seat to the poker table panel, reconciling it with locally
 * predicted events already shown. Timeouts and all-in or reserve events post chat messages with
 * sounds, while poker actions advance the state machine and reset player timers. Every path ends
 * in scheduleAutoOk.
 */
package lanrivik;

import base.game.IGameController;
import base.game.Player;
import base.game.TablePlayer;
import base.game.poker.PokerAction;
import base.game.poker.PokerStateMachine;

final class ActionApplier implements Runnable {

    private Object action;
    private int seat;
    private PokerTablePanel view;

    ActionApplier(PokerTablePanel panel, Object event, int seat) {
        view = panel;
        action = event;
        this.seat = seat;
    }

    public final void run() {
        boolean apply = true;
        // An event matching the next locally predicted one was already applied to the table
        if (!view.pendingEvents.isEmpty()) {
            // The head prediction is consumed either way; on a mismatch every prediction is
            // dropped and the card table restarts from a clone of the state machine.
            if (!view.pendingEvents.remove(0).equals(action)) {
                view.pendingEvents.clear();
                view.cardTable.setState((PokerStateMachine) view.stateMachine.clone());
            } else {
                apply = false;
            }
        }
        if (action instanceof IGameController.Timeout) {
            Player player = (Player) view.request.getPlayers().get(seat);
            ClientMain.broadcastMessage(Resources.get(Assets.PLAYER_TIMEOUT, new Object[] {
                    player.getNickname() }));
            ((Playable) ClientMain.imageCache.get(Assets.TIMEOUT_SOUND)).play();
            if (seat == view.gameIndex) {
                ClientMain.broadcastMessage(Resources.get(Assets.YOUR_TIMEOUT));
            }
        } else if ("RESET".equals(action)) {
            view.scheduleAutoOk();
            // A reset skips all later handling.
            return;
        }
        Player player;
        if ("AB".equals(action) || "RES".equals(action)) {
            player = (Player) view.request.getPlayers().get(seat);
            ClientMain.broadcastMessage(Resources.get("AB".equals(action) ? Assets.ALL_IN_MESSAGE :
                    Assets.RESERVE_MESSAGE, new Object[] {
                    player.getNickname() }));
            ((Playable) ClientMain.imageCache.get(Assets.ACTION_SOUND)).play();
        } else if (action instanceof PokerAction) {
            PokerAction action = (PokerAction) this.action;
            // The acting seat before the transition; -1 here skips the timer resets and the
            // summary update.
            int pp = view.stateMachine.player;
            // The state machine advances even when apply is false; only the card table update is
            // skipped for an event already shown.
            view.stateMachine.applyTransition(action);
            if (apply) {
                view.cardTable.applyAction(action);
            }
            // Timers are touched unless the action code is 20 and the acting seat did not change.
            if (action.action != 20 ||
                    (action.action == 20 && pp != view.stateMachine.player)) {
                if (view.stateMachine.isRoundClosed()) {
                    if (pp != -1) {
                        // At round close each player whose status is 0 gets its timer set to
                        // 15000; otherwise only the new acting seat gets the initial time.
                        for (int i = 0; i < view.stateMachine.playerNum; i++) {
                            if (view.stateMachine.players[i].status == 0) {
                                ((TablePlayer) view.request.getPlayers().get(i)).
                                        setTime(15000);
                                view.refreshPlayer(i);
                            }
                        }
                    }
                } else {
                    ((TablePlayer) view.request.getPlayers().get(view.stateMachine.player)).setTime(
                            view.request.getInitialTime());
                    view.refreshPlayer(view.stateMachine.player);
                }
            }
            if (view.stateMachine.isRoundClosed()) {
                if (pp != -1) {
                    view.requestSummary.updateFromRequest(view.request);
                }
            }
        }
        view.scheduleAutoOk();
    }
}
