package lanrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JSlider;

import org.junit.Test;

import base.Const;
import base.game.IGameController;
import base.game.backgammon.BackContract;
import base.game.backgammon.BackEngine;
import base.game.backgammon.BackStateMachine;

/**
 * Backgammon end to end: ana creates a one-point match through her setup dialog, the request
 * shows its terms in the list, luis (a second client) joins, ana rolls by pressing her board,
 * a move onto a closed point is refused by her board and her legal moves reach luis; luis offers
 * the double and ana refuses it on her board, which ends the round and, at one point, the match;
 * a rematch starts a new game, and ana resigns it from her tool bar.
 */
public class BackgammonGameTest {

    @Test
    public void createJoinPlayDoubleDeclinedRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.awaitLobby();
        // ana picks the backgammon list; luis watches the backgammon requests
        BackgammonRequestView list = (BackgammonRequestView) GameSteps.openList(Const.GameId.backgammon);
        GameSteps.User luis = new GameSteps.User(port, "luis", "luis1", Const.GameId.backgammon);

        // ana: the create button, then the dialog's lowest score limit (1) and longest time (85 s)
        GameSteps.createFromDialog(BackgammonSetupDialog.class, new GameSteps.Options() {
            public void set(Object d) throws Exception {
                ((JSlider) Programs.field(BackgammonSetupDialog.class, d, "scoreLimitSlider")).setValue(0);
                JSlider time = (JSlider) Programs.field(BackgammonSetupDialog.class, d, "initTimeSlider");
                time.setValue(time.getMaximum());
            }
        });
        GameSteps.awaitRequest(list, luis);
        assertEquals(1, ((BackContract) luis.seen.getContract()).getScoreLimit());
        assertEquals(85000, luis.seen.getInitialTime());
        // the terms as the list's details show them
        RequestInfoPanel details = GameSteps.details(list, luis.seen);
        assertEquals("1", details.scoreLimitLabel.getText());
        assertEquals("85 s por jugada", details.timeLabel.getText());

        // luis joins: the game starts and ana's backgammon panel shows it
        final GameSteps.Table peer = luis.join();
        final BackgammonGamePanel panel = GameSteps.startedPanel(Const.GameId.backgammon, peer);
        final BackgammonPanel board = (BackgammonPanel) Programs.field(BackgammonGamePanel.class, panel, "moveHistory");

        // the opening roll: ana presses her board, luis answers with a 1 until ana's die is higher
        int seen = 0;
        while (true) {
            settled(panel, board, 0);
            GameSteps.press(board, 900, 300, 380);
            int[] die = (int[]) peer.event(seen++);
            assertEquals(0, die[1]);
            peer.game.doGameEvent(1, new int[] { 1, 0 });
            peer.event(seen++);
            if (die[0] > 1)
                break;
        }
        settled(panel, board, 0);
        assertEquals(1, machine(panel).phase);

        // ana rolls her dice from the board; they reach luis
        GameSteps.press(board, 900, 300, 380);
        int[] dice = (int[]) peer.event(seen++);
        assertTrue(dice[0] >= 1 && dice[0] <= 6 && dice[1] >= 1 && dice[1] <= 6);
        settled(panel, board, 0);
        assertEquals(2, machine(panel).phase);

        // a checker dropped on luis's five checkers slides back and nothing is sent
        drag(board, 0, 5);
        settled(panel, board, 0);
        assertEquals(2, machine(panel).getPosition()[0]);
        assertEquals(2, ((BackStateMachine) Programs.field(BackgammonPanel.class, board, "state")).getPosition()[0]);

        // ana plays her dice on the board, move by move; each move reaches luis
        while (machine(panel).getTurn() == 0) {
            BackEngine.Move m = machine(panel).getValidMoves().get(0);
            drag(board, m.from, m.to);
            assertEquals(m, peer.event(seen++));
            settled(panel, board, -1);
        }
        BackStateMachine luisMachine = (BackStateMachine) peer.copy();
        assertEquals(1, luisMachine.getTurn());
        assertArrayEquals(machine(panel).getPosition(), luisMachine.getPosition());

        // luis offers the double; ana refuses it on her board: luis wins the round and the match
        peer.game.doGameEvent(1, "DB");
        assertEquals("DB", peer.event(seen++));
        final ConfirmDialog question = (ConfirmDialog) Programs.field(BackgammonPanel.class, board, "dialog");
        Programs.waitFor("the double question on ana's board", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((scenario.scenegraph.SGGroup) Programs.field(BackgammonPanel.class, board, "root"))
                        .getChildren().contains(question);
            }
        });
        GameSteps.onSwing(new Runnable() {
            public void run() {
                try {
                    ((JButton) Programs.field(ConfirmDialog.class, question, "noButton")).doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        assertEquals("DD", peer.event(seen++));
        Programs.waitFor("the match result on both sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && Integer.valueOf(1).equals(peer.result);
            }
        });
        assertArrayEquals(new int[] { 0, 1 }, machine(panel).getScore());

        // ana asks for a rematch, luis accepts: a new match starts on both sides
        GameSteps.rematch(peer);
        Programs.waitFor("the rematch started", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.started && peer.starts == 2
                        && machine(panel).phase == 0 && machine(panel).getScore()[1] == 0;
            }
        });

        // ana resigns from her tool bar and says yes; both get the result
        assertEquals(1, GameSteps.resign(panel, peer));
        assertEquals("RES", peer.event(seen++));
    }

    /** ana's copy of the game, the one the panel keeps. */
    private static BackStateMachine machine(BackgammonGamePanel panel) throws Exception {
        return (BackStateMachine) Programs.field(GameScreen.class, panel, "stateMachine");
    }

    /**
     * Waits until ana's sent events are all answered, her board's animation is over and (unless
     * -1) the turn is the given seat's.
     */
    private static void settled(final BackgammonGamePanel panel, final BackgammonPanel board, final int turn)
            throws Exception {
        Programs.waitFor("ana's board settled", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                scenario.animation.Timeline t = (scenario.animation.Timeline) Programs.field(BackgammonPanel.class, board, "timeline");
                return ((List) Programs.field(BackgammonGamePanel.class, panel, "pendingEvents")).isEmpty()
                        && (t == null || !t.isRunning()) && (turn == -1 || machine(panel).getTurn() == turn);
            }
        });
    }

    /** Drags the top checker of a field of ana's board (a plane of 900) onto a point (0..23). */
    private static void drag(final BackgammonPanel board, final int from, final int to) throws Exception {
        GameSteps.onSwing(new Runnable() {
            public void run() {
                try {
                    PieceNode top = null;
                    for (PieceNode c : (PieceNode[]) Programs.field(BackgammonPanel.class, board, "checkers"))
                        if (c.getField() == from && c.isVisible() && (top == null || c.getPlace() > top.getPlace()))
                            top = c;
                    double tx = BackgammonAnimator.fieldLocation(new Point2D.Double(), to).getX();
                    GameSteps.drag(board, 900, top.getX(), top.getY(), tx, to < 12 ? 200 : 700);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
