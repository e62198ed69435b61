package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JRadioButton;

import org.junit.Test;

import base.Const;
import base.game.IGameController;
import base.game.domino.DomStateMachine;

/**
 * Domino end to end: ana creates a two-player table to 50 points through her setup dialog, the
 * request shows in her domino list with its details, luis (a second client) joins, the server
 * deals and the game opens in ana's domino panel; ana drags her tiles to the chain and clicks her
 * board to draw, pass and say she is ready between boards, luis plays through his controller (a
 * tile he doesn't hold is refused by the server), until the match has its winner on both sides;
 * then a rematch starts a new match, which ana resigns from her tool bar.
 */
public class DominoGameTest {

    @Test
    public void createJoinPlayToTheResultRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.awaitLobby();
        final RequestListPanel list = GameSteps.openList(Const.GameId.domino);
        final GameSteps.User luis = new GameSteps.User(port, "luis", "luis1", Const.GameId.domino);

        // ana: the create button, two players and 50 points in the dialog, its confirm button
        GameSteps.createFromDialog(DominoPlayDialog.class, new GameSteps.Options() {
            public void set(Object d) throws Exception {
                ((JRadioButton) Programs.field(DominoPlayDialog.class, d, "twoPlayers")).doClick();
                ((JRadioButton[]) Programs.field(DominoPlayDialog.class, d, "limitButtons"))[0].doClick();
            }
        });
        GameSteps.awaitRequest(list, luis);
        assertEquals(2, luis.seen.getMaxPlayers());
        DominoInfoPanel details = GameSteps.details(list, luis.seen);
        assertEquals("A 50 puntos", details.limitLabel.getText());
        assertTrue(details.timeLabel.getText().startsWith(luis.seen.getInitialTime() / 1000 + " "));

        // luis joins: the server deals and ana's domino panel shows the game
        final GameSteps.Table peer = luis.join();
        final GameTablePanel2 panel = GameSteps.startedPanel(Const.GameId.domino, peer);
        Programs.waitFor("ana's game dealt", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return machine(panel).turn >= 0;
            }
        });
        assertTrue(peer.event(0) instanceof int[][]);
        final DominoBoardPanel board = (DominoBoardPanel) Programs.field(GameTablePanel2.class, panel, "board");
        assertEquals(7, board.stateMachine.getPlayerPieces(0).size());

        // the match is played to its end: ana through her board, luis through his controller
        int anaPlays = 0, boards = 0;
        boolean refused = false;
        while (peer.result == null) {
            DomStateMachine m = (DomStateMachine) peer.copy();
            final int before = peer.eventCount();
            if (m.turn == -1) {
                if (!m.readyTable[1]) {
                    boards++;
                    peer.game.doGameEvent(1, Integer.valueOf(1));
                } else {
                    clickTable(board);
                }
            } else if (m.turn == 1) {
                List<int[]> moves = m.getPossibleMoves(1);
                if (!refused) {
                    // a tile luis doesn't hold: the server refuses it and sends the game again
                    int foreign = m.getPlayerPieces(0).get(0).intValue();
                    peer.refused(1, new int[] { foreign, 199 });
                    assertEquals(0, ((DomStateMachine) peer.copy()).getPlayerHavingPiece(foreign));
                    refused = true;
                }
                peer.game.doGameEvent(1, moves.isEmpty() ? null : moves.get(0));
            } else {
                List<int[]> moves = m.getPossibleMoves(0);
                if (moves.isEmpty() || m.pieces[moves.get(0)[0]] == 0) {
                    clickTable(board);
                } else {
                    drop(board, moves.get(0)[0]);
                    anaPlays++;
                }
            }
            Programs.waitFor("a game event after " + m.turn + " " + Arrays.toString(m.readyTable) + " "
                    + m.getPossibleMoves(0).size(), new Callable<Boolean>() {
                public Boolean call() {
                    return peer.eventCount() > before;
                }
            });
            waitSettled(panel, peer);
        }
        // (the deal is random: the match may end on its first board, so boards may be 0)
        assertTrue("ana played " + anaPlays + " tiles, boards " + boards, anaPlays > 0 && refused);
        int winner = ((Integer) peer.result).intValue();
        assertEquals(1, ((DomStateMachine) peer.copy()).winners[winner]);
        Programs.waitFor("the result on ana's side", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped;
            }
        });
        int[] totals = new int[2];
        for (int[] row : machine(panel).scores)
            for (int p = 0; p < 2; p++)
                totals[p] += row[p];
        assertTrue(totals[winner] >= 50);

        // ana asks for a rematch, luis accepts: a new match is dealt on both sides
        GameSteps.rematch(peer);
        Programs.waitFor("the rematch started", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.started && peer.starts == 2
                        && machine(panel).turn >= 0 && machine(panel).scores.isEmpty();
            }
        });

        // ana resigns from her tool bar and says yes: luis wins
        assertEquals(1, GameSteps.resign(panel, peer));
    }

    /** ana's copy of the game, the one the panel keeps. */
    private static DomStateMachine machine(GameTablePanel2 panel) throws Exception {
        return (DomStateMachine) Programs.field(GameTablePanel2.class, panel, "stateMachine");
    }

    /** Waits until ana's panel has no move of hers waiting for its echo and agrees with luis. */
    private static void waitSettled(final GameTablePanel2 panel, final GameSteps.Table peer) throws Exception {
        Programs.waitFor("ana's panel in step", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                DomStateMachine m = machine(panel);
                DomStateMachine luis = (DomStateMachine) peer.copy();
                return ((List) Programs.field(GameTablePanel2.class, panel, "pendingMoves")).isEmpty()
                        && (peer.result != null || (m.turn == luis.turn && Arrays.equals(m.pieces, luis.pieces)
                        && Arrays.equals(m.readyTable, luis.readyTable)));
            }
        });
    }

    /** Presses the mouse on a free spot of ana's table (no tile or bubble on it): draw, pass or ready. */
    private static void clickTable(final DominoBoardPanel board) throws Exception {
        final double[][] spots = { { 20, 350 }, { 680, 350 }, { 350, 300 }, { 350, 400 }, { 200, 250 },
                { 500, 450 }, { 250, 450 }, { 450, 250 } };
        final double[] free = new double[2];
        GameSteps.onSwing(new Runnable() {
            public void run() {
                try {
                    DominoPiece[] tiles = (DominoPiece[]) Programs.field(DominoBoardPanel.class, board, "pieceNodes");
                    for (double[] spot : spots) {
                        boolean covered = board.bubble.isVisible() && board.bubble.getBounds().contains(spot[0], spot[1]);
                        for (DominoPiece tile : tiles)
                            covered |= tile.isVisible() && tile.getBounds().contains(spot[0], spot[1]);
                        if (!covered) {
                            free[0] = spot[0];
                            free[1] = spot[1];
                            return;
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                throw new IllegalStateException("no free spot on the table");
            }
        });
        GameSteps.press(board, 700, free[0], free[1]);
    }

    /** Drags one of ana's tiles onto the first place the board (a plane of 700) marks for it. */
    private static void drop(final DominoBoardPanel board, final int tile) throws Exception {
        GameSteps.onSwing(new Runnable() {
            public void run() {
                try {
                    DominoPiece node = ((DominoPiece[]) Programs.field(DominoBoardPanel.class, board, "pieceNodes"))[tile];
                    Point2D at = node.getLocation();
                    board.dispatchEvent(GameSteps.mouse(board, MouseEvent.MOUSE_PRESSED, 700, at.getX(), at.getY()));
                    Object hand = Programs.field(DominoBoardPanel.class, board, "handGroup");
                    Rectangle2D to = ((PieceSprite) Programs.field(DominoHandGroup.class, hand, "primaryTarget")).getBounds();
                    board.dispatchEvent(GameSteps.mouse(board, MouseEvent.MOUSE_DRAGGED, 700, to.getCenterX(), to.getCenterY()));
                    board.dispatchEvent(GameSteps.mouse(board, MouseEvent.MOUSE_RELEASED, 700, to.getCenterX(), to.getCenterY()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
