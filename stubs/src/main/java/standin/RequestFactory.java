/*
 * Stand-in game server: the table requests of one game, and the games they started.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import base.Const;
import base.IClient;
import base.game.GamePackage;
import base.game.IRequestFactory;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.TablePlayer;
import base.game.trivia.TrPlayer;

class RequestFactory implements IRequestFactory {

    final GameServer server;
    final Const.GameId gameId;
    /** The game's package (base.game.&lt;game&gt;.&lt;Game&gt;Package) that IClient.getPackage returns. */
    final GamePackage gamePackage;
    final Map<Integer, Request> requests = new LinkedHashMap<Integer, Request>();
    final Map<Integer, GameController> games = new LinkedHashMap<Integer, GameController>();
    private final List<Listener> listeners = new ArrayList<Listener>();

    RequestFactory(GameServer server, Const.GameId gameId) {
        this.server = server;
        this.gameId = gameId;
        String name = gameId.name();
        Class<?> type = GamePackage.class;
        try {
            type = Class.forName("base.game." + name + "." + Character.toUpperCase(name.charAt(0))
                    + name.substring(1) + "Package");
        } catch (ClassNotFoundException e) {
            // the game has no package type of its own
        }
        gamePackage = (GamePackage) Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[] { type }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("getRequestFactory"))
                            return RequestFactory.this;
                        if (m.getName().equals("hashCode"))
                            return System.identityHashCode(proxy);
                        if (m.getName().equals("equals"))
                            return proxy == args[0];
                        return "package " + RequestFactory.this.gameId;
                    }
                });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
        listener.newRequestData(new ArrayList<Request>(requests.values()));
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** A user who is not logged in, or already seated at a request, is ignored. */
    public void createRequestAndSubscribeClient(Request request, IClient client) {
        UserSession u = ((ClientSession) client).user;
        if (u == null || seatedAnywhere(u))
            return;
        request.gameId = gameId;
        request.setId(server.nextId());
        // the lobby places and lists the request by its estimated time: both players' clocks
        request.setEstimatedTime(2 * request.getInitialTime());
        request.getPlayers().clear();
        request.addPlayer(player(u, request));
        requests.put(request.getId(), request);
        for (Listener l : listeners)
            l.requestAdded(request);
        startIfFull(request);
    }

    /** A request that is gone, or a user already seated at a request, is ignored. */
    public void subscribeClient(int requestId, IClient client) {
        UserSession u = ((ClientSession) client).user;
        Request r = requests.get(requestId);
        if (u == null || r == null || seatedAnywhere(u))
            return;
        r.addPlayer(player(u, r));
        for (Listener l : listeners)
            l.requestUpdated(r);
        startIfFull(r);
    }

    public void unsubscribeClient(IClient client) {
        UserSession u = ((ClientSession) client).user;
        if (u != null)
            leaveRequests(u);
    }

    private void leaveRequests(UserSession u) {
        for (Request r : new ArrayList<Request>(requests.values())) {
            if (!r.containsPlayer(u.data.id))
                continue;
            r.removePlayer(u.data.id);
            if (r.getPlayers().isEmpty()) {
                requests.remove(r.getId());
                for (Listener l : listeners)
                    l.requestRemoved(r.getId());
            } else {
                for (Listener l : listeners)
                    l.requestUpdated(r);
            }
        }
    }

    void userLeft(ClientSession client, UserSession u) {
        leaveRequests(u);
        for (GameController c : new ArrayList<GameController>(games.values()))
            c.userLeft(u);
    }

    /** A user who logs in again is sent back to the game he is still seated at. */
    void resendRunningGame(ClientSession client) {
        for (GameController c : games.values())
            if (c.isRunning() && c.request.containsPlayer(client.user.data.id))
                for (IClient.Listener l : client.listeners)
                    l.gameStarted(c.info());
    }

    private boolean seatedAnywhere(UserSession u) {
        for (RequestFactory f : server.factories.values())
            for (Request r : f.requests.values())
                if (r.containsPlayer(u.data.id))
                    return true;
        return false;
    }

    /** True when the request has the players to start its game. */
    boolean isFull(Request r) {
        return r.isMaxPlayersReached();
    }

    /** A new machine for a game on the request, ready for its start. */
    StateMachine newMachine(Request r) {
        return r.createStateMachine();
    }

    /** How long the server waits before it plays one of its own events (0: at once). */
    long delayBefore(StateMachine machine, Object event) {
        return 0;
    }

    /**
     * True for a refused game event that is dropped as it is (a late repeat), rather than sending
     * every client the authoritative state again (by default).
     */
    boolean ignoresRefused(Object event) {
        return false;
    }

    /**
     * Takes the player at the seat out of the running game when he resigns ("RES"), runs out of
     * time ("TO", a Timeout) or abandons it ("AB"), the others playing on: the events to relay
     * for it, none when he is out already. Null (by default): the game ends for all instead.
     */
    List<Object> leave(StateMachine machine, Request r, int seat, Object event) {
        return null;
    }

    /**
     * The seat a watcher's game event (seat -1) is played for, once he is seated if the game lets
     * him join; -2 drops it. By default it is played as it is.
     */
    int watcherSeat(GameController game, StateMachine machine, Object event) {
        return -1;
    }

    /**
     * True when the game on the machine is over. A domino machine is "over" between its boards
     * too: its match is over only once it has a winner.
     */
    boolean isOver(StateMachine machine) {
        if (gameId == Const.GameId.domino)
            return machine.isGameOver() && !Integer.valueOf(-1).equals(machine.getResult());
        return machine.isGameOver();
    }

    private void startIfFull(Request r) {
        if (!isFull(r))
            return;
        requests.remove(r.getId());
        for (Listener l : listeners)
            l.requestRemoved(r.getId());
        r.setGameStarted(true);
        GameController game = new GameController(server, this, r);
        games.put(game.id, game);
        for (TablePlayer p : r.getPlayers()) {
            UserSession u = server.findOnline(p.getNickname());
            if (u != null)
                for (IClient.Listener l : u.client.listeners)
                    l.gameStarted(game.info());
        }
    }

    TablePlayer player(UserSession u, Request r) {
        // trivia seats its own player type
        TablePlayer p = gameId == Const.GameId.trivia ? new TrPlayer() : new TablePlayer();
        p.id = u.data.id;
        p.nickname = u.data.nickname;
        p.country = "es";
        p.role = u.data.role;
        p.rating = u.tableData.getStatistics(gameId).getRating();
        p.bestRating = u.tableData.getStatistics(gameId).getBestRating();
        p.stat = u.tableData.getStatistics(gameId);
        p.time = r.getInitialTime();
        p.state = Player.State.playing;
        return p;
    }
}
