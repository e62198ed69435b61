package base;

import java.io.Serializable;

import base.game.GamePackage;
import base.game.IGameController;
import base.ui.IListHandler;

import com.nkdata.rsb.Remote;

/**
 * The server side of one connected client, handed to the client when the connection is
 * registered. It logs the user in and hands out the game packages and the games to enter.
 */
public interface IClient extends Remote {

    /**
     * Logs the user in. The password is the digest the login panel builds; startupParam is the
     * window's serialized start properties.
     *
     * @throws ServiceException when the nickname or the password is refused; the description is
     *                          shown to the user.
     */
    IUser loginUser(String nickname, char[] password, String startupParam) throws ServiceException;

    void addListener(Listener listener);

    /**
     * Asks the server to restart, through {@link Listener#gameStarted}, the games the user was
     * seated at when he lost the connection.
     */
    void checkForPendingGames();

    /** Milliseconds since the epoch on the server's clock. */
    long getServerTimestamp();

    /** Sends a client crash report (system properties and stack trace) to the server's log. */
    void logException(String systemProperties, String stackTrace);

    /**
     * Enters the game with this id as a watcher or a player.
     *
     * @return the game, or null when the server refuses it.
     */
    GameInfo enterGame(int gameId);

    /** The request package of one game (cast to the game's own package type). */
    GamePackage getPackage(Const.GameId gameId);

    /**
     * What a client needs to show a game: its type, its controller, its chat room and its user
     * list.
     */
    public static class GameInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public Const.GameId gameType;
        public IGameController controller;
        public IChatRoom chatRoom;
        public IListHandler userList;

        public GameInfo() {
        }

        public GameInfo(Const.GameId gameType, IGameController controller, IChatRoom chatRoom,
                IListHandler userList) {
            this.gameType = gameType;
            this.controller = controller;
            this.chatRoom = chatRoom;
            this.userList = userList;
        }
    }

    /**
     * Server-to-client notices about this connection.
     */
    public interface Listener extends Remote {

        /** A game the user is seated at has started (request completed, or a pending game). */
        void gameStarted(GameInfo game);

        /** A tournament game the user plays in has started. */
        void tournamentGameStarted(ITournamentService.TournamentInfo tournament, GameInfo game);

        /** New ticker texts for the lobby banner. */
        void tickersChanged(TickerQueue tickers);
    }
}
