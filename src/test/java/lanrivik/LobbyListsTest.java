package lanrivik;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import org.junit.Test;

import java.util.Collection;

import base.Const;
import base.game.IRequestFactory;
import base.game.Request;
import base.game.reversi.RevContract;
import base.game.reversi.RevRequest;
import base.ui.table.GameRow;
import base.ui.table.UserRow;

/**
 * The lobby's lists: the users online and the games in progress, each read again when its tab
 * is clicked, and sorted by the clicked column.
 */
public class LobbyListsTest {

    private static void clickTab(final TabbedListPane tabs, final int index) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Rectangle r = tabs.getUI().getTabBounds(tabs, index);
                tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED,
                        System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, r.x + 5,
                        r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    private static String nickAt(UserTable users, int row) {
        return ((UserRow) users.getRowItem(users.convertRowIndexToModel(row))).getNickname();
    }

    @Test
    public void tabClicksShowTheUsersOnlineAndTheGamesInProgressSortedByTheClickedColumn()
            throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.mainWindow != null
                        && ClientMain.mainWindow.gameView.clubPanel.chatRoomPanel.chatRoom != null;
            }
        });
        Programs.Peer luis = new Programs.Peer(port, "luis", "luis1", null);
        Programs.Peer marta = new Programs.Peer(port, "marta", "marta1", null);
        final TabbedListPane tabs = ClientMain.mainWindow.gameView.clubPanel.tabs;
        final UserTable users = tabs.userTable;
        final GameListTable games = tabs.gameTable;

        clickTab(tabs, 1);
        Programs.waitFor("three users online", new Callable<Boolean>() {
            public Boolean call() {
                return users.getRowCount() == 3;
            }
        });
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                users.setSortedColumn(0, true);
            }
        });
        assertEquals("ana", nickAt(users, 0));
        assertEquals("marta", nickAt(users, 2));
        // A click on the nickname header turns the order round.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                users.toggleSortOrder(0);
            }
        });
        assertEquals("marta", nickAt(users, 0));
        assertEquals("ana", nickAt(users, 2));
        assertEquals(3, users.getRowCount());

        // luis and marta sit at a reversi table; the games tab shows it once clicked.
        RevRequest request = new RevRequest();
        request.setContract(new RevContract());
        request.setInitialTime(300000);
        luis.client.getPackage(Const.GameId.reversi).getRequestFactory()
                .createRequestAndSubscribeClient(request, luis.client);
        final int[] requestId = new int[1];
        IRequestFactory.Listener seen = new IRequestFactory.Listener() {
            public void newRequestData(Collection requests) {
                for (Object r : requests)
                    requestId[0] = ((Request) r).getId();
            }

            public void requestAdded(Request r) {
                requestId[0] = r.getId();
            }

            public void requestRemoved(int id) {
            }

            public void requestUpdated(Request r) {
            }
        };
        IRequestFactory martasView = marta.client.getPackage(Const.GameId.reversi)
                .getRequestFactory();
        martasView.addListener(seen);
        Programs.waitFor("marta seeing luis's request", new Callable<Boolean>() {
            public Boolean call() {
                return requestId[0] != 0;
            }
        });
        martasView.subscribeClient(requestId[0], marta.client);

        assertEquals("the list is read on tab clicks only", 0, games.getRowCount());
        clickTab(tabs, 2);
        Programs.waitFor("the game in the games tab", new Callable<Boolean>() {
            public Boolean call() {
                return games.getRowCount() == 1;
            }
        });
        GameRow row = (GameRow) games.getRowItem(0);
        assertEquals(Const.GameId.reversi, row.getType());
        assertEquals(2, row.getPlayers());
    }
}
