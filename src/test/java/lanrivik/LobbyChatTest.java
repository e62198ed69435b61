package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.Test;

import base.Const;
import base.IChatRoom;

/**
 * Two users talk in the lobby chat room: the program as ana, a second client as luis; a tag link
 * in luis's line, clicked by ana, fills her input field.
 */
public class LobbyChatTest {

    /** What luis's own room listener hears. */
    static final class Heard implements IChatRoom.Listener {
        final List<String> lines = new ArrayList<String>();

        public synchronized void onChatMessage(IChatRoom room, int senderId, String nick,
                String text, Const.Role role) {
            lines.add(nick + ": " + text);
        }

        public synchronized void onChatAnnounce(IChatRoom room, int senderId, String nick,
                String text, Const.Role role) {
            lines.add("* " + text);
        }

        public void roomDestroyed(IChatRoom room) {
        }

        synchronized boolean has(String line) {
            return lines.contains(line);
        }
    }

    @Test
    public void aLineTypedInTheProgramReachesTheOtherClientAndItsAnswerShowsInThePane()
            throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.waitFor("the lobby chat", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.mainWindow != null
                        && ClientMain.mainWindow.gameView.clubPanel.chatRoomPanel.chatRoom != null;
            }
        });
        final ChatInputPanel chat = ClientMain.mainWindow.gameView.clubPanel.chatRoomPanel;

        Programs.Peer luis = new Programs.Peer(port, "luis", "luis1", null);
        IChatRoom lobby = (IChatRoom) luis.connection.getChatRoomEntry(
                ClientMain.clientContext.getLocale(), "")[0];
        final Heard heard = new Heard();
        lobby.registerClient(luis.client, heard);

        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    ((JTextField) Programs.field(ChatInputPanel.class, chat, "inputField"))
                            .setText("hola luis");
                    ((JButton) Programs.field(ChatInputPanel.class, chat, "sendButton")).doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        Programs.waitFor("luis hearing ana", new Callable<Boolean>() {
            public Boolean call() {
                return heard.has("ana: hola luis");
            }
        });

        lobby.chatMessage(luis.user, "hola ana");
        Programs.waitFor("luis's line in the program's pane", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                String text = ((ChatPane) Programs.field(ChatInputPanel.class, chat,
                        "transcriptView")).getText();
                return text.contains("luis] hola ana");
            }
        });
        String text = ((ChatPane) Programs.field(ChatInputPanel.class, chat, "transcriptView"))
                .getText();
        assertTrue(text, text.indexOf("ana] hola luis") < text.indexOf("luis] hola ana"));

        // a tag link in luis's line, clicked in the pane, puts its words into ana's input field
        lobby.chatMessage(luis.user, "mira tag://buenas_noches");
        final JTextPane pane = ((ChatPane) Programs.field(ChatInputPanel.class, chat,
                "transcriptView")).textPane;
        Programs.waitFor("the tag link in the pane", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return pane.getDocument().getText(0, pane.getDocument().getLength())
                        .contains("buenas noches");
            }
        });
        final JTextField input = (JTextField) Programs.field(ChatInputPanel.class, chat,
                "inputField");
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    String all = pane.getDocument().getText(0, pane.getDocument().getLength());
                    Rectangle at = pane.modelToView(all.lastIndexOf("buenas noches") + 2);
                    pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED,
                            System.currentTimeMillis(), 0, at.x + 1, at.y + at.height / 2, 1,
                            false, MouseEvent.BUTTON1));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        assertEquals("buenas noches", input.getText());
    }
}
