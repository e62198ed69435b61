/*
 * Stand-in game server: one tournament (base.ITournamentManager). Users subscribe while it is
 * open; once it has its players it starts, pairs them in the order they subscribed (an odd one
 * out gets a point without playing), starts each pair's game through the same GameController
 * the lobby games use and tells both players (IClient.Listener.tournamentGameStarted). A won
 * game gives 1 point, a draw 0.5 each; when the round's games are over it closes with its
 * winners, best first.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import base.Const;
import base.IClient;
import base.ITournamentManager;
import base.ITournamentService;
import base.IUser;
import base.ServiceException;
import base.TournamentData;
import base.game.Contract;
import base.game.IGameController;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.TablePlayer;
import base.ui.table.TournGameRow;
import base.ui.table.TournamentRow;

final class TournamentManager implements ITournamentManager {

    /** The request and contract classes of the two-player games a tournament can play. */
    private static final Map<Const.GameId, String> PREFIX = new HashMap<Const.GameId, String>();
    static {
        PREFIX.put(Const.GameId.reversi, "Rev");
        PREFIX.put(Const.GameId.gomoku, "Gomoku");
        PREFIX.put(Const.GameId.checkers, "Check");
        PREFIX.put(Const.GameId.backgammon, "Back");
    }

    private final GameServer server;
    private final TournamentService service;
    final TournamentData data = new TournamentData();
    private final int time;
    private final ChatRoom chatRoom;
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final Map<Integer, Double> points = new LinkedHashMap<Integer, Double>();
    private Player[] winners = new Player[0];

    TournamentManager(GameServer server, TournamentService service, Properties settings) {
        this.server = server;
        this.service = service;
        data.uid = server.nextId();
        data.name = settings.getProperty("name");
        data.description = settings.getProperty("description", "");
        data.system = "ronda";
        data.gameType = Const.GameId.valueOf(settings.getProperty("game").trim());
        data.minSubscribers = Integer.parseInt(settings.getProperty("players").trim());
        data.maxSubscribers = data.minSubscribers;
        data.startDate = new Date();
        data.state = State.open;
        data.medalName = "medalla";
        time = Integer.parseInt(settings.getProperty("times").trim()) * 1000;
        data.renderedHtml = html(data.players);
        chatRoom = new ChatRoom(server, server.nextId());
    }

    /** The tournament as its list row (a copy of the row part). */
    TournamentRow row() {
        TournamentRow r = new TournamentRow();
        r.uid = data.uid;
        r.name = data.name;
        r.description = data.description;
        r.system = data.system;
        r.gameType = data.gameType;
        r.minSubscribers = data.minSubscribers;
        r.maxSubscribers = data.maxSubscribers;
        r.startDate = data.startDate;
        r.state = data.state;
        r.subscriberCount = data.subscriberCount;
        r.medalName = data.medalName;
        return r;
    }

    ITournamentService.TournamentInfo info() {
        return new ITournamentService.TournamentInfo(row(), chatRoom, chatRoom.getUserList(), this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
        listener.onTournamentData(this, data);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public Player[] getWinners() {
        return winners;
    }

    void subscribe(UserSession u) throws ServiceException {
        if (u == null)
            throw new ServiceException(1, "No has entrado");
        if (data.state != State.open)
            throw new ServiceException(5, "El torneo no admite inscripciones");
        if (indexOf(u.data.id) >= 0)
            throw new ServiceException(6, "Ya estás inscrito en el torneo");
        Player p = new Player(u.data.id, u.data.nickname);
        p.country = "es";
        p.role = u.data.role;
        p.rating = u.tableData.getStatistics(data.gameType).getRating();
        p.bestRating = u.tableData.getStatistics(data.gameType).getBestRating();
        data.players.add(p);
        data.subscriberCount++;
        setSubscribed(u, data.uid);
        for (Listener l : new ArrayList<Listener>(listeners))
            l.userSubscribed(this, p);
        service.updated(this);
        if (data.subscriberCount >= data.maxSubscribers)
            start();
    }

    void unsubscribe(UserSession u) throws ServiceException {
        int i = u == null ? -1 : indexOf(u.data.id);
        if (i < 0)
            throw new ServiceException(7, "No estás inscrito en el torneo");
        if (data.state != State.open)
            throw new ServiceException(5, "El torneo ya ha empezado");
        data.players.remove(i);
        data.subscriberCount--;
        setSubscribed(u, 0);
        for (Listener l : new ArrayList<Listener>(listeners))
            l.userUnsubscribed(this, u.data.id, u.data.nickname);
        service.updated(this);
    }

    private void start() {
        setState(State.started);
        List<TournGameRow> pairs = new ArrayList<TournGameRow>();
        List<GameController> games = new ArrayList<GameController>();
        List<Player> players = data.players;
        for (Player p : players)
            points.put(p.getId(), 0.0);
        for (int i = 0; i < players.size(); i += 2) {
            if (i + 1 == players.size()) {
                points.put(players.get(i).getId(), 1.0);
                break;
            }
            GameController game = newGame(players.get(i), players.get(i + 1));
            TournGameRow row = new TournGameRow();
            row.id = game.id;
            row.round = 0;
            row.playerIds = new int[] { players.get(i).getId(), players.get(i + 1).getId() };
            row.scores = new double[2];
            row.state = IGameController.State.started;
            pairs.add(row);
            games.add(game);
            game.addListener(new GameWatcher(row));
        }
        data.games.add(pairs);
        for (Listener l : new ArrayList<Listener>(listeners)) {
            l.pairingCreated(this, 0, pairs, new Date(), data.renderedHtml);
            l.roundStarted(this, 0);
        }
        for (GameController game : games)
            for (TablePlayer p : game.request.getPlayers()) {
                UserSession u = server.findOnline(p.getNickname());
                if (u != null)
                    for (IClient.Listener l : u.client.listeners)
                        l.tournamentGameStarted(info(), game.info());
            }
        if (pairs.isEmpty())
            close();
    }

    /** A game of the round on a request of the tournament's game, seating both players. */
    private GameController newGame(Player a, Player b) {
        Request r;
        try {
            String type = "base.game." + data.gameType.name() + "." + PREFIX.get(data.gameType);
            r = (Request) Class.forName(type + "Request").getConstructor().newInstance();
            r.setContract((Contract) Class.forName(type + "Contract").getConstructor()
                    .newInstance());
        } catch (Exception e) {
            throw new IllegalStateException("no tournament games of " + data.gameType, e);
        }
        r.setId(server.nextId());
        r.setInitialTime(time);
        r.setEstimatedTime(2 * time);
        r.setDescription(data.name);
        for (Player p : new Player[] { a, b }) {
            TablePlayer t = new TablePlayer(p.getId(), p.getNickname());
            t.country = p.country;
            t.role = p.role;
            t.rating = p.rating;
            t.bestRating = p.bestRating;
            UserSession u = server.findOnline(p.getNickname());
            if (u != null)
                t.stat = u.tableData.getStatistics(data.gameType);
            t.time = time;
            t.state = Player.State.playing;
            r.addPlayer(t);
        }
        r.setGameStarted(true);
        RequestFactory f = server.factory(data.gameType);
        GameController game = new GameController(server, f, r);
        f.games.put(game.id, game);
        return game;
    }

    /** A game of the round is over: its points, and the end of the round once all are. */
    private void gameOver(TournGameRow row, Object result) {
        int winner = result instanceof Integer ? (Integer) result : -1;
        for (int seat = 0; seat < 2; seat++) {
            row.scores[seat] = winner < 0 ? 0.5 : (winner == seat ? 1.0 : 0.0);
            points.put(row.playerIds[seat], points.get(row.playerIds[seat]) + row.scores[seat]);
        }
        row.state = IGameController.State.stopped;
        for (Listener l : new ArrayList<Listener>(listeners))
            l.gameUpdated(this, row);
        for (Object r : (List) data.games.get(0))
            if (((TournGameRow) r).state != IGameController.State.stopped)
                return;
        close();
    }

    private void close() {
        List<Player> ranked = new ArrayList<Player>(data.players);
        Collections.sort(ranked, new Comparator<Player>() {
            public int compare(Player a, Player b) {
                return Double.compare(points.get(b.getId()), points.get(a.getId()));
            }
        });
        data.renderedHtml = html(ranked);
        // the winners are those who won their games
        ranked.removeIf(p -> points.get(p.getId()) < 1);
        winners = ranked.toArray(new Player[ranked.size()]);
        for (Listener l : new ArrayList<Listener>(listeners)) {
            l.playersResults(this, 0, new HashMap<Integer, Double>(points));
            l.roundFinished(this, 0, data.renderedHtml);
        }
        for (Player p : data.players) {
            UserSession u = server.findOnline(p.getNickname());
            if (u != null)
                setSubscribed(u, 0);
        }
        setState(State.closed);
    }

    private void setState(State state) {
        State old = data.state;
        data.state = state;
        for (Listener l : new ArrayList<Listener>(listeners))
            l.stateChanged(this, old, state);
        service.updated(this);
    }

    /** Tells the user which tournament he is subscribed to (0: none). */
    private void setSubscribed(UserSession u, long uid) {
        u.data.tournamentUid = uid;
        for (IUser.Listener l : u.listeners)
            l.userDataChanged(u.data);
    }

    private int indexOf(int userId) {
        for (int i = 0; i < data.players.size(); i++)
            if (data.players.get(i).getId() == userId)
                return i;
        return -1;
    }

    /** The description and the standing. */
    private String html(List<Player> standing) {
        StringBuilder s = new StringBuilder("<html><body><b>" + data.name + "</b><br>"
                + data.description);
        if (!points.isEmpty()) {
            s.append("<ol>");
            for (Player p : standing)
                s.append("<li>").append(p.getNickname()).append(": ").append(points.get(p.getId()))
                        .append("</li>");
            s.append("</ol>");
        }
        return s.append("</body></html>").toString();
    }

    /** Follows one game of the tournament for its result. */
    private final class GameWatcher implements IGameController.Listener {

        private final TournGameRow row;

        GameWatcher(TournGameRow row) {
            this.row = row;
        }

        public void onGameResult(IGameController game, Object result) {
            // a rematch at the table is no tournament game
            if (row.state != IGameController.State.stopped)
                gameOver(row, result);
        }

        public void newGameData(IGameController game, StateMachine stateMachine, Request request,
                IGameController.State state) {
        }

        public void stateChanged(IGameController game, IGameController.State oldState,
                IGameController.State newState) {
        }

        public void onGameEvent(IGameController game, int seat, Object event) {
        }

        public void playerResult(IGameController game, int seat, int points, double rating,
                int place, boolean winner, boolean quitter) {
        }

        public void userEntered(IGameController game, int seat, String nickname) {
        }

        public void userExited(IGameController game, int seat, String nickname) {
        }

        public void playerUpdated(IGameController game, int seat, Player player) {
        }

        public void playerStateChanged(IGameController game, int seat, Player.State oldState,
                Player.State newState) {
        }

        public void playerGiftChanged(IGameController game, int seat, String oldIdGift,
                String newIdGift) {
        }

        public void onAwaySanction(IGameController game, int seat) {
        }

        public void rematchRequested(IGameController game, int seat) {
        }

        public void rematchResponsed(IGameController game, int seat, boolean accepted) {
        }

        public void onGiftSentEvent(IGameController game, String idGift, int senderSeat,
                int receiverSeat, String receiverName, String message, boolean secret,
                boolean onlySender) {
        }

        public void onGiftSentToAllEvent(IGameController game, String idGift, List receiverSeats,
                int senderSeat, String senderName, String message, boolean secret) {
        }
    }
}
