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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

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
import base.game.checkers.CheckEngine;
import base.game.checkers.CheckStateMachine;

/**
 * The first game played end to end: ana creates a checkers table through her setup dialog, luis
 * (a second client) joins it, the game opens in ana's checkers panel, moves cross both ways (a
 * capture among them) while a wrong move is refused by ana's board, ana resigns from her tool
 * bar and both get the result, and a rematch starts a new game.
 */
public class CheckersGameTest {

    private volatile IClient.GameInfo luisGame;
    private volatile Request luisSees;
    private final List<Object> luisEvents = new ArrayList<Object>();
    private volatile Object luisResult;
    private volatile int luisStarts;

    @Test
    public void createJoinPlayResignAndRematch() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.userData != null && ClientMain.mainWindow.gameView.isShowing();
            }
        });
        // ana picks the checkers list
        final GameTabsPanel tabs = ClientMain.mainWindow.gameView.chatPanel;
        onSwing(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(ClientMain.gameCatalog.getGameIds().indexOf(Const.GameId.checkers));
            }
        });
        final RequestListPanel[] lists = (RequestListPanel[]) Programs.field(GameTabsPanel.class, tabs, "requestLists");
        final RequestListPanel list = lists[ClientMain.gameCatalog.getGameIds().indexOf(Const.GameId.checkers)];
        Programs.waitFor("the checkers list subscribed", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return list.isShowing() && Programs.field(RequestListPanel.class, list, "requestFactory") != null;
            }
        });

        // luis watches the checkers requests
        Programs.Peer luis = new Programs.Peer(port, "luis", "luis1", new IClient.Listener() {
            public void gameStarted(IClient.GameInfo game) {
                luisGame = game;
            }

            public void tournamentGameStarted(ITournamentService.TournamentInfo t, IClient.GameInfo g) {
            }

            public void tickersChanged(TickerQueue tickers) {
            }
        });
        IRequestFactory requests = luis.client.getPackage(Const.GameId.checkers).getRequestFactory();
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

        // ana: the create button, then the dialog's English variant (8x8) and its confirm button
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ActionSet.friendAction.actionPerformed(null);
            }
        });
        Programs.waitFor("the setup dialog", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object d = Programs.field(CheckersPlayDialog.class, null, "instance");
                return d != null && ((JDialog) d).isShowing();
            }
        });
        onSwing(new Runnable() {
            public void run() {
                try {
                    Object d = Programs.field(CheckersPlayDialog.class, null, "instance");
                    ((JComboBox) Programs.field(CheckersPlayDialog.class, d, "variantCombo"))
                            .setSelectedIndex(Language.english.ordinal());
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

        // luis joins: the game starts and ana's checkers panel shows it
        requests.subscribeClient(luisSees.getId(), luis.client);
        Programs.waitFor("luis told of the game", new Callable<Boolean>() {
            public Boolean call() {
                return luisGame != null;
            }
        });
        final IGameController game = luisGame.controller;
        final CheckStateMachine[] luisMachine = new CheckStateMachine[1];
        game.addListener(new GameListener() {
            public void newGameData(IGameController g, StateMachine sm, Request r, IGameController.State s) {
                luisMachine[0] = (CheckStateMachine) sm;
            }

            public void stateChanged(IGameController g, IGameController.State o, IGameController.State n) {
                if (n == IGameController.State.started)
                    luisStarts++;
            }

            public void onGameEvent(IGameController g, int seat, Object event) {
                luisMachine[0].applyTransition(event);
                synchronized (luisEvents) {
                    luisEvents.add(event);
                }
            }

            public void onGameResult(IGameController g, Object result) {
                luisResult = result;
            }
        });
        game.enterGame(luis.client);
        final CheckGamePanel[] shown = new CheckGamePanel[1];
        onSwing(new Runnable() {
            public void run() {
                shown[0] = (CheckGamePanel) GameView.forId(Const.GameId.checkers);
            }
        });
        final CheckGamePanel panel = shown[0];
        Programs.waitFor("ana's game started", new Callable<Boolean>() {
            public Boolean call() {
                return panel.isShowing() && panel.state == IGameController.State.started && luisStarts == 1;
            }
        });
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
        Object[] sent = (Object[]) nextEvent(0);
        assertEquals(new CheckEngine.Position.Move(18, 27, false), sent[0]);

        // luis moves into the capture; ana sees it and captures
        game.doGameEvent(1, new Object[] { new CheckEngine.Position.Move(45, 36, false), Integer.valueOf(300000) });
        nextEvent(1);
        Programs.waitFor("luis's move on ana's board", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return machine(panel).getPosition().getValue(36) != 0 && machine(panel).getTurn() == 0;
            }
        });
        drag(board, 3, 3, 5, 5);
        assertEquals(new CheckEngine.Position.Move(27, 45, true), ((Object[]) nextEvent(2))[0]);
        assertEquals(0, luisMachine[0].getPosition().getValue(36));

        // ana resigns from her tool bar and says yes; both get the result
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ActionSet.profileAction.actionPerformed(null);
            }
        });
        answerYes();
        Programs.waitFor("the result on both sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && Integer.valueOf(1).equals(luisResult);
            }
        });
        assertEquals("RES", nextEvent(3));

        // ana asks for a rematch, luis accepts: a new game starts on both sides
        onSwing(new Runnable() {
            public void run() {
                ActionSet.reportAction.actionPerformed(null);
            }
        });
        game.rematchResponse(1, true);
        Programs.waitFor("the rematch started", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.started && luisStarts == 2
                        && machine(panel).getPosition().getValue(18) != 0
                        && machine(panel).getCapturedPiecesNum(0) == 0;
            }
        });
    }

    /** ana's copy of the game, the one the panel keeps. */
    private static CheckStateMachine machine(CheckGamePanel panel) throws Exception {
        return (CheckStateMachine) Programs.field(CheckGamePanel.class, panel, "stateMachine");
    }

    /** The n-th game event luis received. */
    private Object nextEvent(final int n) throws Exception {
        for (int i = 0; i < 100; i++) {
            synchronized (luisEvents) {
                if (luisEvents.size() > n)
                    return luisEvents.get(n);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no game event " + n + ", got " + luisEvents);
    }

    /** Drags the piece on cell (x, y) of ana's 8x8 board, seen from her side, to cell (tx, ty). */
    private static void drag(final CheckersBoard board, final int x, final int y, final int tx, final int ty)
            throws Exception {
        onSwing(new Runnable() {
            public void run() {
                int[] from = pixel(board, x, y);
                int[] to = pixel(board, tx, ty);
                mouse(board, MouseEvent.MOUSE_PRESSED, from);
                mouse(board, MouseEvent.MOUSE_DRAGGED, to);
                mouse(board, MouseEvent.MOUSE_RELEASED, to);
            }
        });
    }

    private static int[] pixel(CheckersBoard board, int x, int y) {
        Insets in = board.getInsets();
        double sx = (board.getWidth() - in.left - in.right) / 1200.0;
        double sy = (board.getHeight() - in.top - in.bottom) / 1200.0;
        double cell = 1020 / 8.0;
        return new int[] { in.left + (int) ((90 + (x + 0.5) * cell) * sx),
                in.top + (int) ((90 + (7 - y + 0.5) * cell) * sy) };
    }

    private static void mouse(CheckersBoard board, int id, int[] p) {
        board.dispatchEvent(new MouseEvent(board, id, System.currentTimeMillis(),
                MouseEvent.BUTTON1_DOWN_MASK, p[0], p[1], 1, false, MouseEvent.BUTTON1));
    }

    /** Presses the first (yes) button of the confirmation the program shows. */
    private static void answerYes() throws Exception {
        Programs.waitFor("the confirmation", new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JDialog
                            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                        return true;
                return false;
            }
        });
        onSwing(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JDialog
                            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        firstButton(pane).doClick();
                    }
            }
        });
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
