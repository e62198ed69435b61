package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXRadioGroup;
import org.junit.Test;

import base.Const;
import base.game.IGameController;
import base.game.reversi.RevContract;
import base.game.reversi.RevStateMachine;

/**
 * Reversi end to end: ana creates an 8x8 table through her setup dialog and its details show in
 * the list, luis (a second client) joins, the game opens in ana's reversi tab with its starting
 * stones, a wrong move is refused by ana's board and another by the server, focus notices are not
 * relayed, and the two play a whole game, each move picked from the rules, to its result; then a
 * rematch starts and ana resigns it.
 */
public class ReversiGameTest {

    @Test
    public void createJoinPlayAWholeGameRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.awaitLobby();
        final RequestListPanel list = GameSteps.openList(Const.GameId.reversi);
        final GameSteps.User luis = new GameSteps.User(port, "luis", "luis1", Const.GameId.reversi);

        // ana: the create button, then normal reversi on the 8x8 board and the confirm button
        GameSteps.createFromDialog(ReversiPlayDialog.class, new GameSteps.Options() {
            public void set(Object d) throws Exception {
                ((JXRadioGroup) Programs.field(ReversiPlayDialog.class, d, "gameTypeGroup")).getChildButton(0).setSelected(true);
                ((JXRadioGroup) Programs.field(ReversiPlayDialog.class, d, "boardTypeGroup")).getChildButton(0).setSelected(true);
            }
        });
        GameSteps.awaitRequest(list, luis);
        assertEquals(0, ((RevContract) luis.seen.getContract()).getFlags());
        // its details, one row each, as the list's tooltip shows them
        GameSteps.onSwing(new Runnable() {
            public void run() {
                try {
                    Object details = list.createRequestPanel(luis.seen);
                    JLabel contract = (JLabel) Programs.field(RequestInfoPanel3.class, details, "contractLabel");
                    JLabel time = (JLabel) Programs.field(RequestInfoPanel3.class, details, "timeLabel");
                    contract.getParent().setSize(contract.getParent().getPreferredSize());
                    contract.getParent().doLayout();
                    assertEquals(Resources.get(Keys.standardName) + Keys.nameSeparator + Keys.smallLabel, contract.getText());
                    assertEquals(luis.seen.getInitialTime() / 60000 + Keys.spacer + Resources.get(Keys.minutesUnit), time.getText());
                    assertTrue("time under the game", time.getY() > contract.getY());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });

        // luis joins: the game starts and ana's reversi tab shows its starting stones
        final GameSteps.Table peer = luis.join();
        final ReversiGameTab panel = GameSteps.startedPanel(Const.GameId.reversi, peer);
        final ReversiBoardPanel board = (ReversiBoardPanel) Programs.field(ReversiGameTab.class, panel, "board");
        assertEquals(1, board.state.get(4, 3));
        assertTrue("the stones are drawn", board.images[0].getWidth() > 1 && board.images[30].getWidth() > 1);

        // focus notices stay with the server; a wrong click is refused by ana's board
        GameSteps.onSwing(new Runnable() {
            public void run() {
                panel.windowLostFocus(null);
                panel.windowGainedFocus(null);
            }
        });
        click(board, 0, 0);
        assertTrue(((List) Programs.field(ReversiGameTab.class, panel, "pendingMoves")).isEmpty());

        // the whole game, every move picked from the rules: ana on her board, luis as his panel sends
        RevStateMachine rules = new RevStateMachine(new RevContract());
        int moves = 0;
        boolean refused = false;
        while (!rules.isGameOver()) {
            final int cell = firstMove(rules);
            if (rules.getTurn() == 0) {
                click(board, cell % 8, cell / 8);
            } else {
                if (!refused) {
                    // once, a move the server refuses: everyone gets the game back as it was
                    peer.refused(1, new Object[] { Byte.valueOf((byte) 0), Integer.valueOf(1000) });
                    refused = true;
                }
                peer.game.doGameEvent(1, new Object[] { Byte.valueOf((byte) cell), Integer.valueOf(200000) });
            }
            rules.applyTransition(Integer.valueOf(cell));
            moves++;
            final int expected = moves;
            Programs.waitFor("move " + moves, new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return peer.eventCount() >= expected && machine(panel).get(cell % 8, cell / 8) != 0;
                }
            });
        }
        final Object result = rules.getResult();
        Programs.waitFor("the result on both sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && result.equals(peer.result);
            }
        });
        assertEquals(rules.getNumBlacks(), machine(panel).getNumBlacks());
        assertEquals(rules.getNumWhites(), machine(panel).getNumWhites());
        for (Object e : peer.events())
            assertTrue("only moves were relayed: " + e, e instanceof Object[]);

        // ana asks for a rematch, luis accepts; after a move each, ana resigns and luis wins
        GameSteps.rematch(peer);
        Programs.waitFor("the rematch started", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.started && peer.starts == 2
                        && machine(panel).getNumBlacks() == 2 && machine(panel).getNumWhites() == 2;
            }
        });
        click(board, 3, 2);
        peer.game.doGameEvent(1, new Object[] { Byte.valueOf((byte) (2 * 8 + 2)), Integer.valueOf(290000) });
        Programs.waitFor("luis's move", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return machine(panel).get(2, 2) == 2;
            }
        });
        assertEquals(1, GameSteps.resign(panel, peer));
        assertEquals("RES", peer.lastEvent());
    }

    /** The first legal move of the player to move, as a cell y * 8 + x. */
    private static int firstMove(RevStateMachine rules) {
        for (int cell = 0; cell < 64; cell++)
            if (rules.isPossibleMove(cell % 8, cell / 8))
                return cell;
        throw new AssertionError("no move");
    }

    /** ana's copy of the game, the one the tab keeps. */
    private static RevStateMachine machine(ReversiGameTab panel) throws Exception {
        return (RevStateMachine) Programs.field(ReversiGameTab.class, panel, "stateMachine");
    }

    /**
     * Presses on cell (x, y) of ana's 8x8 board (a plane of 800), handing the press to the board
     * as its scene hands it on (to the board's own listener on the background), so a stone still
     * growing or turning over a neighbouring cell does not catch it.
     */
    private static void click(final ReversiBoardPanel board, final int x, final int y) throws Exception {
        GameSteps.onSwing(new Runnable() {
            public void run() {
                try {
                    board.mousePressed(GameSteps.mouse(board, MouseEvent.MOUSE_PRESSED, 800, (x + 0.5) * 100,
                            (y + 0.5) * 100),
                            (scenario.scenegraph.SGNode) Programs.field(ReversiBoardPanel.class, board, "backgroundLayer"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
