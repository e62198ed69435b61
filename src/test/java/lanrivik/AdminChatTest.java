package lanrivik;

import java.awt.EventQueue;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

import base.IChatRoom;

/** A helper opens the admin chat room from the status bar and talks with an admin there. */
public class AdminChatTest {

    @Test
    public void theHelperSeesTheAdminRoomItsMembersAndTheAdminsLines() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ayuda", "ayuda1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.mainWindow != null
                        && ClientMain.mainWindow.gameView.clubPanel.chatRoomPanel.chatRoom != null;
            }
        });
        Programs.Peer admin = new Programs.Peer(port, "admin", "admin1", null);
        IChatRoom room = (IChatRoom) admin.connection.getChatRoomEntry(
                ClientMain.clientContext.getLocale(), "admin")[0];
        final LobbyChatTest.Heard heard = new LobbyChatTest.Heard();
        room.registerClient(admin.client, heard);

        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                ClientMain.chatHandler.getToggleButton().doClick();
            }
        });
        final UserTable members = (UserTable) Programs.field(ChatHandler.class,
                ClientMain.chatHandler, "listView");
        Programs.waitFor("the admin room with both members", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.chatHandler.isShowing() && members.getRowCount() == 2
                        && PrivateChatTest.rowOf(members, "admin") >= 0
                        && PrivateChatTest.rowOf(members, "ayuda") >= 0;
            }
        });

        final ChatInputPanel chat = (ChatInputPanel) Programs.field(ChatHandler.class,
                ClientMain.chatHandler, "chatView");
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    ((JTextField) Programs.field(ChatInputPanel.class, chat, "inputField"))
                            .setText("hola admin");
                    ((JButton) Programs.field(ChatInputPanel.class, chat, "sendButton")).doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        Programs.waitFor("the admin hearing the helper", new Callable<Boolean>() {
            public Boolean call() {
                return heard.has("ayuda: hola admin");
            }
        });
        room.chatMessage(admin.user, "recibido");
        Programs.waitFor("the admin's line in the helper's window", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((ChatPane) Programs.field(ChatInputPanel.class, chat, "transcriptView"))
                        .getText().contains("admin] recibido");
            }
        });
    }
}
