package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.Test;

import base.Const;
import base.game.IGameController;
import base.game.gomoku.GomokuStateMachine;

/**
 * Gomoku end to end: ana creates a table through her setup dialog (no shuffle, black preferred)
 * and its details show in the list, luis (a second client) joins, the game opens in ana's gomoku
 * panel, a move on a taken cell is refused by the server and ana's board, rebuilt from the game,
 * still draws her stone as she placed it, focus notices are not relayed, ana makes five in a row
 * and both get the result; then a rematch starts and luis resigns it.
 */
public class GomokuGameTest {

    @Test
    public void createJoinPlayFiveInARowRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.awaitLobby();
        final RequestListPanel list = GameSteps.openList(Const.GameId.gomoku);
        final GameSteps.User luis = new GameSteps.User(port, "luis", "luis1", Const.GameId.gomoku);

        // ana: the create button, then no shuffle, black preferred, and the confirm button
        GameSteps.createFromDialog(GomokuPlayDialog.class, new GameSteps.Options() {
            public void set(Object d) throws Exception {
                ((JCheckBox) Programs.field(GomokuPlayDialog.class, d, "shuffleCheck")).setSelected(false);
                ((JRadioButton) Programs.field(GomokuPlayDialog.class, d, "blackPrefRadio")).setSelected(true);
            }
        });
        GameSteps.awaitRequest(list, luis);
        assertEquals(256, luis.seen.getFlagMask() & (256 | 512 | 32));
        // its details, as the list's tooltip shows them
        Object details = GameSteps.details(list, luis.seen);
        assertEquals(Resources.get(Keys.GOMOKU_NAME), ((JLabel) Programs.field(InfoPanel2.class, details, "titleLabel")).getText());
        assertEquals(luis.seen.getInitialTime() / 60000 + Keys.SEPARATOR + Resources.get(Keys.MINUTES),
                ((JLabel) Programs.field(InfoPanel2.class, details, "timeLabel")).getText());

        // luis joins: the game starts in ana's gomoku panel
        final GameSteps.Table peer = luis.join();
        final GomokuTablePanel panel = GameSteps.startedPanel(Const.GameId.gomoku, peer);
        final GomokuBoardPanel board = (GomokuBoardPanel) Programs.field(GomokuTablePanel.class, panel, "board");
        GameSteps.onSwing(new Runnable() {
            public void run() {
                panel.windowLostFocus(null);
                panel.windowGainedFocus(null);
            }
        });

        // ana's first stone; once it has landed, a move of luis on it is refused and everyone gets
        // the game back: ana's board, rebuilt from it, draws her stone as it drew it when placed
        click(board, 3, 7);
        waitForMove(panel, peer, 1, 3, 7);
        Programs.waitFor("ana's stone placed", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                scenario.animation.Timeline t = (scenario.animation.Timeline) Programs.field(GomokuBoardPanel.class, board, "stoneTimeline");
                return !t.isRunning();
            }
        });
        final int placed = stone(board, 3, 7).getImage();
        final Object before = Programs.field(GomokuBoardPanel.class, board, "stones");
        peer.refused(1, new Object[] { Integer.valueOf(7 * 15 + 3), Integer.valueOf(290000) });
        Programs.waitFor("the refusal on ana's board", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Programs.field(GomokuBoardPanel.class, board, "stones") != before;
            }
        });
        assertNotSame(before, Programs.field(GomokuBoardPanel.class, board, "stones"));
        assertEquals("ana's stone after the rebuild", placed, stone(board, 3, 7).getImage());

        // white answers below, black builds the row: five in a row wins for ana
        int n = 1;
        for (int column = 3; column < 7; column++) {
            peer.game.doGameEvent(1, new Object[] { Integer.valueOf(8 * 15 + column), Integer.valueOf(280000) });
            waitForMove(panel, peer, ++n, column, 8);
            click(board, column + 1, 7);
            waitForMove(panel, peer, ++n, column + 1, 7);
        }
        Programs.waitFor("the result on both sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && Integer.valueOf(0).equals(peer.result);
            }
        });
        assertEquals(7 * 15 + 3, machine(panel).getWinFrom());
        synchronized (peer) {
            assertEquals(9, peer.events.size());
            for (Object e : peer.events)
                assertTrue("only moves were relayed: " + e, e instanceof Object[]);
        }

        // ana asks for a rematch, luis accepts; luis resigns it and ana wins
        GameSteps.rematch(peer);
        Programs.waitFor("the rematch started", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.started && peer.starts == 2
                        && machine(panel).isPossibleMove(3, 7);
            }
        });
        click(board, 7, 7);
        waitForMove(panel, peer, 10, 7, 7);
        peer.result = null;
        peer.game.doGameEvent(1, "RES");
        Programs.waitFor("the resignation on both sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && Integer.valueOf(0).equals(peer.result);
            }
        });
    }

    /** Waits until luis got n events and ana's panel has a stone on (column, row). */
    private static void waitForMove(final GomokuTablePanel panel, final GameSteps.Table peer, final int n,
            final int column, final int row) throws Exception {
        Programs.waitFor("move " + n, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return peer.eventCount() >= n && !machine(panel).isPossibleMove(column, row);
            }
        });
    }

    /** ana's copy of the game, the one the panel keeps. */
    private static GomokuStateMachine machine(GomokuTablePanel panel) throws Exception {
        return (GomokuStateMachine) Programs.field(GomokuTablePanel.class, panel, "stateMachine");
    }

    private static StoneNode stone(GomokuBoardPanel board, int column, int row) throws Exception {
        return ((StoneNode[][]) Programs.field(GomokuBoardPanel.class, board, "stones"))[column][row];
    }

    /**
     * Presses on cell (column, row) of ana's 15x15 board (a plane of 800), handing the press to the
     * board's own listener on its grid as the scene hands it on.
     */
    private static void click(final GomokuBoardPanel board, final int column, final int row) throws Exception {
        GameSteps.onSwing(new Runnable() {
            public void run() {
                try {
                    board.mousePressed(GameSteps.mouse(board, MouseEvent.MOUSE_PRESSED, 800, 53 * column + 26.5,
                            53 * row + 26.5),
                            (scenario.scenegraph.SGNode) Programs.field(GomokuBoardPanel.class, board, "gridNode"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
