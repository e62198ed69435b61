package base.game;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A game event of the Spanish card games (brisca, tute, escoba): each game's action class
 * extends this one. The panels read {@link #action}; the card table builds the moves of its
 * user. Equal when of the same class with equal values (a client matches the server's echo
 * against what it sent with equals).
 */
public abstract class CardAction implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Round started: the server scores the hand just played and, unless that ends the game,
     * deals a new one from the shuffled deck in {@link #cards}.
     */
    public static final int ROUND_STARTED = 25;

    /** The code of the action. */
    public int action;
    /** The seat that plays it; -1 for the server's actions. */
    public int player;
    /**
     * A card or a suit; in the actions that carry neither, the number of the hand or trick they
     * close, so that a late copy is refused.
     */
    public int value;
    /** More cards (a deck, a capture), or null. */
    public int[] cards;

    protected CardAction(int action, int player, int value, int[] cards) {
        this.action = action;
        this.player = player;
        this.value = value;
        this.cards = cards;
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass())
            return false;
        CardAction a = (CardAction) o;
        return a.action == action && a.player == player && a.value == value
                && Arrays.equals(a.cards, cards);
    }

    public int hashCode() {
        return ((action * 31 + player) * 31 + value) * 31 + Arrays.hashCode(cards);
    }
}
