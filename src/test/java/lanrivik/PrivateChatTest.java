package lanrivik;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.Test;

import base.Const;
import base.IShell;
import base.IUser;
import base.dao.UserData;
import base.ui.table.UserRow;

/**
 * The program as ana opens a private chat with luis from the lobby's user list, and the two
 * exchange lines in the one tab of the chat window.
 */
public class PrivateChatTest {

    /** What luis's own user listener receives. */
    static final class Inbox implements IUser.Listener {
        final List<String> lines = new ArrayList<String>();

        public synchronized void privateMessage(int chatId, String sender, String message,
                Const.Role role) {
            lines.add(sender + ": " + message);
        }

        public void userDataChanged(UserData userData) {
        }

        public void shellAttached(IShell shell) {
        }

        synchronized boolean has(String line) {
            return lines.contains(line);
        }
    }

    private static void press(final java.awt.Component c, final Rectangle at, final int id,
            final boolean popup) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK,
                at.x + 5, at.y + at.height / 2, 1, popup,
                popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
    }

    /** The view row of the user, or -1. */
    static int rowOf(UserTable users, String nick) {
        for (int i = 0; i < users.getRowCount(); i++)
            if (nick.equals(((UserRow) users.getRowItem(users.convertRowIndexToModel(i)))
                    .getNickname()))
                return i;
        return -1;
    }

    private static ChatTab tab(String name) throws Exception {
        for (Object o : (List<?>) Programs.field(ChatFrame.class, ClientMain.menuHandler, "rooms"))
            if (name.equals(((ChatTab) o).roomName))
                return (ChatTab) o;
        return null;
    }

    private static String transcript(ChatTab tab) throws Exception {
        return ((ChatPane) Programs.field(ChatInputPanel.class, tab.log, "transcriptView"))
                .getText();
    }

    @Test
    public void theUserListOpensAPrivateChatAndBothLinesLandInTheSameTab() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.mainWindow != null
                        && ClientMain.mainWindow.gameView.clubPanel.chatRoomPanel.chatRoom != null;
            }
        });
        Programs.Peer luis = new Programs.Peer(port, "luis", "luis1", null);
        final Inbox inbox = new Inbox();
        luis.user.addListener(inbox);

        // ana clicks the users tab, selects luis, and picks the direct-message item of the
        // list's context menu.
        final TabbedListPane tabs = ClientMain.mainWindow.gameView.clubPanel.tabs;
        final UserTable users = tabs.userTable;
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                press(tabs, tabs.getUI().getTabBounds(tabs, 1), MouseEvent.MOUSE_PRESSED, false);
            }
        });
        Programs.waitFor("luis in the user list", new Callable<Boolean>() {
            public Boolean call() {
                return rowOf(users, "luis") >= 0;
            }
        });
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Rectangle cell = users.getCellRect(rowOf(users, "luis"), 0, true);
                press(users, cell, MouseEvent.MOUSE_PRESSED, false);
                press(users, cell, MouseEvent.MOUSE_RELEASED, false);
                press(users, cell, MouseEvent.MOUSE_PRESSED, true);
                press(users, cell, MouseEvent.MOUSE_RELEASED, true);
                for (java.awt.Component item : PopupMenus.secondaryMenu.getComponents())
                    if (((JMenuItem) item).getAction() == ActionSet.directMessageAction)
                        ((JMenuItem) item).doClick();
            }
        });
        Programs.waitFor("the private chat with luis", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ClientMain.menuHandler.isShowing() && tab("luis") != null;
            }
        });

        final ChatTab withLuis = tab("luis");
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    ((JTextField) Programs.field(ChatInputPanel.class, withLuis.log, "inputField"))
                            .setText("hola en privado");
                    ((JButton) Programs.field(ChatInputPanel.class, withLuis.log, "sendButton"))
                            .doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        Programs.waitFor("luis receiving ana's line", new Callable<Boolean>() {
            public Boolean call() {
                return inbox.has("ana: hola en privado");
            }
        });
        Programs.waitFor("ana's own line in the tab", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return transcript(withLuis).contains("ana] hola en privado");
            }
        });

        luis.user.sendPrivateMessage("ana", "hola ana");
        Programs.waitFor("luis's answer in the same tab", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return transcript(withLuis).contains("luis] hola ana");
            }
        });
        // The luis tab and the placeholder: the answer opened no second tab.
        assertEquals(2, ((List<?>) Programs.field(ChatFrame.class, ClientMain.menuHandler, "rooms"))
                .size());
    }
}
