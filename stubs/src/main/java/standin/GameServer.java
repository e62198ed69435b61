/*
 * Stand-in game server (the real one is not in the sources). A plain server that keeps
 * everything in memory: users from the users file it ships, the lobby lists, chat rooms, a
 * request factory per game and one generic game controller that relays each game event to
 * every seat in one order and reports results through the game's own StateMachine.
 * Start: java standin.GameServer [port] (default 5300).
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import com.nkdata.rsb.RemoteManager;
import com.nkdata.run.ThreadExecQueue;

import base.Const;
import base.IChatRoom;
import base.IChatRoomFactory;
import base.IUser;
import base.ServerContext;
import base.TickerQueue;
import base.ui.table.UserRow;

public final class GameServer implements IChatRoomFactory {

    /** One account of the users file: "nick = password role". */
    static final class Account {
        int id;
        String nickname;
        String password;
        Const.Role role;
    }

    final String digestAlgorithm;
    final String passwordAlgorithm;
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final List<UserSession> online = new ArrayList<UserSession>();
    final ListHandler userList = new ListHandler();
    final ListHandler gameList = new ListHandler();
    final Map<String, ChatRoom> rooms = new HashMap<String, ChatRoom>();
    final Map<Const.GameId, RequestFactory> factories = new HashMap<Const.GameId, RequestFactory>();
    final TickerQueue tickers = new TickerQueue();
    final Shell shell = new Shell(this);
    final ServerContext context;
    /** Every remote call and every event of the server runs here, one at a time, in order. */
    final ThreadExecQueue queue = new ThreadExecQueue("server");
    private final RemoteManager manager = new RemoteManager(queue);
    private ServerSocket serverSocket;
    private int nextId = 1;

    public GameServer(String digestAlgorithm, String passwordAlgorithm) throws IOException {
        this.digestAlgorithm = digestAlgorithm;
        this.passwordAlgorithm = passwordAlgorithm;
        Properties users = load("users.properties");
        for (String nick : users.stringPropertyNames()) {
            String[] value = users.getProperty(nick).trim().split("\\s+");
            Account a = new Account();
            a.id = nextId();
            a.nickname = nick;
            a.password = value[0];
            a.role = Const.Role.valueOf(value[1]);
            accounts.put(nick.toLowerCase(), a);
        }
        Properties ticker = load("tickers.properties");
        for (int i = 1; ticker.getProperty("header." + i) != null; i++)
            tickers.addTicker(new TickerQueue.Ticker(ticker.getProperty("url." + i),
                    ticker.getProperty("header." + i), ticker.getProperty("body." + i)));
        Properties props = new Properties();
        props.setProperty("name", "standin");
        Map<String, Integer> gifts = new LinkedHashMap<String, Integer>();
        gifts.put("rosa", 5);
        gifts.put("cafe", 2);
        gifts.put("trofeo", 20);
        context = new ServerContext(userList, gameList, this, gifts, props,
                TimeZone.getDefault(), null);
        context.tournamentService = new TournamentService(this);
    }

    static Properties load(String name) throws IOException {
        Properties p = new Properties();
        InputStream in = GameServer.class.getResourceAsStream(name);
        try {
            p.load(new java.io.InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
        return p;
    }

    int nextId() {
        return nextId++;
    }

    /** Listens on this machine's loopback address; returns the port. */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread("accept") {
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        Socket s = serverSocket.accept();
                        new Thread(new Connection(GameServer.this, s, manager), "connection").start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /** Called on the connection's thread when its socket closes. */
    void disconnected(final Connection c) {
        queue.post(new Runnable() {
            public void run() {
                if (c.session != null)
                    c.session.loggedOut();
            }
        });
    }

    UserSession findOnline(String nickname) {
        for (UserSession u : online)
            if (u.data.nickname.equalsIgnoreCase(nickname))
                return u;
        return null;
    }

    void userOnline(UserSession u) {
        online.add(u);
        UserRow row = new UserRow();
        row.id = u.data.id;
        row.nickname = u.data.nickname;
        row.country = "es";
        row.rating = 1500;
        row.bestRating = 1500;
        row.confRank = u.data.getConfidenceRank();
        row.role = u.data.role;
        userList.add(row);
    }

    void userOffline(UserSession u) {
        online.remove(u);
        userList.removeId(u.data.id);
        for (ChatRoom r : rooms.values())
            r.userLeft(u);
    }

    public IChatRoom getGeneralChatRoom(Locale locale, String key) {
        String name = locale + "/" + key;
        ChatRoom room = rooms.get(name);
        if (room == null) {
            room = new ChatRoom(this, rooms.size() + 1);
            rooms.put(name, room);
        }
        return room;
    }

    public void reportAbuse(IUser reporter, String text) {
        System.out.println("abuse reported: " + text);
    }

    RequestFactory factory(Const.GameId id) {
        RequestFactory f = factories.get(id);
        if (f == null) {
            try {
                f = id == Const.GameId.trivia ? new TriviaRequestFactory(this)
                        : id == Const.GameId.poker ? new PokerRequestFactory(this)
                        : new RequestFactory(this, id);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            factories.put(id, f);
        }
        return f;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5300;
        GameServer server = new GameServer(lanrivik.StringDecoder.digestAlgorithm,
                lanrivik.Strings.PASSWORD_SALT);
        System.out.println("stand-in server listening on port " + server.start(port));
        Thread.currentThread().join();
    }
}
