package base.game.brisca;

import base.game.CardAction;
import base.game.SpanishDeck;
import base.game.TrickStateMachine;

/**
 * The rules and state of brisca. Each seat holds three cards and draws one after each trick
 * while the stock lasts; the stock's last card, face up, names the trump. Any card may be played.
 * A trick goes to the highest trump, else to the highest card of the suit led; its cards count
 * as 11, tres 10, rey 4, caballo 3, sota 2 (120 in all). The side with the most points wins the
 * hand (none on a 60-60), the first side to win the contract's points of hands the game. With 3
 * players the dos de oros is left out.
 */
public class BriscaStateMachine extends TrickStateMachine {

    private static final long serialVersionUID = 1L;

    public BriscaStateMachine(BriscaContract contract, int playerNum) {
        super(contract, playerNum);
    }

    /** The action that gives the completed trick to its winner, the seat on turn in phase 1. */
    public BriscaAction endTurnWinnerAction(int seat) {
        return new BriscaAction(BriscaAction.TRICK_WINNER, seat, trickNumber(), null);
    }

    protected int getPointLimit() {
        return ((BriscaContract) contract).getPoints();
    }

    protected Class<? extends CardAction> getActionClass() {
        return BriscaAction.class;
    }

    protected CardAction createAction(int action, int player, int value, int[] cards) {
        return new BriscaAction(action, player, value, cards);
    }

    protected void deal(int[] deck) {
        dealTricks(deck, 3, playerNum == 3 ? SpanishDeck.card(SpanishDeck.OROS, 2) : -1);
    }
}
