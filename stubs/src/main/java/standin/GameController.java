/*
 * Stand-in game server: one generic game controller for every game. It keeps the
 * authoritative state machine of the game (base.game.<game>), applies each game event to it and
 * relays it to every listener (seats and watchers, the sender included) in one order, plays the
 * server's own events (deals, new rounds), ends the game by play, resignation, time-out or
 * leaving (or lets the leaving player out, the others playing on, in the games that allow it),
 * and runs the rematch handshake. What differs between games is asked of the RequestFactory.
 */
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import base.IClient;
import base.game.IGameController;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.TablePlayer;
import base.ui.table.GameRow;

final class GameController implements IGameController {

    private final GameServer server;
    private final RequestFactory factory;
    final int id;
    final Request request;
    private StateMachine machine;
    private State state = State.initialized;
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final Set<Integer> entered = new HashSet<Integer>();
    private final Set<Integer> rematch = new HashSet<Integer>();
    private final ChatRoom chatRoom;
    private final Random random = new Random();
    private static final Timer timer = new Timer("game clocks", true);
    /** A server event waiting for its time (see RequestFactory.delayBefore). */
    private Object delayed;

    GameController(GameServer server, RequestFactory factory, Request request) {
        this.server = server;
        this.factory = factory;
        this.request = request;
        this.id = request.getId();
        this.machine = factory.newMachine(request);
        this.chatRoom = new ChatRoom(server, server.nextId());
        GameRow row = new GameRow();
        row.id = id;
        row.type = factory.gameId;
        row.flagMask = request.getFlagMask();
        row.avgRating = request.getAveragePlayerRating();
        row.estimateTime = request.getEstimatedTime();
        row.players = request.getPlayers().size();
        server.gameList.add(row);
    }

    IClient.GameInfo info() {
        return new IClient.GameInfo(factory.gameId, this, chatRoom, chatRoom.getUserList());
    }

    boolean isRunning() {
        return state != State.stopped;
    }

    String describe() {
        StringBuilder s = new StringBuilder(id + " " + factory.gameId + " " + state);
        for (TablePlayer p : request.getPlayers())
            s.append(' ').append(p.getNickname());
        return s.toString();
    }

    public void enterGame(IClient client) {
        UserSession u = ((ClientSession) client).user;
        if (u == null)
            return;
        int seat = request.getPlayerIndex(u.data.id);
        if (seat >= 0)
            entered.add(seat);
        for (Listener l : listeners)
            l.userEntered(this, seat, u.data.nickname);
        startIfReady();
    }

    public void exitGame(IClient client) {
        UserSession u = ((ClientSession) client).user;
        if (u != null)
            userLeft(u);
    }

    void userLeft(UserSession u) {
        int seat = request.getPlayerIndex(u.data.id);
        if (seat >= 0) {
            if (state == State.started)
                leave(seat, "AB");
            entered.remove(seat);
            rematch.remove(seat);
        }
        for (Listener l : listeners)
            l.userExited(this, seat, u.data.nickname);
        if (entered.isEmpty() && state != State.started) {
            factory.games.remove(id);
            server.gameList.removeId(id);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
        listener.newGameData(this, machine.clone(), request, state);
        startIfReady();
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void doGameEvent(int seat, Object event) {
        if (state != State.started || "AW".equals(event) || "NAW".equals(event))
            return;
        if (seat < 0)
            seat = factory.watcherSeat(this, machine, event);
        if (seat < -1)
            return;
        if ("RES".equals(event) || "TO".equals(event) || "AB".equals(event)
                || event instanceof Timeout) {
            leave(seat, event);
            return;
        }
        if (!machine.applyTransition(event)) {
            if (factory.ignoresRefused(event))
                return;
            // Not legal here: every client goes back to the authoritative state.
            for (Listener l : new ArrayList<Listener>(listeners))
                l.newGameData(this, machine.clone(), request, state);
            return;
        }
        relay(seat, event);
        playServerEvents();
    }

    public boolean rematchRequest(int seat) {
        if (state != State.stopped || seat < 0 || entered.size() < request.getPlayers().size())
            return false;
        rematch.add(seat);
        for (Listener l : new ArrayList<Listener>(listeners))
            l.rematchRequested(this, seat);
        startRematch();
        return true;
    }

    public void rematchResponse(int seat, boolean accept) {
        for (Listener l : new ArrayList<Listener>(listeners))
            l.rematchResponsed(this, seat, accept);
        if (accept) {
            rematch.add(seat);
            startRematch();
        } else {
            rematch.clear();
        }
    }

    private void startRematch() {
        if (rematch.size() < request.getPlayers().size())
            return;
        rematch.clear();
        machine = factory.newMachine(request);
        state = State.initialized;
        for (TablePlayer p : request.getPlayers()) {
            p.setTime(request.getInitialTime());
            p.setState(Player.State.playing);
        }
        for (Listener l : new ArrayList<Listener>(listeners))
            l.newGameData(this, machine.clone(), request, state);
        startIfReady();
    }

    /** Seats a watcher who joins the running game: every listener hears of the new player. */
    int seatJoiner(TablePlayer player) {
        request.addPlayer(player);
        int seat = request.getPlayers().size() - 1;
        entered.add(seat);
        for (Listener l : new ArrayList<Listener>(listeners))
            l.playerUpdated(this, seat, player);
        return seat;
    }

    private void startIfReady() {
        if (state != State.initialized || entered.size() < request.getPlayers().size())
            return;
        state = State.started;
        for (Listener l : new ArrayList<Listener>(listeners))
            l.stateChanged(this, State.initialized, State.started);
        playServerEvents();
    }

    /** Plays what the machine asks the server to play (deals, new rounds), then checks the end. */
    private void playServerEvents() {
        for (int i = 0; i < 1000 && state == State.started && delayed == null; i++) {
            final Object event = machine.getServerEvent(random);
            if (event == null)
                break;
            long delay = factory.delayBefore(machine, event);
            if (delay > 0) {
                delayed = event;
                final StateMachine waiting = machine;
                timer.schedule(new TimerTask() {
                    public void run() {
                        server.queue.post(new Runnable() {
                            public void run() {
                                delayed = null;
                                if (machine == waiting && state == State.started
                                        && machine.applyTransition(event)) {
                                    relay(-1, event);
                                    playServerEvents();
                                }
                            }
                        });
                    }
                }, delay);
                return;
            }
            if (!machine.applyTransition(event))
                break;
            relay(-1, event);
        }
        if (state == State.started && factory.isOver(machine))
            finish(machine.getResult());
    }

    /**
     * A gift the player at one seat sent to the player at another: every listener hears it, and
     * the receiver shows it.
     */
    void giftSent(int senderSeat, int receiverSeat, String idGift, String message,
            boolean secret) {
        TablePlayer receiver = request.getPlayer(receiverSeat);
        String old = receiver.idGift;
        receiver.setIdGift(idGift);
        for (Listener l : new ArrayList<Listener>(listeners)) {
            l.onGiftSentEvent(this, idGift, senderSeat, receiverSeat, receiver.getNickname(),
                    message, secret, false);
            l.playerGiftChanged(this, receiverSeat, old, idGift);
        }
    }

    /**
     * The player at the seat resigned, ran out of time or abandoned the game (the event): in a
     * game he may leave (see RequestFactory.leave) the others play on, else it ends for all.
     */
    private void leave(int seat, Object event) {
        List<Object> events = factory.leave(machine, request, seat, event);
        if (events == null) {
            relay(seat, event);
            finish(machine.getResultOnAbort(seat));
            return;
        }
        for (Object e : events)
            relay(seat, e);
        playServerEvents();
    }

    private void relay(int seat, Object event) {
        for (Listener l : new ArrayList<Listener>(listeners))
            l.onGameEvent(this, seat, event);
    }

    private void finish(Object result) {
        state = State.stopped;
        for (Listener l : new ArrayList<Listener>(listeners)) {
            l.onGameResult(this, result);
            l.stateChanged(this, State.started, State.stopped);
        }
    }
}
