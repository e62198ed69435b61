package lanrivik;

import base.Const;
import base.IClient;
import base.IShell;
import base.ITournamentService;
import base.IUser;
import base.TickerQueue;
import base.dao.UserData;

/**
 * Receives the server's notices for this client and its user and hands each one to the part of
 * the window that shows it. The notices arrive on the event thread.
 */
public final class ClientEventHandler implements ActionStateListener, IClient.Listener, IUser.Listener {

    /**
     * No action is handled here; the handler is registered only as an always active trigger.
     */
    public final void actionStateChanged(BoundAction action) {
    }

    public final void gameStarted(IClient.GameInfo game) {
        ClientMain.showGameWindow(game.gameType, game.controller, game.chatRoom, game.userList);
    }

    public final void tournamentGameStarted(ITournamentService.TournamentInfo tournament, IClient.GameInfo game) {
        ClientMain.showTournamentGame(tournament, game.controller, game.chatRoom, game.userList);
    }

    public final void tickersChanged(TickerQueue tickers) {
        ClientMain.mainWindow.gameView.actionPanel.start(tickers);
    }

    public final void privateMessage(int chatId, String sender, String message, Const.Role role) {
        ClientMain.menuHandler.receiveMessage(chatId, sender, message, role);
    }

    public final void userDataChanged(UserData userData) {
        // The gift button reads the new data from ClientMain.userData.
        ClientMain.userData = userData;
        // The tournament the user is subscribed to: the lobby and the tournament panel offer
        // joining and subscribing only while it is 0.
        ClientMain.startTime = userData.tournamentUid;
        ClientMain.statusHandler.updateGiftInfo();
    }

    public final void shellAttached(IShell shell) {
        ClientMain.attachShell(shell);
    }
}
