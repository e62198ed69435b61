/*
 * Carries one game controller state transition to the table panel as a Runnable task; it keeps
 * both the old and the new state because the cues depend on the pair, not on the new state alone.
 */
package lanrivik;

import base.game.IGameController;

final class GameStateChangeHandler implements Runnable {

    /**
     * Compared only together with to, never on its own.
     */
    private IGameController.State from;
    private IGameController.State to;
    private PokerTablePanel view;

    GameStateChangeHandler(PokerTablePanel panel, IGameController.State state, IGameController.State newState) {
        view = panel;
        from = state;
        to = newState;
    }

    /**
     * Sound and message fire only for initialized to started and started to stopped; every change
     * still reaches onStateChanged.
     */
    public final void run() {
        if ((from == IGameController.State.initialized) && (to == IGameController.State.started)) {
            ((Playable) ClientMain.imageCache.get(Assets.GAME_START_SOUND)).play();
        }
        // Stopping from any state other than started posts no message.
        if ((from == IGameController.State.started) && (to == IGameController.State.stopped)) {
            ClientMain.broadcastMessage(Resources.get(Assets.GAME_STOPPED_MESSAGE));
        }
        view.onStateChanged(to);
    }
}
