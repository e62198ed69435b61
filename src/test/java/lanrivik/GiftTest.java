package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.util.concurrent.Callable;

import javax.swing.JButton;

import org.junit.Test;

import base.IClient;
import base.IShell;
import base.ITournamentService;
import base.IUser;
import base.TickerQueue;
import base.dao.UserData;
import base.ui.table.TournamentRow;

/**
 * The gift window of the board-game program: seated at a table with luis, the user opens the
 * gift window from the status bar, picks luis, is told to pick a gift, picks the first listed
 * gift and sends it; luis receives it, and the table shows it on his seat and tells it in its
 * chat.
 */
public class GiftTest {

    private volatile IClient.GameInfo peerGame;
    private volatile UserData peerData;

    @Test
    public void aGiftSentAtTheTableReachesThePlayerAndTheTable() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.userData != null && ClientMain.mainWindow.gameView.isShowing();
            }
        });
        // ana and luis sit at a table: the tournament's game
        final long uid = ((TournamentRow) ClientMain.getServerContext().tournamentService
                .getListData().get(0)).getUid();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                TournamentListener.subscribeTournament(uid);
            }
        });
        Programs.Peer luis = new Programs.Peer(port, "luis", "luis1", new IClient.Listener() {
            public void gameStarted(IClient.GameInfo game) {
            }

            public void tournamentGameStarted(ITournamentService.TournamentInfo t,
                    IClient.GameInfo game) {
                peerGame = game;
            }

            public void tickersChanged(TickerQueue tickers) {
            }
        });
        luis.user.addListener(new IUser.Listener() {
            public void privateMessage(int chatId, String sender, String message,
                    base.Const.Role role) {
            }

            public void userDataChanged(UserData userData) {
                peerData = userData;
            }

            public void shellAttached(IShell shell) {
            }
        });
        luis.connection.getServerContext().tournamentService.subscribe(luis.client, uid);
        final TournamentPanel panel = ClientMain.mainWindow.gameView.tournamentPanel;
        Programs.waitFor("the table", new Callable<Boolean>() {
            public Boolean call() {
                return peerGame != null && panel.gamePanel != null && panel.gamePanel.isShowing()
                        && panel.gamePanel.getRequest() != null;
            }
        });
        peerGame.controller.enterGame(luis.client);

        final GiftFrame gifts = ClientMain.statusHandler;
        final String[] noGift = new String[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    gifts.getIconButton().doClick();
                    gifts.recipientBox.setSelectedItem("luis");
                    gifts.messageField.setText("suerte");
                    JButton send = (JButton) Programs.field(GiftFrame.class, gifts, "sendButton");
                    // with no gift picked, the window says so
                    int row = gifts.giftTable.getSelectedRow();
                    int column = gifts.giftTable.getSelectedColumn();
                    gifts.giftTable.clearSelection();
                    send.doClick();
                    noGift[0] = gifts.statusLabel.getText();
                    gifts.giftTable.changeSelection(row, column, false, false);
                    send.doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        assertEquals(Resources.getString(Strings.NO_GIFT_SELECTED_KEY), noGift[0]);
        // the window lists the server's gifts
        assertEquals("trofeo", ((java.util.Map.Entry) gifts.giftTable.getValueAt(0, 2)).getKey());
        Programs.waitFor("the gift at the table", new Callable<Boolean>() {
            public Boolean call() {
                return "rosa".equals(panel.gamePanel.getRequest().getPlayer(1).idGift);
            }
        });
        assertEquals(Resources.getString(Strings.GIFT_SENT_KEY), gifts.statusLabel.getText());
        Programs.waitFor("luis's gift", new Callable<Boolean>() {
            public Boolean call() {
                return peerData != null;
            }
        });
        assertEquals("rosa", peerData.idGift);
        assertEquals("ana", peerData.getGiftSender());
        assertEquals("suerte", peerData.getGiftMessage());
        final ChatPane chat = (ChatPane) Programs.field(ChatInputPanel.class,
                panel.gamePanel.contentPanel, "transcriptView");
        Programs.waitFor("the gift told at the table", new Callable<Boolean>() {
            public Boolean call() {
                return chat.getText().contains("suerte");
            }
        });
        assertTrue(chat.getText(), chat.getText().contains("luis"));
    }
}
