package lanrivik;

import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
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
 * What the card-game tests share: the program's lobby tab and setup dialog, a second client's
 * seat (or a watcher) that replays the game on its own copy of the rules, and clicks on the
 * program's card table, found by the move a line of the table holds.
 */
final class CardGameSteps {

    private CardGameSteps() {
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
            requests.subscribeClient(seen.getId(), peer.client);
            Programs.waitFor(peer.user + " told of the game", new Callable<Boolean>() {
                public Boolean call() {
                    return game != null;
                }
            });
            return new Table(game.controller, peer.client);
        }

        /** Enters a running game to watch it. */
        Table watch(int requestId) throws Exception {
            return new Table(peer.client.enterGame(requestId).controller, peer.client);
        }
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
            assertTrue("no game event " + n + " and no result, got " + events,
                    eventCount() > n || result != null);
        }

        synchronized Object lastEvent() {
            return events.get(events.size() - 1);
        }
    }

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

    /** The program's game panel of the game. */
    static GameView panel(final Const.GameId id) throws Exception {
        final GameView[] panel = new GameView[1];
        onSwing(new Runnable() {
            public void run() {
                panel[0] = GameView.forId(id);
            }
        });
        return panel[0];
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
        int height = scene.getFontMetrics(scene.getFont()).getHeight();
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

    /** Presses the first (yes) button of the confirmation the program shows. */
    static void answerYes() throws Exception {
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

    static void onSwing(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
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
}
