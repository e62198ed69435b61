package lanrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.swing.JRadioButton;

import org.junit.Test;

import base.Const;
import base.game.IGameController;
import base.game.parchis.ParStateMachine;

/**
 * Parchis end to end: ana creates a two-player table through her setup dialog, the request shows
 * in her parchis list with its details, luis (a second client) joins, the game opens in ana's
 * parchis panel; ana rolls by clicking her board and drags her pieces, luis rolls and moves
 * through his controller, a wrong drop is refused by ana's board and a piece luis can't move is
 * refused by the server; ana resigns from her tool bar, both get the result, and a rematch starts
 * a new game.
 */
public class ParchisGameTest {

    @Test
    public void createJoinPlayResignAndRematch() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.awaitLobby();
        final RequestListPanel list = GameSteps.openList(Const.GameId.parchis);
        final GameSteps.User luis = new GameSteps.User(port, "luis", "luis1", Const.GameId.parchis);

        // ana: the create button, two players in the dialog, its confirm button
        GameSteps.createFromDialog(ParchisPlayDialog.class, new GameSteps.Options() {
            public void set(Object d) throws Exception {
                ((JRadioButton) Programs.field(ParchisPlayDialog.class, d, "twoPlayers")).doClick();
            }
        });
        GameSteps.awaitRequest(list, luis);
        assertEquals(2, luis.seen.getMaxPlayers());
        RequestDetailPanel details = GameSteps.details(list, luis.seen);
        assertEquals(luis.seen.getInitialTime() / 1000 + " s por jugada", details.timeLabel.getText());
        assertEquals("Sin opciones", details.optionsLabel.getText());

        // luis joins: the game starts and ana's parchis panel shows it
        final GameSteps.Table peer = luis.join();
        final GameTablePanel3 panel = GameSteps.startedPanel(Const.GameId.parchis, peer);
        final ParchisBoard board = (ParchisBoard) Programs.field(GameTablePanel3.class, panel, "board");

        // ana (yellow, colour 0) rolls by clicking her board; a drop on a wrong square is refused
        GameSteps.press(board, 631, 525, 100);
        Object roll = peer.event(0);
        assertTrue(roll instanceof Byte);
        int die = ((Byte) roll).intValue();
        waitSettled(panel, peer);
        ParStateMachine luisMachine = (ParStateMachine) peer.copy();
        int piece = luisMachine.getPossibleMoves().keySet().iterator().next().intValue();
        int wrong = luisMachine.fichas[0][piece] == 0 ? 6 : luisMachine.fichas[0][piece] % 68 + 1;
        if (wrong == luisMachine.getPossibleMoves().get(piece).intValue())
            wrong = wrong % 68 + 1;
        drag(board, 0, piece, wrong);
        Thread.sleep(500);
        assertEquals(1, peer.eventCount());
        assertEquals(die, board.game.dice);
        assertTrue(((List) Programs.field(GameTablePanel3.class, panel, "pendingMoves")).isEmpty());

        // the game goes on: ana drags her pieces, luis (red, colour 2) plays through his controller,
        // until each has moved a piece three times
        int anaMoves = 0, luisMoves = 0, n = 1;
        boolean refused = false;
        Random dice = new Random(5);
        while (anaMoves < 3 || luisMoves < 3) {
            ParStateMachine m = (ParStateMachine) peer.copy();
            if (m.turn == 0 && m.dice == 0) {
                GameSteps.press(board, 631, 525, 100);
            } else if (m.turn == 0) {
                int p = m.getPossibleMoves().keySet().iterator().next().intValue();
                drag(board, 0, p, m.getPossibleMoves().get(p).intValue());
                anaMoves++;
            } else if (m.dice == 0) {
                peer.game.doGameEvent(1, Byte.valueOf((byte) (dice.nextInt(6) + 1)));
            } else {
                if (!refused) {
                    // a piece that can't move this count: the server refuses it and resends the game
                    peer.refused(1, Byte.valueOf((byte) 7));
                    luisMachine = (ParStateMachine) peer.copy();
                    assertEquals(m.dice, luisMachine.dice);
                    assertEquals(2, luisMachine.turn);
                    refused = true;
                }
                peer.game.doGameEvent(1, Byte.valueOf(((ParStateMachine) peer.copy()).getPossibleMoves().keySet()
                        .iterator().next().byteValue()));
                luisMoves++;
            }
            peer.event(n++);
            waitSettled(panel, peer);
        }
        luisMachine = (ParStateMachine) peer.copy();
        assertArrayEquals(luisMachine.fichas, machine(panel).fichas);
        assertArrayEquals(luisMachine.fichas, board.game.fichas);

        // ana resigns from her tool bar and says yes; both get the result: luis first
        assertArrayEquals(new Integer[] { 1, 1 }, (Integer[]) GameSteps.resign(panel, peer));
        assertEquals("RES", peer.event(n));
        assertEquals(-1, machine(panel).winners[0]);

        // ana asks for a rematch, luis accepts: a new game starts on both sides
        GameSteps.rematch(peer);
        Programs.waitFor("the rematch started", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.started && peer.starts == 2
                        && machine(panel).winners[0] == 0 && board.game.fichas[0][0] == 5
                        && board.game.fichas[0][1] == 0;
            }
        });
    }

    /** ana's copy of the game, the one the panel keeps. */
    private static ParStateMachine machine(GameTablePanel3 panel) throws Exception {
        return (ParStateMachine) Programs.field(GameTablePanel3.class, panel, "stateMachine");
    }

    /** Waits until ana's panel has no move of hers waiting for its echo and agrees with luis. */
    private static void waitSettled(final GameTablePanel3 panel, final GameSteps.Table peer) throws Exception {
        Programs.waitFor("ana's panel in step", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                ParStateMachine m = machine(panel);
                ParStateMachine luis = (ParStateMachine) peer.copy();
                return ((List) Programs.field(GameTablePanel3.class, panel, "pendingMoves")).isEmpty()
                        && m.turn == luis.turn && m.dice == luis.dice && Arrays.deepEquals(m.fichas, luis.fichas);
            }
        });
    }

    /** Drags a piece of a colour on ana's board (a plane of 631) to the middle of a square. */
    private static void drag(final ParchisBoard board, final int colour, final int piece, final int square)
            throws Exception {
        GameSteps.onSwing(new Runnable() {
            public void run() {
                try {
                    PieceView3 node = ((PieceView3[][]) Programs.field(ParchisBoard.class, board, "pieces"))[colour][piece];
                    Point2D at = node.getLocation();
                    Rectangle2D to = ParchisBoard.getFieldShape(colour, square).getBounds2D();
                    GameSteps.drag(board, 631, at.getX(), at.getY(), to.getCenterX(), to.getCenterY());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
