/*
 * Stand-in for the card table interface of poker's JavaFX 1.x scene (poker.gui.java), an
 * engine's scene that is not rebuilt: the members PokerTablePanel and its helpers call, and the
 * Callback the panel implements. TableScene is the plain table behind it.
 */
package poker.gui.java;

import java.util.List;

import base.game.Player;
import base.game.poker.PokerAction;
import base.game.poker.PokerStateMachine;

public interface ICardTable {

    /**
     * Shows a game from the start, or again after a mismatch: the table keeps this machine as
     * its own (null: no game).
     */
    void setState(PokerStateMachine state);

    /** The table's own machine, which its moves and applyAction advance. */
    PokerStateMachine getState();

    /** A move of another player, or one the table did not make: applied to its machine. */
    void applyAction(PokerAction action);

    /** The players by seat (a copy; null: none). */
    void setPlayersInfos(List<Player> players);

    /** Who hears of the moves made on the table; null: the table takes none. */
    void setCallback(Callback callback);

    /** The clock of a seat: time left and the time it started from, in ms. */
    void updatePlayerState(int seat, int time, int maxTime, Player.State state);

    void updatePlayerGift(int seat, String gift);

    /** True while the table animates a transition. */
    boolean isBusy();

    /**
     * The panel's side: the table calls it with each move its user makes, already applied to
     * the table's machine, and around each transition it animates.
     */
    public interface Callback {

        void onAction(PokerAction action);

        void onTransitionStarted();

        void onTransitionStopped();
    }
}
