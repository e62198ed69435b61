package base.game.tute;

import base.game.CardAction;
import base.game.TrickStateMachine;

/**
 * A game event of tute. Codes: {@link #PLAY} a card, {@link #SING} a cante,
 * {@link #TRICK_WINNER} the trick goes to its winner, {@link CardAction#ROUND_STARTED} the
 * server's deal.
 */
public class TuteAction extends CardAction {

    private static final long serialVersionUID = 1L;

    /** The player on turn plays the card {@link #value}. */
    public static final int PLAY = TrickStateMachine.PLAY;
    /**
     * The player on turn, who won the last trick and has not led yet, sings the rey and caballo
     * of the suit {@link #value}: 40 points in the trump suit, else 20.
     */
    public static final int SING = 23;
    /**
     * The trick just completed goes to its winner, the player on turn, who sends it (value: the
     * trick's number, {@link TuteStateMachine#trickNumber()}).
     */
    public static final int TRICK_WINNER = TrickStateMachine.TRICK_WINNER;

    public TuteAction(int action, int player, int value, int[] cards) {
        super(action, player, value, cards);
    }
}
