package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import base.Const;
import base.IClient;
import base.ITournamentService;
import base.TickerQueue;
import base.game.IGameController;
import base.game.IRequestFactory;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;

/**
 * What the game tests share: the program's lobby tab and setup dialog, a second client's user
 * who sees the requests and joins (or watches) a game, his side of it recording what it gets and
 * replaying it on its own copy of the rules, the program's game panel, ana's tool bar (rematch,
 * resign and its confirmation), the mouse on a board, and clicks on the program's card table,
 * found by the move a line of the table holds.
 */
final class GameSteps {

    private GameSteps() {
    }

    /** Picks the game's tab in the program's lobby; its request list, once subscribed. */
    static RequestListPanel openList(Const.GameId id) throws Exception {
        final GameTabsPanel tabs = ClientMain.mainWindow.gameView.chatPanel;
        final int index = ClientMain.gameCatalog.getGameIds().indexOf(id);
        onSwing(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(index);
            }
        });
        final RequestListPanel list = ((RequestListPanel[]) Programs.field(GameTabsPanel.class, tabs,
                "requestLists"))[index];
        Programs.waitFor(id + " list subscribed", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return list.isShowing() && Programs.field(RequestListPanel.class, list, "requestFactory") != null;
            }
        });
        return list;
    }

    /**
     * The create button of the lobby's tool bar; once the dialog (its static field instance)
     * shows, options sets its controls (given the dialog) and its confirm button is pressed.
     */
    static void createFromDialog(final Class<?> dialogClass, final Options options) throws Exception {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ActionSet.friendAction.actionPerformed(null);
            }
        });
        Programs.waitFor("the setup dialog", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object d = Programs.field(dialogClass, null, "instance");
                return d != null && ((JDialog) d).isShowing();
            }
        });
        onSwing(new Runnable() {
            public void run() {
                try {
                    Object d = Programs.field(dialogClass, null, "instance");
                    options.set(d);
                    ((JButton) Programs.field(BaseGiftDialog.class, d, "primaryButton")).doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    interface Options {
        void set(Object dialog) throws Exception;
    }

    /** The first of the controls in a list field of the dialog, or the one at index. */
    static <T> T control(Object dialog, String listField, int index) throws Exception {
        return (T) ((List) Programs.field(dialog.getClass(), dialog, listField)).get(index);
    }

    /** Waits until each user has seen the new request and ana's list has it too. */
    static void awaitRequest(final RequestListPanel list, final User... users) throws Exception {
        Programs.waitFor("the request in the lists", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                for (User u : users)
                    if (u.seen == null)
                        return false;
                return ((Map) Programs.field(RequestListPanel.class, list, "requestsById")).containsKey(
                        users[0].seen.getId());
            }
        });
    }

    /** The details panel the list shows of a request (its tooltip), made on the Swing thread. */
    static <T> T details(final RequestListPanel list, final Request request) throws Exception {
        final Object[] details = new Object[1];
        onSwing(new Runnable() {
            public void run() {
                details[0] = list.createRequestPanel(request);
            }
        });
        return (T) details[0];
    }

    /** The program's game panel of the game. */
    static <T extends GameView> T panel(final Const.GameId id) throws Exception {
        final GameView[] panel = new GameView[1];
        onSwing(new Runnable() {
            public void run() {
                panel[0] = GameView.forId(id);
            }
        });
        return (T) panel[0];
    }

    /** The program's game panel, once it shows the game started and the peer was told of the start. */
    static <T extends GameView> T startedPanel(Const.GameId id, Table peer) throws Exception {
        return startedPanel(id, peer, -1);
    }

    /** The same, once also (unless turn is -1) the peer's copy has that seat to move. */
    static <T extends GameView> T startedPanel(Const.GameId id, final Table peer, final int turn)
            throws Exception {
        final T panel = panel(id);
        Programs.waitFor("ana's game started", new Callable<Boolean>() {
            public Boolean call() {
                return panel.isShowing() && panel.state == IGameController.State.started && peer.starts == 1
                        && (turn == -1 || peer.machine.getTurn() == turn);
            }
        });
        return panel;
    }

    /** ana's copy of the game: the stateMachine field her panel (or a class it extends) keeps. */
    static StateMachine machine(GameView panel) throws Exception {
        for (Class<?> c = panel.getClass();; c = c.getSuperclass()) {
            try {
                return (StateMachine) Programs.field(c, panel, "stateMachine");
            } catch (NoSuchFieldException e) {
                if (c == GameView.class)
                    throw e;
            }
        }
    }

    /** ana asks for a rematch from her tool bar; the peers (at seats 1, 2, ...) accept it. */
    static void rematch(Table... peers) throws Exception {
        onSwing(new Runnable() {
            public void run() {
                ActionSet.reportAction.actionPerformed(null);
            }
        });
        for (int seat = 1; seat <= peers.length; seat++)
            peers[seat - 1].game.rematchResponse(seat, true);
    }

    /** ana resigns from her tool bar and says yes to the confirmation. */
    static void resign() throws Exception {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ActionSet.profileAction.actionPerformed(null);
            }
        });
        answerYes();
    }

    /** ana resigns; once her panel has stopped and the peer has the game's result, that result. */
    static Object resign(final GameView panel, final Table peer) throws Exception {
        peer.result = null;
        resign();
        Programs.waitFor("the resignation on both sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && peer.result != null;
            }
        });
        return peer.result;
    }

    /** Presses the first (yes) button of the confirmation the program shows. */
    static void answerYes() throws Exception {
        awaitConfirmation();
        onSwing(new Runnable() {
            public void run() {
                firstButton(confirmation()).doClick();
            }
        });
    }

    /** Says no to the confirmation the program shows. */
    static void answerNo() throws Exception {
        awaitConfirmation();
        onSwing(new Runnable() {
            public void run() {
                confirmation().setValue(Integer.valueOf(JOptionPane.NO_OPTION));
            }
        });
    }

    private static void awaitConfirmation() throws Exception {
        Programs.waitFor("the confirmation", new Callable<Boolean>() {
            public Boolean call() {
                return confirmation() != null;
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

    /**
     * A left-button mouse event on a board drawn scaled from a square plane of the given side,
     * at a point (x, y) of the plane.
     */
    static MouseEvent mouse(JComponent board, int id, double side, double x, double y) {
        Insets in = board.getInsets();
        int px = in.left + (int) Math.round(x * (board.getWidth() - in.left - in.right) / side);
        int py = in.top + (int) Math.round(y * (board.getHeight() - in.top - in.bottom) / side);
        return new MouseEvent(board, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, px, py, 1,
                false, MouseEvent.BUTTON1);
    }

    /** Presses and releases the mouse on a point of the board's plane, as the user's mouse does. */
    static void press(final JComponent board, final double side, final double x, final double y)
            throws Exception {
        onSwing(new Runnable() {
            public void run() {
                board.dispatchEvent(mouse(board, MouseEvent.MOUSE_PRESSED, side, x, y));
                board.dispatchEvent(mouse(board, MouseEvent.MOUSE_RELEASED, side, x, y));
            }
        });
    }

    /** On the Swing thread: drags with the mouse from a point of the board's plane to another. */
    static void drag(JComponent board, double side, double x, double y, double tx, double ty) {
        board.dispatchEvent(mouse(board, MouseEvent.MOUSE_PRESSED, side, x, y));
        board.dispatchEvent(mouse(board, MouseEvent.MOUSE_DRAGGED, side, tx, ty));
        board.dispatchEvent(mouse(board, MouseEvent.MOUSE_RELEASED, side, tx, ty));
    }

    static void onSwing(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /** A second user: sees the game's requests and is told of his games. */
    static final class User {
        final Programs.Peer peer;
        final IRequestFactory requests;
        volatile Request seen;
        volatile IClient.GameInfo game;

        User(int port, String nick, String password, Const.GameId id) throws Exception {
            peer = new Programs.Peer(port, nick, password, new IClient.Listener() {
                public void gameStarted(IClient.GameInfo g) {
                    game = g;
                }

                public void tournamentGameStarted(ITournamentService.TournamentInfo t, IClient.GameInfo g) {
                }

                public void tickersChanged(TickerQueue tickers) {
                }
            });
            requests = peer.client.getPackage(id).getRequestFactory();
            requests.addListener(new IRequestFactory.Listener() {
                public void newRequestData(Collection all) {
                }

                public void requestAdded(Request request) {
                    seen = request;
                }

                public void requestRemoved(int id) {
                }

                public void requestUpdated(Request request) {
                }
            });
        }

        /** Joins the request seen and sits at the game once it starts. */
        Table join() throws Exception {
            return GameSteps.join(this)[0];
        }

        /** Enters a running game to watch it. */
        Table watch(int requestId) throws Exception {
            return new Table(peer.client.enterGame(requestId).controller, peer.client);
        }
    }

    /** The users join the requests they saw; once each is told of the game, they sit at it. */
    static Table[] join(final User... users) throws Exception {
        for (User u : users)
            u.requests.subscribeClient(u.seen.getId(), u.peer.client);
        Programs.waitFor("the users told of the game", new Callable<Boolean>() {
            public Boolean call() {
                for (User u : users)
                    if (u.game == null)
                        return false;
                return true;
            }
        });
        Table[] tables = new Table[users.length];
        for (int i = 0; i < users.length; i++)
            tables[i] = new Table(users[i].game.controller, users[i].peer.client);
        return tables;
    }

    /** A client's side of a game: its copy of the rules follows every event it gets. */
    static final class Table extends GameListener {
        final IGameController game;
        StateMachine machine;
        final List<Object> events = new ArrayList<Object>();
        volatile Object result;
        volatile int starts;
        volatile int gameData;

        /** Listens first, so that the start the entry may bring is heard. */
        Table(IGameController game, IClient client) {
            this.game = game;
            game.addListener(this);
            game.enterGame(client);
        }

        public synchronized void newGameData(IGameController g, StateMachine sm, Request r, IGameController.State s) {
            machine = sm;
            gameData++;
        }

        public void stateChanged(IGameController g, IGameController.State o, IGameController.State n) {
            if (n == IGameController.State.started)
                starts++;
        }

        public synchronized void onGameEvent(IGameController g, int seat, Object event) {
            machine.applyTransition(event);
            events.add(event);
        }

        public void onGameResult(IGameController g, Object r) {
            result = r;
        }

        synchronized StateMachine copy() {
            return machine.clone();
        }

        synchronized int eventCount() {
            return events.size();
        }

        /** Waits for the n-th event (counting from 0), or the result. */
        void waitEvent(final int n) throws Exception {
            for (int i = 0; i < 300 && eventCount() <= n && result == null; i++)
                Thread.sleep(20);
            assertTrue("no game event " + n + " and no result, got " + events(),
                    eventCount() > n || result != null);
        }

        /** The n-th event (counting from 0), once it came. */
        Object event(int n) throws Exception {
            for (int i = 0; i < 300 && eventCount() <= n; i++)
                Thread.sleep(20);
            synchronized (this) {
                assertTrue("no game event " + n + ", got " + events, events.size() > n);
                return events.get(n);
            }
        }

        /** The events so far (a copy: they go on arriving on the connection's thread). */
        synchronized List<Object> events() {
            return new ArrayList<Object>(events);
        }

        synchronized Object lastEvent() {
            return events.get(events.size() - 1);
        }

        /** Plays a move at the seat that the server refuses: waits until it sends the game again. */
        void refused(int seat, Object move) throws Exception {
            final int data = gameData;
            game.doGameEvent(seat, move);
            Programs.waitFor("the game sent again", new Callable<Boolean>() {
                public Boolean call() {
                    return gameData == data + 1;
                }
            });
        }
    }

    /** A game listener: what the tests don't look at is left empty. */
    abstract static class GameListener implements IGameController.Listener {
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

    // The card games: ana (seat 0) plays by clicks on her card table, luis replays each move.

    /** The moves of a game: the peer's, and which line the program's user clicks. */
    interface Player2 {
        /** A legal move of the seat on its copy of the rules; null when it has none to make. */
        Object move(StateMachine m, int seat);

        /**
         * The move (or other line, as a card to select) to click among the table's clickable
         * lines, its own machine given; null: none.
         */
        Object click(List<Object> clickable, StateMachine table, int seat);
    }

    /**
     * Plays the game to its result: the peer at its seat through doGameEvent, the program's user
     * at seat 0 by clicks on the program's card table. Returns the moves the program made.
     */
    static int playToResult(JComponent scene, Table peer, int peerSeat, Player2 player) throws Exception {
        int clicked = 0;
        for (int step = 0; step < 3000 && peer.result == null; step++) {
            StateMachine m;
            int n;
            synchronized (peer) {
                m = peer.machine.clone();
                n = peer.events.size();
            }
            int turn = m.getTurn();
            if (turn == peerSeat) {
                Object move = player.move(m, peerSeat);
                if (move != null)
                    peer.game.doGameEvent(peerSeat, move);
            } else if (turn == 0) {
                if (clickTurn(scene, m, player))
                    clicked++;
            }
            peer.waitEvent(n);
        }
        assertTrue("no result", peer.result != null);
        return clicked;
    }

    /** Once the table shows the state the peer has, clicks the lines the player picks. */
    static boolean clickTurn(final JComponent scene, StateMachine m, final Player2 player) throws Exception {
        final int hash = hash(m);
        Programs.waitFor("the table in step", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                StateMachine t = tableState(scene);
                return t != null && hash(t) == hash;
            }
        });
        final boolean[] played = new boolean[1];
        for (int k = 0; k < 20 && !played[0]; k++) {
            final boolean[] more = new boolean[1];
            onSwing(new Runnable() {
                public void run() {
                    try {
                        List<Object> clickable = clickable(scene);
                        Object pick = player.click(clickable, tableState(scene).clone(), 0);
                        if (pick == null)
                            return;
                        click(scene, pick);
                        more[0] = true;
                        played[0] = hash(tableState(scene)) != hash;
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            if (!more[0])
                break;
        }
        return played[0];
    }

    /**
     * The peer at the seat plays a move the rules refuse: the server sends the game again to
     * every side, ana's panel taking a new copy, as it was.
     */
    static void refused(final GameView panel, Table peer, int seat, Object wrong) throws Exception {
        final Object anaMachine = machine(panel);
        int hash = hash(peer.copy());
        peer.refused(seat, wrong);
        Programs.waitFor("the refusal in ana's panel", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return machine(panel) != anaMachine;
            }
        });
        assertEquals(hash, hash(peer.copy()));
    }

    /** The end the peer replayed is the watcher's and ana's panel's: the same result and state. */
    static void sameEnd(final GameView panel, Table peer, final Table watcher, StateMachine end)
            throws Exception {
        Programs.waitFor("the result on ana's and marta's sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && watcher.result != null;
            }
        });
        assertEquals(peer.result, watcher.result);
        assertEquals(hash(end), hash(watcher.copy()));
        assertEquals(hash(end), hash(machine(panel)));
    }

    /** ana asks for a rematch, luis accepts: waits until a new game, at its first hand, is on. */
    static void rematchStarted(final GameView panel, final Table peer) throws Exception {
        rematch(peer);
        Programs.waitFor("the rematch started", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                StateMachine m = machine(panel);
                return panel.state == IGameController.State.started && peer.starts == 2
                        && m.getClass().getField("round").getInt(m) == 1;
            }
        });
    }

    static int hash(StateMachine m) throws Exception {
        return m.getClass().getField("stateHash").getInt(m);
    }

    static StateMachine tableState(JComponent scene) throws Exception {
        return (StateMachine) scene.getClass().getMethod("getState").invoke(scene);
    }

    /** The moves of the table's lines that a click plays or selects. */
    static List<Object> clickable(JComponent scene) throws Exception {
        List<Object> moves = new ArrayList<Object>();
        for (Object line : lines(scene)) {
            Object move = lineMove(line);
            if (move != null)
                moves.add(move);
        }
        return moves;
    }

    private static List<?> lines(JComponent scene) throws Exception {
        Method lines = scene.getClass().getDeclaredMethod("lines");
        lines.setAccessible(true);
        return (List<?>) lines.invoke(scene);
    }

    private static Object lineMove(Object line) throws Exception {
        Field f = line.getClass().getDeclaredField("move");
        f.setAccessible(true);
        return f.get(line);
    }

    /** A click on the table's line that holds the move, as the user's mouse does it. */
    static void click(JComponent scene, Object move) throws Exception {
        List<?> lines = lines(scene);
        int height = Math.min(scene.getFontMetrics(scene.getFont()).getHeight(), (scene.getHeight() - 24) / lines.size());
        for (int i = 0; i < lines.size(); i++) {
            if (move.equals(lineMove(lines.get(i)))) {
                int y = 12 + i * height + height / 2;
                scene.dispatchEvent(new MouseEvent(scene, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                        0, 20, y, 1, false, MouseEvent.BUTTON1));
                return;
            }
        }
        throw new AssertionError("no line for " + move);
    }
}
