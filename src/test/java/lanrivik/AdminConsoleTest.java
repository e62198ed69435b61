package lanrivik;

import java.awt.EventQueue;
import java.util.concurrent.Callable;

import org.junit.Test;

/** The server offers its shell to an admin: the console opens and runs typed commands. */
public class AdminConsoleTest {

    /** Types the line, moves the caret back by caretBack characters and presses Enter. */
    private static void type(final ConsoleWindow console, final String line, final int caretBack)
            throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                console.setCaretPosition(console.getDocument().getLength());
                console.replaceSelection(line);
                console.setCaretPosition(console.getDocument().getLength() - caretBack);
                console.replaceSelection("\n");
            }
        });
    }

    @Test
    public void theAdminsConsoleRunsCommandsOnTheServersShell() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "admin", "admin1");
        Programs.waitFor("the console", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object console = Programs.field(ClientMain.class, null, "shellHandler");
                return console != null && ((ConsoleWindow) console).isShowing();
            }
        });
        final ConsoleWindow console = (ConsoleWindow) Programs.field(ClientMain.class, null,
                "shellHandler");
        Programs.Peer luis = new Programs.Peer(port, "luis", "luis1", null);

        type(console, "users", 0);
        Programs.waitFor("the users, one a line", new Callable<Boolean>() {
            public Boolean call() {
                return console.getText().contains("users\nadmin (admin)\nluis (user)\n");
            }
        });
        // Enter with the caret inside the line runs the whole line
        type(console, "help", 2);
        Programs.waitFor("the help", new Callable<Boolean>() {
            public Boolean call() {
                return console.getText().contains("help\nusers, games, help\n");
            }
        });
    }
}
