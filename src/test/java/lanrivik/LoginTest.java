package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

/** The board-game program logs in to the stand-in server: refused, then let in. */
public class LoginTest {

    @Test
    public void aPortThatRefusesIsReportedAsRefused() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        try {
            new SocketConnector().connect(new InetSocketAddress("localhost", port));
            fail("connected to a closed port");
        } catch (ConnectException e) {
            // the refusal itself, not a timeout, so the next port is tried at once
        }
    }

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
        // every text the login panel reads from the strings bundle is there
        assertTextsPresent(login);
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
        // and so is every text of the lobby's menus and tool bar
        javax.swing.JRootPane window = javax.swing.SwingUtilities.getRootPane(ClientMain.mainWindow.gameView);
        assertTextsPresent(window.getJMenuBar());
        assertTextsPresent(window.getContentPane());
    }

    /** A key missing from the bundle shows as an empty text or as "null" in a composed one. */
    private static void assertTextsPresent(java.awt.Container root) {
        for (java.awt.Component c : root.getComponents()) {
            String text = c instanceof JLabel ? ((JLabel) c).getText()
                    : c instanceof javax.swing.AbstractButton && c.isVisible()
                            ? ((javax.swing.AbstractButton) c).getText() : "-";
            boolean iconOnly = c instanceof JLabel ? ((JLabel) c).getIcon() != null
                    : c instanceof javax.swing.AbstractButton
                            && ((javax.swing.AbstractButton) c).getIcon() != null;
            if (!iconOnly && (c instanceof JButton || c instanceof javax.swing.JMenu
                    || c instanceof javax.swing.JCheckBox))
                assertTrue(c.getClass().getSimpleName() + " without its text",
                        text != null && !text.trim().isEmpty());
            assertFalse("a text built from a missing key: " + text,
                    text != null && text.contains("null"));
            if (c instanceof java.awt.Container)
                assertTextsPresent((java.awt.Container) c);
        }
    }
}
