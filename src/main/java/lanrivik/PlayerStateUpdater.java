/*
 * Sets the state of the player in one seat and redraws the table accordingly.
 */
package lanrivik;

import base.game.Player;
import base.game.TablePlayer;

final class PlayerStateUpdater implements Runnable {

    private int seat;
    private Player.State state;
    private PokerTablePanel view;

    PlayerStateUpdater(PokerTablePanel panel, int seat, Player.State state) {
        view = panel;
        this.seat = seat;
        this.state = state;
    }

    public final void run() {
        TablePlayer player = (TablePlayer) view.request.getPlayers().get(seat);
        player.setState(state);
        // If the local user is no longer connected and playing, the whole panel is refreshed; any
        // other change redraws just that seat.
        if ((player.getId() == ClientMain.userData.getId()) && (!player.getState().isConnectedAndPlaying())) {
            view.onStateChanged(view.state);
        } else {
            view.refreshPlayer(seat);
        }
    }
}
