package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.jdesktop.swingx.JXRadioGroup;
import org.junit.Test;

import base.Const;
import base.IClient;
import base.ITournamentService;
import base.TickerQueue;
import base.game.IGameController;
import base.game.IRequestFactory;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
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

    private volatile IClient.GameInfo luisGame;
    private volatile Request luisSees;
    private final List<Object> luisEvents = new ArrayList<Object>();
    private volatile Object luisResult;
    private volatile int luisStarts;
    private volatile int luisResyncs;

    @Test
    public void createJoinPlayAWholeGameRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.userData != null && ClientMain.mainWindow.gameView.isShowing();
            }
        });
        final GameTabsPanel tabs = ClientMain.mainWindow.gameView.chatPanel;
        final int index = ClientMain.gameCatalog.getGameIds().indexOf(Const.GameId.reversi);
        onSwing(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(index);
            }
        });
        final RequestListPanel list = ((RequestListPanel[]) Programs.field(GameTabsPanel.class, tabs, "requestLists"))[index];
        Programs.waitFor("the reversi list subscribed", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return list.isShowing() && Programs.field(RequestListPanel.class, list, "requestFactory") != null;
            }
        });

        Programs.Peer luis = new Programs.Peer(port, "luis", "luis1", new IClient.Listener() {
            public void gameStarted(IClient.GameInfo game) {
                luisGame = game;
            }

            public void tournamentGameStarted(ITournamentService.TournamentInfo t, IClient.GameInfo g) {
            }

            public void tickersChanged(TickerQueue tickers) {
            }
        });
        IRequestFactory requests = luis.client.getPackage(Const.GameId.reversi).getRequestFactory();
        requests.addListener(new IRequestFactory.Listener() {
            public void newRequestData(Collection all) {
            }

            public void requestAdded(Request request) {
                luisSees = request;
            }

            public void requestRemoved(int id) {
            }

            public void requestUpdated(Request request) {
            }
        });

        // ana: the create button, then normal reversi on the 8x8 board and the confirm button
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ActionSet.friendAction.actionPerformed(null);
            }
        });
        Programs.waitFor("the setup dialog", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object d = Programs.field(ReversiPlayDialog.class, null, "instance");
                return d != null && ((JDialog) d).isShowing();
            }
        });
        onSwing(new Runnable() {
            public void run() {
                try {
                    Object d = Programs.field(ReversiPlayDialog.class, null, "instance");
                    ((JXRadioGroup) Programs.field(ReversiPlayDialog.class, d, "gameTypeGroup")).getChildButton(0).setSelected(true);
                    ((JXRadioGroup) Programs.field(ReversiPlayDialog.class, d, "boardTypeGroup")).getChildButton(0).setSelected(true);
                    ((JButton) Programs.field(BaseGiftDialog.class, d, "primaryButton")).doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        Programs.waitFor("the request in both lists", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return luisSees != null && ((java.util.Map) Programs.field(RequestListPanel.class,
                        list, "requestsById")).containsKey(luisSees.getId());
            }
        });
        assertEquals(0, ((RevContract) luisSees.getContract()).getFlags());
        // its details, one row each, as the list's tooltip shows them
        onSwing(new Runnable() {
            public void run() {
                try {
                    Object details = list.createRequestPanel(luisSees);
                    JLabel contract = (JLabel) Programs.field(RequestInfoPanel3.class, details, "contractLabel");
                    JLabel time = (JLabel) Programs.field(RequestInfoPanel3.class, details, "timeLabel");
                    contract.getParent().setSize(contract.getParent().getPreferredSize());
                    contract.getParent().doLayout();
                    assertEquals(Resources.get(Keys.standardName) + Keys.nameSeparator + Keys.smallLabel, contract.getText());
                    assertEquals(luisSees.getInitialTime() / 60000 + Keys.spacer + Resources.get(Keys.minutesUnit), time.getText());
                    assertTrue("time under the game", time.getY() > contract.getY());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });

        // luis joins: the game starts and ana's reversi tab shows its starting stones
        requests.subscribeClient(luisSees.getId(), luis.client);
        Programs.waitFor("luis told of the game", new Callable<Boolean>() {
            public Boolean call() {
                return luisGame != null;
            }
        });
        final IGameController game = luisGame.controller;
        game.addListener(new GameListener() {
            public void newGameData(IGameController g, StateMachine sm, Request r, IGameController.State s) {
                luisResyncs++;
            }

            public void stateChanged(IGameController g, IGameController.State o, IGameController.State n) {
                if (n == IGameController.State.started)
                    luisStarts++;
            }

            public void onGameEvent(IGameController g, int seat, Object event) {
                synchronized (luisEvents) {
                    luisEvents.add(event);
                }
            }

            public void onGameResult(IGameController g, Object result) {
                luisResult = result;
            }
        });
        game.enterGame(luis.client);
        final ReversiGameTab[] shown = new ReversiGameTab[1];
        onSwing(new Runnable() {
            public void run() {
                shown[0] = (ReversiGameTab) GameView.forId(Const.GameId.reversi);
            }
        });
        final ReversiGameTab panel = shown[0];
        Programs.waitFor("ana's game started", new Callable<Boolean>() {
            public Boolean call() {
                return panel.isShowing() && panel.state == IGameController.State.started && luisStarts == 1;
            }
        });
        final ReversiBoardPanel board = (ReversiBoardPanel) Programs.field(ReversiGameTab.class, panel, "board");
        assertEquals(1, board.state.get(4, 3));
        assertTrue("the stones are drawn", board.images[0].getWidth() > 1 && board.images[30].getWidth() > 1);

        // focus notices stay with the server; a wrong click is refused by ana's board
        onSwing(new Runnable() {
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
                    game.doGameEvent(1, new Object[] { Byte.valueOf((byte) 0), Integer.valueOf(1000) });
                    Programs.waitFor("the refusal", new Callable<Boolean>() {
                        public Boolean call() {
                            return luisResyncs == 2;
                        }
                    });
                    refused = true;
                }
                game.doGameEvent(1, new Object[] { Byte.valueOf((byte) cell), Integer.valueOf(200000) });
            }
            rules.applyTransition(Integer.valueOf(cell));
            moves++;
            final int expected = moves;
            until("move " + moves, new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return luisEvents.size() >= expected && machine(panel).get(cell % 8, cell / 8) != 0;
                }
            });
        }
        final Object result = rules.getResult();
        Programs.waitFor("the result on both sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && result.equals(luisResult);
            }
        });
        assertEquals(rules.getNumBlacks(), machine(panel).getNumBlacks());
        assertEquals(rules.getNumWhites(), machine(panel).getNumWhites());
        for (Object e : luisEvents)
            assertTrue("only moves were relayed: " + e, e instanceof Object[]);

        // ana asks for a rematch, luis accepts; after a move each, ana resigns and luis wins
        onSwing(new Runnable() {
            public void run() {
                ActionSet.reportAction.actionPerformed(null);
            }
        });
        game.rematchResponse(1, true);
        Programs.waitFor("the rematch started", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.started && luisStarts == 2
                        && machine(panel).getNumBlacks() == 2 && machine(panel).getNumWhites() == 2;
            }
        });
        click(board, 3, 2);
        game.doGameEvent(1, new Object[] { Byte.valueOf((byte) (2 * 8 + 2)), Integer.valueOf(290000) });
        until("luis's move", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return machine(panel).get(2, 2) == 2;
            }
        });
        luisResult = null;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ActionSet.profileAction.actionPerformed(null);
            }
        });
        answerYes();
        Programs.waitFor("the resignation on both sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && Integer.valueOf(1).equals(luisResult);
            }
        });
        assertEquals("RES", luisEvents.get(luisEvents.size() - 1));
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
     * Presses on cell (x, y) of ana's 8x8 board, handing the press to the board as its scene hands
     * it on (to the board's own listener on the background), so a stone still growing or turning
     * over a neighbouring cell does not catch it.
     */
    private static void click(final ReversiBoardPanel board, final int x, final int y) throws Exception {
        onSwing(new Runnable() {
            public void run() {
                try {
                    Insets in = board.getInsets();
                    double sx = (board.getWidth() - in.left - in.right) / 800.0;
                    double sy = (board.getHeight() - in.top - in.bottom) / 800.0;
                    int px = in.left + (int) ((x + 0.5) * 100 * sx);
                    int py = in.top + (int) ((y + 0.5) * 100 * sy);
                    board.mousePressed(new MouseEvent(board, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                            MouseEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1),
                            (scenario.scenegraph.SGNode) Programs.field(ReversiBoardPanel.class, board, "backgroundLayer"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** Waits briefly (moves cross fast) until the condition, read on the Swing thread, holds. */
    private static void until(String what, final Callable<Boolean> condition) throws Exception {
        final boolean[] ok = new boolean[1];
        for (int i = 0; i < 500; i++) {
            onSwing(new Runnable() {
                public void run() {
                    try {
                        ok[0] = condition.call();
                    } catch (Exception e) {
                        ok[0] = false;
                    }
                }
            });
            if (ok[0])
                return;
            Thread.sleep(10);
        }
        throw new AssertionError(what + " did not cross");
    }

    /** Presses the first (yes) button of the confirmation the program shows. */
    private static void answerYes() throws Exception {
        Programs.waitFor("the confirmation", new Callable<Boolean>() {
            public Boolean call() {
                return confirmation() != null;
            }
        });
        onSwing(new Runnable() {
            public void run() {
                firstButton(confirmation()).doClick();
            }
        });
    }

    private static JOptionPane confirmation() {
        for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof JDialog
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
        return null;
    }

    private static JButton firstButton(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JButton)
                return (JButton) child;
            if (child instanceof java.awt.Container && firstButton((java.awt.Container) child) != null)
                return firstButton((java.awt.Container) child);
        }
        return null;
    }

    private static void onSwing(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /** luis's game listener: what the test doesn't look at is left empty. */
    private abstract static class GameListener implements IGameController.Listener {
        public void playerResult(IGameController g, int seat, int points, double rating, int place,
                boolean winner, boolean quitter) {
        }

        public void userEntered(IGameController g, int seat, String nickname) {
        }

        public void userExited(IGameController g, int seat, String nickname) {
        }

        public void playerUpdated(IGameController g, int seat, Player player) {
        }

        public void playerStateChanged(IGameController g, int seat, Player.State o, Player.State n) {
        }

        public void playerGiftChanged(IGameController g, int seat, String o, String n) {
        }

        public void onAwaySanction(IGameController g, int seat) {
        }

        public void rematchRequested(IGameController g, int seat) {
        }

        public void rematchResponsed(IGameController g, int seat, boolean accepted) {
        }

        public void onGiftSentEvent(IGameController g, String idGift, int senderSeat, int receiverSeat,
                String receiverName, String message, boolean secret, boolean onlySender) {
        }

        public void onGiftSentToAllEvent(IGameController g, String idGift, List receiverSeats,
                int senderSeat, String senderName, String message, boolean secret) {
        }
    }
}
