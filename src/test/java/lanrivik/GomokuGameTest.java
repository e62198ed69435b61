package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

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
import base.game.gomoku.GomokuStateMachine;

/**
 * Gomoku end to end: ana creates a table through her setup dialog (no shuffle, black preferred)
 * and its details show in the list, luis (a second client) joins, the game opens in ana's gomoku
 * panel, a move on a taken cell is refused by the server and ana's board, rebuilt from the game,
 * still draws her stone as she placed it, focus notices are not relayed, ana makes five in a row
 * and both get the result; then a rematch starts and luis resigns it.
 */
public class GomokuGameTest {

    private volatile IClient.GameInfo luisGame;
    private volatile Request luisSees;
    private final List<Object> luisEvents = new ArrayList<Object>();
    private volatile Object luisResult;
    private volatile int luisStarts;
    private volatile int luisResyncs;

    @Test
    public void createJoinPlayFiveInARowRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.userData != null && ClientMain.mainWindow.gameView.isShowing();
            }
        });
        final GameTabsPanel tabs = ClientMain.mainWindow.gameView.chatPanel;
        final int index = ClientMain.gameCatalog.getGameIds().indexOf(Const.GameId.gomoku);
        onSwing(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(index);
            }
        });
        final RequestListPanel list = ((RequestListPanel[]) Programs.field(GameTabsPanel.class, tabs, "requestLists"))[index];
        Programs.waitFor("the gomoku list subscribed", new Callable<Boolean>() {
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
        IRequestFactory requests = luis.client.getPackage(Const.GameId.gomoku).getRequestFactory();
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

        // ana: the create button, then no shuffle, black preferred, and the confirm button
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ActionSet.friendAction.actionPerformed(null);
            }
        });
        Programs.waitFor("the setup dialog", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object d = Programs.field(GomokuPlayDialog.class, null, "instance");
                return d != null && ((JDialog) d).isShowing();
            }
        });
        onSwing(new Runnable() {
            public void run() {
                try {
                    Object d = Programs.field(GomokuPlayDialog.class, null, "instance");
                    ((JCheckBox) Programs.field(GomokuPlayDialog.class, d, "shuffleCheck")).setSelected(false);
                    ((JRadioButton) Programs.field(GomokuPlayDialog.class, d, "blackPrefRadio")).setSelected(true);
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
        assertEquals(256, luisSees.getFlagMask() & (256 | 512 | 32));
        // its details, as the list's tooltip shows them
        onSwing(new Runnable() {
            public void run() {
                try {
                    Object details = list.createRequestPanel(luisSees);
                    assertEquals(Resources.get(Keys.GOMOKU_NAME), ((JLabel) Programs.field(InfoPanel2.class, details, "titleLabel")).getText());
                    assertEquals(luisSees.getInitialTime() / 60000 + Keys.SEPARATOR + Resources.get(Keys.MINUTES),
                            ((JLabel) Programs.field(InfoPanel2.class, details, "timeLabel")).getText());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });

        // luis joins: the game starts in ana's gomoku panel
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
        final GomokuTablePanel[] shown = new GomokuTablePanel[1];
        onSwing(new Runnable() {
            public void run() {
                shown[0] = (GomokuTablePanel) GameView.forId(Const.GameId.gomoku);
            }
        });
        final GomokuTablePanel panel = shown[0];
        Programs.waitFor("ana's game started", new Callable<Boolean>() {
            public Boolean call() {
                return panel.isShowing() && panel.state == IGameController.State.started && luisStarts == 1;
            }
        });
        final GomokuBoardPanel board = (GomokuBoardPanel) Programs.field(GomokuTablePanel.class, panel, "board");
        onSwing(new Runnable() {
            public void run() {
                panel.windowLostFocus(null);
                panel.windowGainedFocus(null);
            }
        });

        // ana's first stone; once it has landed, a move of luis on it is refused and everyone gets
        // the game back: ana's board, rebuilt from it, draws her stone as it drew it when placed
        click(board, 3, 7);
        waitForMove(panel, 1, 3, 7);
        Programs.waitFor("ana's stone placed", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                scenario.animation.Timeline t = (scenario.animation.Timeline) Programs.field(GomokuBoardPanel.class, board, "stoneTimeline");
                return !t.isRunning();
            }
        });
        final int placed = stone(board, 3, 7).getImage();
        final Object before = Programs.field(GomokuBoardPanel.class, board, "stones");
        game.doGameEvent(1, new Object[] { Integer.valueOf(7 * 15 + 3), Integer.valueOf(290000) });
        Programs.waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return luisResyncs == 2 && Programs.field(GomokuBoardPanel.class, board, "stones") != before;
            }
        });
        assertNotSame(before, Programs.field(GomokuBoardPanel.class, board, "stones"));
        assertEquals("ana's stone after the rebuild", placed, stone(board, 3, 7).getImage());

        // white answers below, black builds the row: five in a row wins for ana
        int n = 1;
        for (int column = 3; column < 7; column++) {
            game.doGameEvent(1, new Object[] { Integer.valueOf(8 * 15 + column), Integer.valueOf(280000) });
            waitForMove(panel, ++n, column, 8);
            click(board, column + 1, 7);
            waitForMove(panel, ++n, column + 1, 7);
        }
        Programs.waitFor("the result on both sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && Integer.valueOf(0).equals(luisResult);
            }
        });
        assertEquals(7 * 15 + 3, machine(panel).getWinFrom());
        synchronized (luisEvents) {
            assertEquals(9, luisEvents.size());
            for (Object e : luisEvents)
                assertTrue("only moves were relayed: " + e, e instanceof Object[]);
        }

        // ana asks for a rematch, luis accepts; luis resigns it and ana wins
        onSwing(new Runnable() {
            public void run() {
                ActionSet.reportAction.actionPerformed(null);
            }
        });
        game.rematchResponse(1, true);
        Programs.waitFor("the rematch started", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.started && luisStarts == 2
                        && machine(panel).isPossibleMove(3, 7);
            }
        });
        click(board, 7, 7);
        waitForMove(panel, 10, 7, 7);
        luisResult = null;
        game.doGameEvent(1, "RES");
        Programs.waitFor("the resignation on both sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && Integer.valueOf(0).equals(luisResult);
            }
        });
    }

    /** Waits until luis got n events and ana's panel has a stone on (column, row). */
    private void waitForMove(final GomokuTablePanel panel, final int n, final int column, final int row) throws Exception {
        until("move " + n, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                synchronized (luisEvents) {
                    return luisEvents.size() >= n && !machine(panel).isPossibleMove(column, row);
                }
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
     * Presses on cell (column, row) of ana's 15x15 board, handing the press to the board's own
     * listener on its grid as the scene hands it on.
     */
    private static void click(final GomokuBoardPanel board, final int column, final int row) throws Exception {
        onSwing(new Runnable() {
            public void run() {
                try {
                    Insets in = board.getInsets();
                    double sx = (board.getWidth() - in.left - in.right) / 800.0;
                    double sy = (board.getHeight() - in.top - in.bottom) / 800.0;
                    int px = in.left + (int) ((53 * column + 26.5) * sx);
                    int py = in.top + (int) ((53 * row + 26.5) * sy);
                    board.mousePressed(new MouseEvent(board, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                            MouseEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1),
                            (scenario.scenegraph.SGNode) Programs.field(GomokuBoardPanel.class, board, "gridNode"));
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
