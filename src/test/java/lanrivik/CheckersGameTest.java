package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;

import org.junit.Test;

import base.Const;
import base.game.IGameController;
import base.game.checkers.CheckEngine;
import base.game.checkers.CheckStateMachine;

/**
 * The first game played end to end: ana creates a checkers table through her setup dialog, luis
 * (a second client) joins it, the game opens in ana's checkers panel, moves cross both ways (a
 * capture among them) while a wrong move is refused by ana's board, ana resigns from her tool
 * bar and both get the result, and a rematch starts a new game.
 */
public class CheckersGameTest {

    @Test
    public void createJoinPlayResignAndRematch() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.awaitLobby();
        // ana picks the checkers list; luis watches the checkers requests
        RequestListPanel list = GameSteps.openList(Const.GameId.checkers);
        GameSteps.User luis = new GameSteps.User(port, "luis", "luis1", Const.GameId.checkers);

        // ana: the create button, then the dialog's English variant (8x8) and its confirm button
        GameSteps.createFromDialog(CheckersPlayDialog.class, new GameSteps.Options() {
            public void set(Object d) throws Exception {
                ((JComboBox) Programs.field(CheckersPlayDialog.class, d, "variantCombo"))
                        .setSelectedIndex(Language.english.ordinal());
            }
        });
        GameSteps.awaitRequest(list, luis);

        // luis joins: the game starts and ana's checkers panel shows it
        final GameSteps.Table peer = luis.join();
        final CheckGamePanel panel = GameSteps.startedPanel(Const.GameId.checkers, peer);
        final CheckersBoard board = (CheckersBoard) Programs.field(CheckGamePanel.class, panel, "board");

        // a wrong move (straight ahead) is refused by ana's board; then a right one reaches luis
        drag(board, 2, 2, 2, 3);
        Programs.waitFor("the piece slid back", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                scenario.animation.Timeline t = (scenario.animation.Timeline) Programs.field(CheckersBoard.class, board, "timeline");
                return t == null || !t.isRunning();
            }
        });
        assertEquals(0, machine(panel).getPosition().getValue(26));
        assertTrue(((List) Programs.field(CheckGamePanel.class, panel, "pendingMoves")).isEmpty());
        drag(board, 2, 2, 3, 3);
        Object[] sent = (Object[]) peer.event(0);
        assertEquals(new CheckEngine.Position.Move(18, 27, false), sent[0]);

        // luis moves into the capture; ana sees it and captures
        peer.game.doGameEvent(1, new Object[] { new CheckEngine.Position.Move(45, 36, false), Integer.valueOf(300000) });
        peer.event(1);
        Programs.waitFor("luis's move on ana's board", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return machine(panel).getPosition().getValue(36) != 0 && machine(panel).getTurn() == 0;
            }
        });
        drag(board, 3, 3, 5, 5);
        assertEquals(new CheckEngine.Position.Move(27, 45, true), ((Object[]) peer.event(2))[0]);
        assertEquals(0, ((CheckStateMachine) peer.copy()).getPosition().getValue(36));

        // ana resigns from her tool bar and says yes; both get the result
        assertEquals(1, GameSteps.resign(panel, peer));
        assertEquals("RES", peer.event(3));

        // ana asks for a rematch, luis accepts: a new game starts on both sides
        GameSteps.rematch(peer);
        Programs.waitFor("the rematch started", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.started && peer.starts == 2
                        && machine(panel).getPosition().getValue(18) != 0
                        && machine(panel).getCapturedPiecesNum(0) == 0;
            }
        });
    }

    /** ana's copy of the game, the one the panel keeps. */
    private static CheckStateMachine machine(CheckGamePanel panel) throws Exception {
        return (CheckStateMachine) Programs.field(CheckGamePanel.class, panel, "stateMachine");
    }

    /** Drags the piece on cell (x, y) of ana's 8x8 board, seen from her side, to cell (tx, ty). */
    private static void drag(final CheckersBoard board, final int x, final int y, final int tx, final int ty)
            throws Exception {
        // the board is drawn on a plane of 1200, its cells from 90 on
        final double cell = 1020 / 8.0;
        GameSteps.onSwing(new Runnable() {
            public void run() {
                GameSteps.drag(board, 1200, 90 + (x + 0.5) * cell, 90 + (7 - y + 0.5) * cell,
                        90 + (tx + 0.5) * cell, 90 + (7 - ty + 0.5) * cell);
            }
        });
    }
}
