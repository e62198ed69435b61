/*
 * Stand-in for the card table interface of cinquillo's JavaFX 1.x scene (cinquillo.gui.java), an
 * engine's scene that is not rebuilt: the members CinqTablePanel calls, and the Callback it
 * implements. TableScene is the plain table behind it.
 */
package cinquillo.gui.java;

import java.util.List;

import base.game.Player;
import base.game.cinquillo.CinqAction;
import base.game.cinquillo.CinqStateMachine;

public interface ICardTable {

    /** Shows a game from the start: the table keeps this machine as its own (null: no game). */
    void setState(CinqStateMachine state);

    /** The table's own machine, which its moves and applyAction advance. */
    CinqStateMachine getState();

    /** Jumps to this machine (a resync after another player's move came first). */
    void applyState(CinqStateMachine state);

    /** A move of another player, or one the table did not make: applied to its machine. */
    void applyAction(CinqAction action);

    /** The players by seat (a copy; null: none). */
    void setPlayersInfos(List<Player> players);

    /** Who hears of the moves made on the table; null: the table takes none. */
    void setCallback(Callback callback);

    void showGetReadyBanner(boolean show);

    /** The clock of a seat: time left and the time it started from, in ms. */
    void updatePlayerState(int seat, int time, int maxTime, Player.State state);

    void updatePlayerGift(int seat, String gift);

    /**
     * The panel's side: the table calls it with each move its user makes, already applied to
     * the table's machine.
     */
    public interface Callback {

        void onAction(CinqAction action);
    }
}
