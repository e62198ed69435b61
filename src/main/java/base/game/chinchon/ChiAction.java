package base.game.chinchon;

import base.game.CardAction;

/**
 * A game event of chinchon. Codes: {@link #DRAW}, {@link #DISCARD}, {@link #CLOSE} by the player
 * on turn, {@link #ROUND_STARTED} by the server.
 */
public class ChiAction extends CardAction {

    private static final long serialVersionUID = 1L;

    /** The player on turn draws: value {@link #FROM_STOCK} or {@link #FROM_DISCARDS}. */
    public static final int DRAW = 1;
    /** The player on turn, having drawn, discards the card {@link #value}; the turn passes. */
    public static final int DISCARD = 2;
    /**
     * The player on turn, having drawn, closes the hand discarding the card {@link #value}: the
     * cards left must make a chinchon or leave no more unmatched points than the contract's.
     */
    public static final int CLOSE = 3;
    /**
     * The server scores the hand just closed and, unless that ends the game, deals a new one
     * from the shuffled deck in {@link #cards} (value: the number of hands dealt so far).
     */
    public static final int ROUND_STARTED = 24;

    /** DRAW value: the top card of the stock. */
    public static final int FROM_STOCK = 0;
    /** DRAW value: the top card of the discard pile. */
    public static final int FROM_DISCARDS = 1;

    public ChiAction(int action, int player, int value, int[] cards) {
        super(action, player, value, cards);
    }
}
