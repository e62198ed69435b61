package lanrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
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

    private volatile IClient.GameInfo luisGame;
    private volatile Request luisSees;
    private final List<Object> luisEvents = new ArrayList<Object>();
    private volatile Object luisResult;
    private volatile int luisStarts;
    private volatile int luisData;
    private volatile ParStateMachine luisMachine;

    @Test
    public void createJoinPlayResignAndRematch() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.userData != null && ClientMain.mainWindow.gameView.isShowing();
            }
        });
        final GameTabsPanel tabs = ClientMain.mainWindow.gameView.chatPanel;
        final int tab = ClientMain.gameCatalog.getGameIds().indexOf(Const.GameId.parchis);
        onSwing(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(tab);
            }
        });
        final RequestListPanel list = ((RequestListPanel[]) Programs.field(GameTabsPanel.class, tabs, "requestLists"))[tab];
        Programs.waitFor("the parchis list subscribed", new Callable<Boolean>() {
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
        IRequestFactory requests = luis.client.getPackage(Const.GameId.parchis).getRequestFactory();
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

        // ana: the create button, two players in the dialog, its confirm button
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ActionSet.friendAction.actionPerformed(null);
            }
        });
        Programs.waitFor("the setup dialog", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object d = Programs.field(ParchisPlayDialog.class, null, "instance");
                return d != null && ((JDialog) d).isShowing();
            }
        });
        onSwing(new Runnable() {
            public void run() {
                try {
                    Object d = Programs.field(ParchisPlayDialog.class, null, "instance");
                    ((JRadioButton) Programs.field(ParchisPlayDialog.class, d, "twoPlayers")).doClick();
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
        assertEquals(2, luisSees.getMaxPlayers());
        onSwing(new Runnable() {
            public void run() {
                RequestDetailPanel details = (RequestDetailPanel) list.createRequestPanel(luisSees);
                assertEquals(luisSees.getInitialTime() / 1000 + " s por jugada", details.timeLabel.getText());
                assertEquals("Sin opciones", details.optionsLabel.getText());
            }
        });

        // luis joins: the game starts and ana's parchis panel shows it
        requests.subscribeClient(luisSees.getId(), luis.client);
        Programs.waitFor("luis told of the game", new Callable<Boolean>() {
            public Boolean call() {
                return luisGame != null;
            }
        });
        final IGameController game = luisGame.controller;
        game.addListener(new GameListener() {
            public void newGameData(IGameController g, StateMachine sm, Request r, IGameController.State s) {
                luisMachine = (ParStateMachine) sm;
                luisData++;
            }

            public void stateChanged(IGameController g, IGameController.State o, IGameController.State n) {
                if (n == IGameController.State.started)
                    luisStarts++;
            }

            public void onGameEvent(IGameController g, int seat, Object event) {
                luisMachine.applyTransition(event);
                synchronized (luisEvents) {
                    luisEvents.add(event);
                }
            }

            public void onGameResult(IGameController g, Object result) {
                luisResult = result;
            }
        });
        game.enterGame(luis.client);
        final GameTablePanel3[] shown = new GameTablePanel3[1];
        onSwing(new Runnable() {
            public void run() {
                shown[0] = (GameTablePanel3) GameView.forId(Const.GameId.parchis);
            }
        });
        final GameTablePanel3 panel = shown[0];
        Programs.waitFor("ana's game started", new Callable<Boolean>() {
            public Boolean call() {
                return panel.isShowing() && panel.state == IGameController.State.started && luisStarts == 1;
            }
        });
        final ParchisBoard board = (ParchisBoard) Programs.field(GameTablePanel3.class, panel, "board");

        // ana (yellow, colour 0) rolls by clicking her board; a drop on a wrong square is refused
        click(board, 525, 100);
        Object roll = nextEvent(0);
        assertTrue(roll instanceof Byte);
        int die = ((Byte) roll).intValue();
        waitSettled(panel);
        int piece = luisMachine.getPossibleMoves().keySet().iterator().next().intValue();
        int wrong = luisMachine.fichas[0][piece] == 0 ? 6 : luisMachine.fichas[0][piece] % 68 + 1;
        if (wrong == luisMachine.getPossibleMoves().get(piece).intValue())
            wrong = wrong % 68 + 1;
        drag(board, 0, piece, wrong);
        Thread.sleep(500);
        synchronized (luisEvents) {
            assertEquals(1, luisEvents.size());
        }
        assertEquals(die, board.game.dice);
        assertTrue(((List) Programs.field(GameTablePanel3.class, panel, "pendingMoves")).isEmpty());

        // the game goes on: ana drags her pieces, luis (red, colour 2) plays through his controller,
        // until each has moved a piece three times
        int anaMoves = 0, luisMoves = 0, n = 1;
        boolean refused = false;
        Random dice = new Random(5);
        while (anaMoves < 3 || luisMoves < 3) {
            ParStateMachine m = luisMachine;
            if (m.turn == 0 && m.dice == 0) {
                click(board, 525, 100);
            } else if (m.turn == 0) {
                int p = m.getPossibleMoves().keySet().iterator().next().intValue();
                drag(board, 0, p, m.getPossibleMoves().get(p).intValue());
                anaMoves++;
            } else if (m.dice == 0) {
                game.doGameEvent(1, Byte.valueOf((byte) (dice.nextInt(6) + 1)));
            } else {
                if (!refused) {
                    // a piece that can't move this count: the server refuses it and resends the game
                    int data = luisData;
                    game.doGameEvent(1, Byte.valueOf((byte) 7));
                    waitData(data + 1);
                    assertEquals(m.dice, luisMachine.dice);
                    assertEquals(2, luisMachine.turn);
                    refused = true;
                }
                game.doGameEvent(1, Byte.valueOf(luisMachine.getPossibleMoves().keySet().iterator().next().byteValue()));
                luisMoves++;
            }
            nextEvent(n++);
            waitSettled(panel);
        }
        assertArrayEquals(luisMachine.fichas, machine(panel).fichas);
        assertArrayEquals(luisMachine.fichas, board.game.fichas);

        // ana resigns from her tool bar and says yes; both get the result: luis first
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ActionSet.profileAction.actionPerformed(null);
            }
        });
        answerYes();
        Programs.waitFor("the result on both sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && luisResult != null;
            }
        });
        assertArrayEquals(new Integer[] { 1, 1 }, (Integer[]) luisResult);
        assertEquals("RES", nextEvent(n));
        assertEquals(-1, machine(panel).winners[0]);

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
    private void waitSettled(final GameTablePanel3 panel) throws Exception {
        Programs.waitFor("ana's panel in step", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                ParStateMachine m = machine(panel);
                return ((List) Programs.field(GameTablePanel3.class, panel, "pendingMoves")).isEmpty()
                        && m.turn == luisMachine.turn && m.dice == luisMachine.dice
                        && java.util.Arrays.deepEquals(m.fichas, luisMachine.fichas);
            }
        });
    }

    private void waitData(final int count) throws Exception {
        Programs.waitFor("the game sent again", new Callable<Boolean>() {
            public Boolean call() {
                return luisData == count;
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

    /** Presses the mouse on a point of ana's board, given in board units (631 a side). */
    private static void click(final ParchisBoard board, final double x, final double y) throws Exception {
        onSwing(new Runnable() {
            public void run() {
                mouse(board, MouseEvent.MOUSE_PRESSED, pixel(board, x, y));
                mouse(board, MouseEvent.MOUSE_RELEASED, pixel(board, x, y));
            }
        });
    }

    /** Drags a piece of a colour on ana's board to the middle of a square. */
    private static void drag(final ParchisBoard board, final int colour, final int piece, final int square)
            throws Exception {
        onSwing(new Runnable() {
            public void run() {
                try {
                    PieceView3 node = ((PieceView3[][]) Programs.field(ParchisBoard.class, board, "pieces"))[colour][piece];
                    Point2D at = node.getLocation();
                    Rectangle2D to = ParchisBoard.getFieldShape(colour, square).getBounds2D();
                    mouse(board, MouseEvent.MOUSE_PRESSED, pixel(board, at.getX(), at.getY()));
                    mouse(board, MouseEvent.MOUSE_DRAGGED, pixel(board, to.getCenterX(), to.getCenterY()));
                    mouse(board, MouseEvent.MOUSE_RELEASED, pixel(board, to.getCenterX(), to.getCenterY()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static int[] pixel(ParchisBoard board, double x, double y) {
        Insets in = board.getInsets();
        double sx = (board.getWidth() - in.left - in.right) / 631.0;
        double sy = (board.getHeight() - in.top - in.bottom) / 631.0;
        return new int[] { in.left + (int) Math.round(x * sx), in.top + (int) Math.round(y * sy) };
    }

    private static void mouse(ParchisBoard board, int id, int[] p) {
        board.dispatchEvent(new MouseEvent(board, id, System.currentTimeMillis(),
                MouseEvent.BUTTON1_DOWN_MASK, p[0], p[1], 1, false, MouseEvent.BUTTON1));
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
