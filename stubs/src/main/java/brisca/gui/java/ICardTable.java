/*
 * Stand-in for the card table interface of brisca's JavaFX 1.x scene (brisca.gui.java), an
 * engine's scene that is not rebuilt: the members TableScreen calls, and the Callback it
 * implements. TableScene is the plain table behind it.
 */
package brisca.gui.java;

import java.util.List;

import base.game.Player;
import base.game.brisca.BriscaAction;
import base.game.brisca.BriscaStateMachine;

public interface ICardTable {

    /** Shows a game from the start: the table keeps this machine as its own (null: no game). */
    void setState(BriscaStateMachine state);

    /** The table's own machine, which its moves and applyAction advance. */
    BriscaStateMachine getState();

    /** Jumps to this machine (a resync after another player's move came first). */
    void applyState(BriscaStateMachine state);

    /** A move of another player, or one the table did not make: applied to its machine. */
    void applyAction(BriscaAction action);

    /** The players by seat (a copy; null: none). */
    void setPlayersInfos(List<Player> players);

    /** Who hears of the moves made on the table; null: the table takes none. */
    void setCallback(Callback callback);

    void showGetReadyBanner(boolean show);

    /** The clock of a seat: time left and the time it started from, in ms. */
    void updatePlayerState(int seat, int time, int maxTime, Player.State state);

    void updatePlayerGift(int seat, String gift);

    /** Marks the winner of the last trick. */
    void selectWinner();

    void clearSelection();

    /**
     * The panel's side: the table calls it with each move its user makes, already applied to
     * the table's machine.
     */
    public interface Callback {

        void onAction(BriscaAction action);
    }
}
