package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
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

    private volatile IClient.GameInfo luisGame;
    private volatile Request luisSees;
    private final List<Object> luisEvents = new ArrayList<Object>();
    private volatile Object luisResult;
    private volatile int luisStarts;
    private volatile int luisData;
    private volatile DomStateMachine luisMachine;

    @Test
    public void createJoinPlayToTheResultRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.userData != null && ClientMain.mainWindow.gameView.isShowing();
            }
        });
        final GameTabsPanel tabs = ClientMain.mainWindow.gameView.chatPanel;
        final int tab = ClientMain.gameCatalog.getGameIds().indexOf(Const.GameId.domino);
        onSwing(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(tab);
            }
        });
        final RequestListPanel list = ((RequestListPanel[]) Programs.field(GameTabsPanel.class, tabs, "requestLists"))[tab];
        Programs.waitFor("the domino list subscribed", new Callable<Boolean>() {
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
        IRequestFactory requests = luis.client.getPackage(Const.GameId.domino).getRequestFactory();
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

        // ana: the create button, two players and 50 points in the dialog, its confirm button
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ActionSet.friendAction.actionPerformed(null);
            }
        });
        Programs.waitFor("the setup dialog", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object d = Programs.field(DominoPlayDialog.class, null, "instance");
                return d != null && ((JDialog) d).isShowing();
            }
        });
        onSwing(new Runnable() {
            public void run() {
                try {
                    Object d = Programs.field(DominoPlayDialog.class, null, "instance");
                    ((JRadioButton) Programs.field(DominoPlayDialog.class, d, "twoPlayers")).doClick();
                    ((JRadioButton[]) Programs.field(DominoPlayDialog.class, d, "limitButtons"))[0].doClick();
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
                DominoInfoPanel details = (DominoInfoPanel) list.createRequestPanel(luisSees);
                assertEquals("A 50 puntos", details.limitLabel.getText());
                assertTrue(details.timeLabel.getText().startsWith(luisSees.getInitialTime() / 1000 + " "));
            }
        });

        // luis joins: the server deals and ana's domino panel shows the game
        requests.subscribeClient(luisSees.getId(), luis.client);
        Programs.waitFor("luis told of the game", new Callable<Boolean>() {
            public Boolean call() {
                return luisGame != null;
            }
        });
        final IGameController game = luisGame.controller;
        game.addListener(new GameListener() {
            public void newGameData(IGameController g, StateMachine sm, Request r, IGameController.State s) {
                luisMachine = (DomStateMachine) sm;
                luisData++;
            }

            public void stateChanged(IGameController g, IGameController.State o, IGameController.State n) {
                if (n == IGameController.State.started)
                    luisStarts++;
            }

            public void onGameEvent(IGameController g, int seat, Object event) {
                if (!"RES".equals(event))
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
        final GameTablePanel2[] shown = new GameTablePanel2[1];
        onSwing(new Runnable() {
            public void run() {
                shown[0] = (GameTablePanel2) GameView.forId(Const.GameId.domino);
            }
        });
        final GameTablePanel2 panel = shown[0];
        Programs.waitFor("ana's game started and dealt", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.isShowing() && panel.state == IGameController.State.started && luisStarts == 1
                        && machine(panel).turn >= 0;
            }
        });
        assertTrue(nextEvent(0) instanceof int[][]);
        final DominoBoardPanel board = (DominoBoardPanel) Programs.field(GameTablePanel2.class, panel, "board");
        assertEquals(7, board.stateMachine.getPlayerPieces(0).size());

        // the match is played to its end: ana through her board, luis through his controller
        int anaPlays = 0, boards = 0;
        boolean refused = false;
        while (luisResult == null) {
            DomStateMachine m = luisMachine;
            int before;
            synchronized (luisEvents) {
                before = luisEvents.size();
            }
            if (m.turn == -1) {
                if (!m.readyTable[1]) {
                    boards++;
                    game.doGameEvent(1, Integer.valueOf(1));
                } else {
                    clickTable(board);
                }
            } else if (m.turn == 1) {
                List<int[]> moves = m.getPossibleMoves(1);
                if (!refused) {
                    // a tile luis doesn't hold: the server refuses it and sends the game again
                    int data = luisData;
                    int foreign = m.getPlayerPieces(0).get(0).intValue();
                    game.doGameEvent(1, new int[] { foreign, 199 });
                    waitData(data + 1);
                    assertEquals(0, luisMachine.getPlayerHavingPiece(foreign));
                    refused = true;
                }
                game.doGameEvent(1, moves.isEmpty() ? null : moves.get(0));
            } else {
                List<int[]> moves = m.getPossibleMoves(0);
                if (moves.isEmpty() || m.pieces[moves.get(0)[0]] == 0) {
                    clickTable(board);
                } else {
                    drop(board, moves.get(0)[0]);
                    anaPlays++;
                }
            }
            waitNewEvent(before, m.turn + " " + Arrays.toString(m.readyTable) + " " + m.getPossibleMoves(0).size());
            waitSettled(panel);
        }
        // (the deal is random: the match may end on its first board, so boards may be 0)
        assertTrue("ana played " + anaPlays + " tiles, boards " + boards, anaPlays > 0 && refused);
        int winner = ((Integer) luisResult).intValue();
        assertEquals(1, luisMachine.winners[winner]);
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
        onSwing(new Runnable() {
            public void run() {
                ActionSet.reportAction.actionPerformed(null);
            }
        });
        game.rematchResponse(1, true);
        Programs.waitFor("the rematch started", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.started && luisStarts == 2
                        && machine(panel).turn >= 0 && machine(panel).scores.isEmpty();
            }
        });

        // ana resigns from her tool bar and says yes: luis wins
        luisResult = null;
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
    }

    /** ana's copy of the game, the one the panel keeps. */
    private static DomStateMachine machine(GameTablePanel2 panel) throws Exception {
        return (DomStateMachine) Programs.field(GameTablePanel2.class, panel, "stateMachine");
    }

    /** Waits until ana's panel has no move of hers waiting for its echo and agrees with luis. */
    private void waitSettled(final GameTablePanel2 panel) throws Exception {
        Programs.waitFor("ana's panel in step", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                DomStateMachine m = machine(panel);
                return ((List) Programs.field(GameTablePanel2.class, panel, "pendingMoves")).isEmpty()
                        && (luisResult != null || (m.turn == luisMachine.turn
                        && Arrays.equals(m.pieces, luisMachine.pieces)
                        && Arrays.equals(m.readyTable, luisMachine.readyTable)));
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

    private void waitNewEvent(final int count, String after) throws Exception {
        Programs.waitFor("a game event after " + after, new Callable<Boolean>() {
            public Boolean call() {
                synchronized (luisEvents) {
                    return luisEvents.size() > count;
                }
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

    /** Presses the mouse on a free spot of ana's table (no tile or bubble on it): draw, pass or ready. */
    private static void clickTable(final DominoBoardPanel board) throws Exception {
        final double[][] spots = { { 20, 350 }, { 680, 350 }, { 350, 300 }, { 350, 400 }, { 200, 250 },
                { 500, 450 }, { 250, 450 }, { 450, 250 } };
        final double[] free = new double[2];
        onSwing(new Runnable() {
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
        click(board, free[0], free[1]);
    }

    /** Presses the mouse on a point of ana's table, given in table units (700 a side). */
    private static void click(final DominoBoardPanel board, final double x, final double y) throws Exception {
        onSwing(new Runnable() {
            public void run() {
                mouse(board, MouseEvent.MOUSE_PRESSED, pixel(board, x, y));
                mouse(board, MouseEvent.MOUSE_RELEASED, pixel(board, x, y));
            }
        });
    }

    /** Drags one of ana's tiles onto the first place the board marks for it. */
    private static void drop(final DominoBoardPanel board, final int tile) throws Exception {
        onSwing(new Runnable() {
            public void run() {
                try {
                    DominoPiece node = ((DominoPiece[]) Programs.field(DominoBoardPanel.class, board, "pieceNodes"))[tile];
                    Point2D at = node.getLocation();
                    mouse(board, MouseEvent.MOUSE_PRESSED, pixel(board, at.getX(), at.getY()));
                    Object hand = Programs.field(DominoBoardPanel.class, board, "handGroup");
                    Rectangle2D to = ((PieceSprite) Programs.field(DominoHandGroup.class, hand, "primaryTarget")).getBounds();
                    mouse(board, MouseEvent.MOUSE_DRAGGED, pixel(board, to.getCenterX(), to.getCenterY()));
                    mouse(board, MouseEvent.MOUSE_RELEASED, pixel(board, to.getCenterX(), to.getCenterY()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static int[] pixel(DominoBoardPanel board, double x, double y) {
        Insets in = board.getInsets();
        double sx = (board.getWidth() - in.left - in.right) / 700.0;
        double sy = (board.getHeight() - in.top - in.bottom) / 700.0;
        return new int[] { in.left + (int) Math.round(x * sx), in.top + (int) Math.round(y * sy) };
    }

    private static void mouse(DominoBoardPanel board, int id, int[] p) {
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
