package base.game.brisca;

import base.game.CardAction;
import base.game.TrickStateMachine;

/**
 * A game event of brisca. Codes: {@link #PLAY} a card, {@link #TRICK_WINNER} the trick goes to
 * its winner, {@link CardAction#ROUND_STARTED} the server's deal.
 */
public class BriscaAction extends CardAction {

    private static final long serialVersionUID = 1L;

    /** The player on turn plays the card {@link #value}. */
    public static final int PLAY = TrickStateMachine.PLAY;
    /**
     * The trick just completed goes to its winner, the player on turn, who sends it (value: the
     * trick's number, {@link BriscaStateMachine#trickNumber()}); he leads next, after every seat
     * drew a card.
     */
    public static final int TRICK_WINNER = TrickStateMachine.TRICK_WINNER;

    public BriscaAction(int action, int player, int value, int[] cards) {
        super(action, player, value, cards);
    }
}
