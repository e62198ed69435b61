/*
 * Stand-in for the card table interface of escoba's JavaFX 1.x scene (escoba.gui.java), an
 * engine's scene that is not rebuilt: the members EscobaGamePanel calls, and the Callback it
 * implements. TableScene is the plain table behind it.
 */
package escoba.gui.java;

import java.util.List;

import base.game.Player;
import base.game.escoba.EscobaAction;
import base.game.escoba.EscobaStateMachine;

public interface ICardTable {

    /** Shows a game from the start: the table keeps this machine as its own (null: no game). */
    void setState(EscobaStateMachine state);

    /** The table's own machine, which its moves and applyAction advance. */
    EscobaStateMachine getState();

    /** Jumps to this machine (a resync after another player's move came first). */
    void applyState(EscobaStateMachine state);

    /** A move of another player, or one the table did not make: applied to its machine. */
    void applyAction(EscobaAction action);

    /** The players by seat (a copy; null: none). */
    void setPlayersInfos(List<Player> players);

    /** Who hears of the moves made on the table; null: the table takes none. */
    void setCallback(Callback callback);

    void showGetReadyBanner(boolean show);

    /** The clock of a seat: time left and the time it started from, in ms. */
    void updatePlayerState(int seat, int time, int maxTime, Player.State state);

    void updatePlayerGift(int seat, String gift);

    /** Unselects the table cards chosen for a capture. */
    void clearSelection();

    /**
     * The panel's side: the table calls it with each move its user makes, already applied to
     * the table's machine.
     */
    public interface Callback {

        void onAction(EscobaAction action);
    }
}
