package lanrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSlider;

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

    private volatile IClient.GameInfo luisGame;
    private volatile Request luisSees;
    private final List<Object> luisEvents = new ArrayList<Object>();
    private volatile Object luisResult;
    private volatile int luisStarts;

    @Test
    public void createJoinPlayDoubleDeclinedRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.userData != null && ClientMain.mainWindow.gameView.isShowing();
            }
        });
        // ana picks the backgammon list
        final int tab = ClientMain.gameCatalog.getGameIds().indexOf(Const.GameId.backgammon);
        final GameTabsPanel tabs = ClientMain.mainWindow.gameView.chatPanel;
        onSwing(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(tab);
            }
        });
        final RequestListPanel[] lists = (RequestListPanel[]) Programs.field(GameTabsPanel.class, tabs, "requestLists");
        final BackgammonRequestView list = (BackgammonRequestView) lists[tab];
        Programs.waitFor("the backgammon list subscribed", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return list.isShowing() && Programs.field(RequestListPanel.class, list, "requestFactory") != null;
            }
        });

        // luis watches the backgammon requests
        Programs.Peer luis = new Programs.Peer(port, "luis", "luis1", new IClient.Listener() {
            public void gameStarted(IClient.GameInfo game) {
                luisGame = game;
            }

            public void tournamentGameStarted(ITournamentService.TournamentInfo t, IClient.GameInfo g) {
            }

            public void tickersChanged(TickerQueue tickers) {
            }
        });
        IRequestFactory requests = luis.client.getPackage(Const.GameId.backgammon).getRequestFactory();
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

        // ana: the create button, then the dialog's lowest score limit (1) and longest time (85 s)
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ActionSet.friendAction.actionPerformed(null);
            }
        });
        Programs.waitFor("the setup dialog", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object d = Programs.field(BackgammonSetupDialog.class, null, "instance");
                return d != null && ((JDialog) d).isShowing();
            }
        });
        onSwing(new Runnable() {
            public void run() {
                try {
                    Object d = Programs.field(BackgammonSetupDialog.class, null, "instance");
                    ((JSlider) Programs.field(BackgammonSetupDialog.class, d, "scoreLimitSlider")).setValue(0);
                    JSlider time = (JSlider) Programs.field(BackgammonSetupDialog.class, d, "initTimeSlider");
                    time.setValue(time.getMaximum());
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
        assertEquals(1, ((BackContract) luisSees.getContract()).getScoreLimit());
        assertEquals(85000, luisSees.getInitialTime());
        // the terms as the list's details show them
        final RequestInfoPanel[] details = new RequestInfoPanel[1];
        onSwing(new Runnable() {
            public void run() {
                details[0] = (RequestInfoPanel) list.createRequestPanel(luisSees);
            }
        });
        assertEquals("1", details[0].scoreLimitLabel.getText());
        assertEquals("85 s por jugada", details[0].timeLabel.getText());

        // luis joins: the game starts and ana's backgammon panel shows it
        requests.subscribeClient(luisSees.getId(), luis.client);
        Programs.waitFor("luis told of the game", new Callable<Boolean>() {
            public Boolean call() {
                return luisGame != null;
            }
        });
        final IGameController game = luisGame.controller;
        final BackStateMachine[] luisMachine = new BackStateMachine[1];
        game.addListener(new GameListener() {
            public void newGameData(IGameController g, StateMachine sm, Request r, IGameController.State s) {
                luisMachine[0] = (BackStateMachine) sm;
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
        final BackgammonGamePanel[] shown = new BackgammonGamePanel[1];
        onSwing(new Runnable() {
            public void run() {
                shown[0] = (BackgammonGamePanel) GameView.forId(Const.GameId.backgammon);
            }
        });
        final BackgammonGamePanel panel = shown[0];
        Programs.waitFor("ana's game started", new Callable<Boolean>() {
            public Boolean call() {
                return panel.isShowing() && panel.state == IGameController.State.started && luisStarts == 1;
            }
        });
        final BackgammonPanel board = (BackgammonPanel) Programs.field(BackgammonGamePanel.class, panel, "moveHistory");

        // the opening roll: ana presses her board, luis answers with a 1 until ana's die is higher
        int seen = 0;
        while (true) {
            settled(panel, board, 0);
            press(board, 300, 380);
            int[] die = (int[]) nextEvent(seen++);
            assertEquals(0, die[1]);
            game.doGameEvent(1, new int[] { 1, 0 });
            nextEvent(seen++);
            if (die[0] > 1)
                break;
        }
        settled(panel, board, 0);
        assertEquals(1, machine(panel).phase);

        // ana rolls her dice from the board; they reach luis
        press(board, 300, 380);
        int[] dice = (int[]) nextEvent(seen++);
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
            assertEquals(m, nextEvent(seen++));
            settled(panel, board, -1);
        }
        assertEquals(1, luisMachine[0].getTurn());
        assertArrayEquals(machine(panel).getPosition(), luisMachine[0].getPosition());

        // luis offers the double; ana refuses it on her board: luis wins the round and the match
        game.doGameEvent(1, "DB");
        assertEquals("DB", nextEvent(seen++));
        final ConfirmDialog question = (ConfirmDialog) Programs.field(BackgammonPanel.class, board, "dialog");
        Programs.waitFor("the double question on ana's board", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((scenario.scenegraph.SGGroup) Programs.field(BackgammonPanel.class, board, "root"))
                        .getChildren().contains(question);
            }
        });
        onSwing(new Runnable() {
            public void run() {
                try {
                    ((JButton) Programs.field(ConfirmDialog.class, question, "noButton")).doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        assertEquals("DD", nextEvent(seen++));
        Programs.waitFor("the match result on both sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && Integer.valueOf(1).equals(luisResult);
            }
        });
        assertArrayEquals(new int[] { 0, 1 }, machine(panel).getScore());

        // ana asks for a rematch, luis accepts: a new match starts on both sides
        luisResult = null;
        onSwing(new Runnable() {
            public void run() {
                ActionSet.reportAction.actionPerformed(null);
            }
        });
        game.rematchResponse(1, true);
        Programs.waitFor("the rematch started", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.started && luisStarts == 2
                        && machine(panel).phase == 0 && machine(panel).getScore()[1] == 0;
            }
        });

        // ana resigns from her tool bar and says yes; both get the result
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ActionSet.profileAction.actionPerformed(null);
            }
        });
        answerYes();
        Programs.waitFor("the resignation's result on both sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && Integer.valueOf(1).equals(luisResult);
            }
        });
        assertEquals("RES", nextEvent(seen++));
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

    /** Presses ana's board at a point of its 900 x 900 plane, off the checkers and the dice. */
    private static void press(final BackgammonPanel board, final double x, final double y) throws Exception {
        onSwing(new Runnable() {
            public void run() {
                mouse(board, MouseEvent.MOUSE_PRESSED, pixel(board, x, y));
                mouse(board, MouseEvent.MOUSE_RELEASED, pixel(board, x, y));
            }
        });
    }

    /** Drags the top checker of a field of ana's board onto a point (0..23). */
    private static void drag(final BackgammonPanel board, final int from, final int to) throws Exception {
        onSwing(new Runnable() {
            public void run() {
                try {
                    PieceNode top = null;
                    for (PieceNode c : (PieceNode[]) Programs.field(BackgammonPanel.class, board, "checkers"))
                        if (c.getField() == from && c.isVisible() && (top == null || c.getPlace() > top.getPlace()))
                            top = c;
                    double tx = BackgammonAnimator.fieldLocation(new Point2D.Double(), to).getX();
                    int[] start = pixel(board, top.getX(), top.getY());
                    int[] end = pixel(board, tx, to < 12 ? 200 : 700);
                    mouse(board, MouseEvent.MOUSE_PRESSED, start);
                    mouse(board, MouseEvent.MOUSE_DRAGGED, end);
                    mouse(board, MouseEvent.MOUSE_RELEASED, end);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static int[] pixel(BackgammonPanel board, double x, double y) {
        Insets in = board.getInsets();
        double sx = (board.getWidth() - in.left - in.right) / 900.0;
        double sy = (board.getHeight() - in.top - in.bottom) / 900.0;
        return new int[] { in.left + (int) (x * sx), in.top + (int) (y * sy) };
    }

    private static void mouse(BackgammonPanel board, int id, int[] p) {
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
