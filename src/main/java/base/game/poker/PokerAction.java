package base.game.poker;

import base.game.CardAction;

/**
 * A game event of poker. Codes: {@link #FOLD}, {@link #CHECK}, {@link #CALL}, {@link #RAISE},
 * {@link #ALL_IN} by the player to move, {@link #LEAVE} by any player at the table, {@link #OK}
 * between hands, {@link CardAction#ROUND_STARTED} (the deal) by the server.
 */
public class PokerAction extends CardAction {

    private static final long serialVersionUID = 1L;

    /** The player to move gives up the hand. */
    public static final int FOLD = 1;
    /** The player to move, owing nothing, bets nothing. */
    public static final int CHECK = 2;
    /** The player to move matches the bet (all his chips when he has fewer). */
    public static final int CALL = 3;
    /** The player to move raises the bet to {@link #value} chips in the betting round. */
    public static final int RAISE = 4;
    /** The player to move bets all his chips. */
    public static final int ALL_IN = 5;
    /** A player leaves the table: he is out, his chips in the pot stay there. */
    public static final int LEAVE = 7;
    /** Between hands, a player is ready for the next one (value: the hands dealt so far). */
    public static final int OK = 20;

    public PokerAction(int action, int player, int value, int[] cards) {
        super(action, player, value, cards);
    }
}
