package base.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The rules and the state of one game. Each game has its own machine
 * (base.game.&lt;game&gt;.XStateMachine) extending this one. The same machine runs on the
 * server (the authoritative copy, fed every game event in one order) and in each client (fed the
 * same events to draw the board).
 * <p>
 * A machine keeps all its state in serializable fields: it travels by value, and
 * {@link #clone()} copies it deeply through serialization.
 */
public abstract class StateMachine implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** The contract the game is played under. */
    protected Contract contract;

    protected StateMachine() {
    }

    protected StateMachine(Contract contract) {
        this.contract = contract;
    }

    public Contract getContract() {
        return contract;
    }

    /** The seat whose turn it is; -1 when nobody's (between hands, or over). */
    public abstract int getTurn();

    /**
     * Applies one game event (a move, a roll, a card... as the game's panels send it through
     * {@link IGameController#doGameEvent}).
     *
     * @return false, leaving the state unchanged, when the event is not legal now.
     */
    public abstract boolean applyTransition(Object event);

    /** True once the game has ended by play. */
    public abstract boolean isGameOver();

    /**
     * The result of a game ended by play, as the game's panels expect it in
     * {@link IGameController.Listener#onGameResult} (for instance the winner's seat as an
     * Integer). Only meaningful when {@link #isGameOver()} is true.
     */
    public abstract Object getResult();

    /**
     * The result, in the same form as {@link #getResult()}, of a game ended because the player at
     * this seat resigned, ran out of time or left.
     */
    public abstract Object getResultOnAbort(int seat);

    /**
     * The event the server itself must play now, or null: a deal from a shuffled deck, the start
     * of a new round... The server's controller asks after the start and after every event it
     * applies, applies what it gets and relays it to the seats like a player's event.
     */
    public Object getServerEvent(java.util.Random random) {
        return null;
    }

    /** A deep copy: the copy shares no object with this machine. */
    public StateMachine clone() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            ObjectInputStream in =
                    new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (StateMachine) in.readObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
