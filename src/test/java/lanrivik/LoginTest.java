package lanrivik;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

/** The board-game program logs in to the stand-in server: refused, then let in. */
public class LoginTest {

    @Test
    public void wrongPasswordShowsTheRefusalAndTheTypedRightOneReachesTheLobby() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "wrong");
        final LoginPanel login = (LoginPanel) Programs.field(ClientMain.class, null, "connector");
        Programs.waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object status = Programs.field(LoginPanel.class, login, "statusLabel");
                return "Usuario o contraseña incorrectos".equals(((JLabel) Programs.field(
                        HeaderPanel2.class, status, "subtitleLabel")).getText());
            }
        });
        java.awt.EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    ((JTextField) Programs.field(LoginPanel.class, login, "nickField")).setText("ana");
                    ((JPasswordField) Programs.field(LoginPanel.class, login, "passwordField"))
                            .setText("Ana1");
                    ((JButton) Programs.field(LoginPanel.class, login, "connectButton")).doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.gameSession.getState() == ConnectionState.LOGGED_IN
                        && ClientMain.userData != null
                        && ClientMain.mainWindow.gameView.isShowing();
            }
        });
        assertEquals("ana", ClientMain.userData.getNickname());
    }
}
