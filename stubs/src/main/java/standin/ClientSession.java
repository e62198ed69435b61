/*
 * Stand-in game server: the IClient root object of one connection.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import base.Const;
import base.IClient;
import base.IUser;
import base.ServiceException;
import base.game.GamePackage;

final class ClientSession implements IClient {

    private final GameServer server;
    final Connection connection;
    final List<Listener> listeners = new ArrayList<Listener>();
    UserSession user;

    ClientSession(GameServer server, Connection connection) {
        this.server = server;
        this.connection = connection;
    }

    public IUser loginUser(String nickname, char[] password, String startupParam)
            throws ServiceException {
        GameServer.Account a = nickname == null ? null : server.accounts.get(nickname.toLowerCase());
        String given = new String(password);
        if (a == null || !(given.equals(a.password) || given.equals(lanrivik.PasswordHasher
                .hexDigest(a.password.toLowerCase(), server.passwordAlgorithm))))
            throw new ServiceException(1, "Usuario o contraseña incorrectos");
        UserSession old = server.findOnline(a.nickname);
        if (old != null)
            old.client.loggedOut();
        user = new UserSession(server, this, a);
        server.userOnline(user);
        for (Listener l : listeners)
            l.tickersChanged(server.tickers);
        return user;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void checkForPendingGames() {
        for (RequestFactory f : server.factories.values())
            f.resendRunningGame(this);
    }

    public long getServerTimestamp() {
        return System.currentTimeMillis();
    }

    public void logException(String systemProperties, String stackTrace) {
        System.out.println("client crash report from " + (user == null ? "?" : user.data.nickname)
                + ":\n" + stackTrace);
    }

    public GameInfo enterGame(int gameId) {
        for (RequestFactory f : server.factories.values()) {
            GameController c = f.games.get(gameId);
            if (c != null)
                return c.info();
        }
        return null;
    }

    public GamePackage getPackage(Const.GameId gameId) {
        return server.factory(gameId).gamePackage;
    }

    void loggedOut() {
        if (user != null) {
            UserSession u = user;
            user = null;
            for (RequestFactory f : server.factories.values())
                f.userLeft(this, u);
            server.userOffline(u);
        }
    }
}
