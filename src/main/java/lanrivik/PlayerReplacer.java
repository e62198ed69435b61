/*
 * Puts a new player object into a seat, carrying over the old occupant's timer, reconnect time and
 * state, then refreshes the panel with its current state.
 */
package lanrivik;

import base.game.Player;
import base.game.TablePlayer;

final class PlayerReplacer implements Runnable {

    private int seat;
    private TablePlayer player;
    private PokerTablePanel view;

    PlayerReplacer(PokerTablePanel panel, int seat, TablePlayer ps) {
        view = panel;
        this.seat = seat;
        player = ps;
    }

    public final void run() {
        // Read before the set, which overwrites the seat.
        Player oldPlayer = (Player) view.request.getPlayers().get(seat);
        view.request.getPlayers().set(seat, player);
        player.setTime(oldPlayer.getTime());
        player.setReconnectTime(oldPlayer.getReconnectTime());
        player.setState(oldPlayer.getState());
        view.onStateChanged(view.state);
    }
}
