package base.game.tute;

import java.util.List;

import base.game.CardAction;
import base.game.SpanishDeck;
import base.game.TrickStateMachine;

/**
 * The rules and state of tute. Two players hold 8 cards and draw after each trick while the
 * stock lasts, its last card naming the trump; three hold 13 (the dos de oros left out), four
 * (in pairs) 10, the dealer's last card naming the trump. Tricks and card points are those of
 * brisca; the last trick adds 10. Once the stock is empty a player must follow the suit led,
 * beating the winning card when he can; without that suit he must trump, over a trump already
 * played when he can. The winner of a trick may sing, before he leads, the rey and caballo of a
 * suit he holds: 40 in the trump suit, 20 in another, once a suit. The side with the most points
 * wins the hand (none on a tie), the first side to win the contract's points of hands the game.
 */
public class TuteStateMachine extends TrickStateMachine {

    private static final long serialVersionUID = 1L;

    /** The seat that may sing now (won the last trick, has not led yet); -1: nobody. */
    public int singer = -1;
    /** Per suit: sung in this hand. */
    public boolean[] sung = new boolean[4];

    public TuteStateMachine(TuteContract contract, int playerNum) {
        super(contract, playerNum);
    }

    /** The action that gives the completed trick to its winner, the seat on turn in phase 1. */
    public TuteAction endTurnWinnerAction(int seat) {
        return new TuteAction(TuteAction.TRICK_WINNER, seat, trickNumber(), null);
    }

    protected int getPointLimit() {
        return ((TuteContract) contract).getPoints();
    }

    protected Class<? extends CardAction> getActionClass() {
        return TuteAction.class;
    }

    protected CardAction createAction(int action, int player, int value, int[] cards) {
        return new TuteAction(action, player, value, cards);
    }

    protected void deal(int[] deck) {
        int size = playerNum == 2 ? 8 : playerNum == 3 ? 13 : 10;
        dealTricks(deck, size, playerNum == 3 ? SpanishDeck.card(SpanishDeck.OROS, 2) : -1);
        singer = -1;
        sung = new boolean[4];
    }

    protected boolean apply(CardAction action) {
        if (action.action == TuteAction.SING)
            return sing(action);
        if (!super.apply(action))
            return false;
        if (action.action == TuteAction.PLAY)
            singer = -1;
        return true;
    }

    private boolean sing(CardAction action) {
        int suit = action.value;
        if (phase != PLAYING || action.player != turn || turn != singer || action.cards != null
                || suit < 0 || suit > 3 || sung[suit])
            return false;
        List<Integer> hand = hands.get(turn);
        if (!hand.contains(SpanishDeck.card(suit, 12)) || !hand.contains(SpanishDeck.card(suit, 11)))
            return false;
        points[turn] += suit == trump ? 40 : 20;
        sung[suit] = true;
        singer = -1;
        return true;
    }

    protected void trickWon(int winner) {
        if (phase == HAND_OVER)
            points[winner] += 10;
        else
            singer = winner;
    }

    protected boolean isLegal(int seat, int card) {
        if (trick.isEmpty() || !stock.isEmpty())
            return true;
        List<Integer> hand = hands.get(seat);
        int lead = SpanishDeck.suit(trick.get(0));
        int best = trick.get(SpanishDeck.trickWinner(trick, trump));
        int suit = SpanishDeck.suit(card);
        if (holds(hand, lead, -1)) {
            if (suit != lead)
                return false;
            return SpanishDeck.suit(best) != lead || !holds(hand, lead, best)
                    || SpanishDeck.strength(card) > SpanishDeck.strength(best);
        }
        if (!holds(hand, trump, -1))
            return true;
        if (SpanishDeck.suit(best) != trump)
            return suit == trump;
        return !holds(hand, trump, best)
                || suit == trump && SpanishDeck.strength(card) > SpanishDeck.strength(best);
    }

    /** True when the hand holds a card of the suit, stronger than the card over (-1: any). */
    private static boolean holds(List<Integer> hand, int suit, int over) {
        for (int c : hand)
            if (SpanishDeck.suit(c) == suit
                    && (over < 0 || SpanishDeck.strength(c) > SpanishDeck.strength(over)))
                return true;
        return false;
    }
}
