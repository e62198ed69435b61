package lanrivik;

import static org.junit.Assert.fail;

import java.awt.EventQueue;
import java.util.concurrent.Callable;

import com.nkdata.rsb.RemoteManager;
import com.nkdata.run.ThreadExecQueue;

import base.ClientContext;
import base.IClient;
import base.IUser;
import standin.GameServer;

/**
 * Test helpers: the stand-in server on a free port, the program started as a user starts it,
 * and a second client on the program's own connection classes.
 */
final class Programs {

    private Programs() {
    }

    static int startServer() throws Exception {
        return new GameServer(StringDecoder.digestAlgorithm, Strings.PASSWORD_SALT).start(0);
    }

    /** Starts the board-game program against the server, logging in at once. */
    static void startTablero(int port, String user, String password) throws Exception {
        client.main.TableroMain.main(new String[] { "server=localhost", "ports=" + port,
                "user=" + user, "password=" + password });
    }

    /** Starts the card-game program against the server, logging in at once. */
    static void startCards(int port, String user, String password) throws Exception {
        client.main.CardsMain.main(new String[] { "server=localhost", "ports=" + port,
                "user=" + user, "password=" + password });
    }

    /** Starts the trivia program against the server, logging in at once. */
    static void startTrivia(int port, String user, String password) throws Exception {
        client.main.TriviaMain.main(new String[] { "server=localhost", "ports=" + port,
                "user=" + user, "password=" + password });
    }

    /** Waits until the program started shows its lobby, its user logged in. */
    static void awaitLobby() throws Exception {
        waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.userData != null && ClientMain.mainWindow.gameView.isShowing();
            }
        });
    }

    /** Waits until the condition, read on the Swing thread, holds. */
    static void waitFor(String what, final Callable<Boolean> condition) throws Exception {
        final boolean[] ok = new boolean[1];
        for (int i = 0; i < 200; i++) {
            EventQueue.invokeAndWait(new Runnable() {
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
            Thread.sleep(100);
        }
        fail("timed out waiting for " + what);
    }

    /** Reads a field the program keeps private (the test looks, it doesn't change the program). */
    static Object field(Class<?> owner, Object target, String name) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** A second user on the program's ServerConnection, logged in with its own listeners. */
    static final class Peer {
        final ServerConnection connection;
        final IClient client;
        final IUser user;

        Peer(int port, String nick, String password, IClient.Listener listener) throws Exception {
            connection = new ServerConnection(new RemoteManager(new ThreadExecQueue(nick)),
                    new ClientContext());
            connection.connect("localhost", new int[] { port });
            for (int i = 0; i < 100 && connection.getState() != ConnectionState.REGISTERED; i++)
                Thread.sleep(100);
            client = connection.getClient();
            if (listener != null)
                client.addListener(listener);
            user = client.loginUser(nick, password.toCharArray(), "");
        }
    }
}
