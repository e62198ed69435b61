package lanrivik;

import java.util.concurrent.Callable;

import javax.swing.JTextPane;

import org.junit.Test;

/** The lobby's ticker shows the messages the server hands the client at login. */
public class TickerTest {

    @Test
    public void theTickerShowsTheServersFirstMessage() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.waitFor("the server's ticker text", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (ClientMain.mainWindow == null)
                    return false;
                String text = ((JTextPane) Programs.field(TickerPanel.class,
                        ClientMain.mainWindow.gameView.actionPanel, "tickerText")).getText();
                return text.contains("Bienvenido") && text.contains("Servidor de prueba")
                        && text.contains("http://localhost/");
            }
        });
    }
}
