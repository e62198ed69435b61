package base.game.cinquillo;

import base.game.CardAction;

/**
 * A game event of cinquillo. Codes: {@link #PLAY} and {@link #PASS} by the player on turn,
 * {@link CardAction#ROUND_STARTED} by the server.
 */
public class CinqAction extends CardAction {

    private static final long serialVersionUID = 1L;

    /** The player on turn lays the card {@link #value} on the table. */
    public static final int PLAY = 1;
    /**
     * The player on turn, having no card that fits, passes and pays a point into the pot (value
     * 0).
     */
    public static final int PASS = 2;

    public CinqAction(int action, int player, int value, int[] cards) {
        super(action, player, value, cards);
    }
}
