package lanrivik;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;

import org.junit.Test;

import base.IClient;
import base.ITournamentManager;
import base.ITournamentService;
import base.TickerQueue;
import base.ui.table.TournGameRow;

/**
 * The tournament tab of the board-game program: the user opens the listed tournament,
 * subscribes and unsubscribes with the tournament panel's buttons; once a second player
 * subscribes the tournament's game opens in the panel and, when the other player resigns, the
 * tournament closes with the user as its winner.
 */
public class TournamentTest {

    private volatile IClient.GameInfo peerGame;

    @Test
    public void subscribeUnsubscribeThenPlayTheTournamentGameToItsResult() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.userData != null && ClientMain.mainWindow.gameView.isShowing();
            }
        });
        final TournamentTable table = ClientMain.mainWindow.gameView.clubPanel.tabs.tournamentTable;
        // the user clicks the tournament tab
        onSwing(new Runnable() {
            public void run() {
                TabbedListPane tabs = ClientMain.mainWindow.gameView.clubPanel.tabs;
                java.awt.Rectangle r = tabs.getUI().getTabBounds(tabs, 3);
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                    tabs.dispatchEvent(new MouseEvent(tabs, id, System.currentTimeMillis(),
                            MouseEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false,
                            MouseEvent.BUTTON1));
            }
        });
        Programs.waitFor("the tournament listed", new Callable<Boolean>() {
            public Boolean call() {
                return table.getRowCount() == 1;
            }
        });
        // the user double-clicks the tournament
        onSwing(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(0, 0);
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
                        System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
            }
        });
        final TournamentPanel panel = ClientMain.mainWindow.gameView.tournamentPanel;
        final TournamentListener tournament =
                (TournamentListener) Programs.field(TournamentPanel.class, panel, "controller");
        final PlayerTable subscribers =
                (PlayerTable) Programs.field(TournamentPanel.class, panel, "subscriberListPanel");
        Programs.waitFor("the tournament panel", new Callable<Boolean>() {
            public Boolean call() {
                return panel.isShowing() && tournament.getTournament() != null;
            }
        });
        final long uid = tournament.getTournamentUid();
        final AbstractButton subscribe = (AbstractButton) panel.toolBar.getComponent(0);
        final AbstractButton unsubscribe = (AbstractButton) panel.toolBar.getComponent(1);

        click(subscribe);
        Programs.waitFor("the user subscribed", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.startTime == uid && subscribers.getRowCount() == 1
                        && unsubscribe.isEnabled() && !subscribe.isEnabled();
            }
        });
        click(unsubscribe);
        Programs.waitFor("the user unsubscribed", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.startTime == 0 && subscribers.getRowCount() == 0
                        && subscribe.isEnabled();
            }
        });
        click(subscribe);
        Programs.waitFor("the user subscribed again", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.startTime == uid && subscribers.getRowCount() == 1;
            }
        });

        // a second player subscribes: the tournament starts its game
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
        luis.connection.getServerContext().tournamentService.subscribe(luis.client, uid);
        Programs.waitFor("the tournament game in the panel", new Callable<Boolean>() {
            public Boolean call() {
                return peerGame != null && panel.gamePanel != null && panel.gamePanel.isShowing()
                        && panel.gamePanel.getRequest() != null;
            }
        });
        peerGame.controller.enterGame(luis.client);
        // luis (seat 1) resigns once the game has started
        for (int i = 0; i < 100 && tournament.getTournament().getState()
                != ITournamentManager.State.closed; i++) {
            peerGame.controller.doGameEvent(1, "RES");
            Thread.sleep(100);
        }
        Programs.waitFor("the tournament closed", new Callable<Boolean>() {
            public Boolean call() {
                return tournament.getTournament().getState() == ITournamentManager.State.closed
                        && ClientMain.startTime == 0;
            }
        });
        assertEquals("ana", panel.getTournamentInfo().manager.getWinners()[0].getNickname());
        // luis lost his game: he is not among the winners
        assertEquals(1, panel.getTournamentInfo().manager.getWinners().length);
        TournGameTable games = (TournGameTable) Programs.field(TournamentPanel.class, panel,
                "rankingPanel");
        TournGameRow game = (TournGameRow) games.getRowItem(1);
        assertEquals(1.0, game.getScores()[0], 0);
        assertEquals(0.0, game.getScores()[1], 0);
        assertEquals("luis", game.getPlayers()[1].getNickname());
    }

    private static void click(final AbstractButton button) throws Exception {
        onSwing(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    private static void onSwing(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }
}
