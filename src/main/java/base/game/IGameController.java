package base.game;

import java.io.Serializable;
import java.util.List;

import base.IClient;

import com.nkdata.rsb.Remote;

/**
 * The server side of one game being played. Clients send their moves through it and hear
 * everything that happens in the game as {@link Listener} callbacks. Times are in milliseconds.
 */
public interface IGameController extends Remote {

    /** The client enters the game (as a player when he is seated, else as a watcher). */
    void enterGame(IClient client);

    void exitGame(IClient client);

    /** Registers a listener; it gets {@link Listener#newGameData} at once. */
    void addListener(Listener listener);

    void removeListener(Listener listener);

    /**
     * Sends a game event of the player at a seat: a move of the game, or one of the commands
     * "RES" (resign), "AW"/"NAW" (window in the back / in front again), or a {@link Timeout}.
     * Seat -1 is used for events of no seat (trivia).
     */
    void doGameEvent(int seat, Object event);

    /** The player at a seat asks for a rematch; false when it cannot be offered. */
    boolean rematchRequest(int seat);

    void rematchResponse(int seat, boolean accept);

    /**
     * The life of a game.
     */
    public enum State {
        initialized, started, stopped
    }

    /**
     * The game event a client sends when the clock of its player ran out. It names the state it
     * ran out in, so that a late one can be told from a current one.
     */
    public static final class Timeout implements Serializable {

        private static final long serialVersionUID = 1L;

        /** The stateHash of the state machine when the clock ran out. */
        public final int stateHash;

        public Timeout(int stateHash) {
            this.stateHash = stateHash;
        }

        public boolean equals(Object o) {
            return o instanceof Timeout && ((Timeout) o).stateHash == stateHash;
        }

        public int hashCode() {
            return stateHash;
        }
    }

    /**
     * What a game tells each client in it. Seats index the request's player list.
     */
    public interface Listener extends Remote {

        /** The whole game: the state machine, the request (players) and the game state. */
        void newGameData(IGameController game, StateMachine stateMachine, Request request,
                State state);

        void stateChanged(IGameController game, State oldState, State newState);

        /** A game event of the player at a seat, relayed to everybody, the sender too. */
        void onGameEvent(IGameController game, int seat, Object event);

        /** The game has ended; the result's form is the game's own. */
        void onGameResult(IGameController game, Object result);

        void playerResult(IGameController game, int seat, int points, double rating, int place,
                boolean winner, boolean quitter);

        void userEntered(IGameController game, int seat, String nickname);

        void userExited(IGameController game, int seat, String nickname);

        void playerUpdated(IGameController game, int seat, Player player);

        void playerStateChanged(IGameController game, int seat, Player.State oldState,
                Player.State newState);

        void playerGiftChanged(IGameController game, int seat, String oldIdGift,
                String newIdGift);

        /** The player at a seat was sanctioned for being away too long. */
        void onAwaySanction(IGameController game, int seat);

        void rematchRequested(IGameController game, int seat);

        void rematchResponsed(IGameController game, int seat, boolean accepted);

        /**
         * A gift was sent at the table by the player at senderSeat to the player at
         * receiverSeat (negative: to no seat of the table).
         *
         * @param receiverName the receiver's nickname.
         * @param message      the message that came with the gift, or null.
         * @param secret       the sender kept his name secret.
         * @param onlySender   only the sender is told (the gift was not delivered openly).
         */
        void onGiftSentEvent(IGameController game, String idGift, int senderSeat,
                int receiverSeat, String receiverName, String message, boolean secret,
                boolean onlySender);

        /**
         * A gift was sent at the table to several players (a list of Integer seats).
         *
         * @param senderSeat the sender's seat, negative when he has none at the table.
         */
        void onGiftSentToAllEvent(IGameController game, String idGift, List receiverSeats,
                int senderSeat, String senderName, String message, boolean secret);
    }
}
