package base.game.escoba;

import base.game.CardAction;

/**
 * A game event of escoba. Codes: {@link #PLAY} a card, {@link #END_SHOW} the end of the show of
 * the hand's cards, {@link CardAction#ROUND_STARTED} the server's deal (and score).
 */
public class EscobaAction extends CardAction {

    private static final long serialVersionUID = 1L;

    /**
     * The player on turn plays the card {@link #value} of his hand, capturing the table cards in
     * {@link #cards} (null or empty: none, the card stays on the table).
     */
    public static final int PLAY = 1;
    /**
     * The player on turn ends the show of the hand's cards (value: the hand,
     * {@link EscobaStateMachine#round}).
     */
    public static final int END_SHOW = 20;

    public EscobaAction(int action, int player, int value, int[] cards) {
        super(action, player, value, cards);
    }
}
