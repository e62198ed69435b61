package base.game;

import java.util.ArrayList;
import java.util.List;

/**
 * The trick play brisca and tute share. The player on turn plays a card ({@link #PLAY}); once
 * every seat has played, the trick waits ({@link #PAUSE}) with its winner on turn, who sends
 * {@link #TRICK_WINNER}: the trick's points go to him, every seat draws a card from the stock
 * while it lasts, the winner first, and he leads the next trick. The hand is over when the hands
 * are empty.
 */
public abstract class TrickStateMachine extends CardStateMachine {

    private static final long serialVersionUID = 1L;

    /** Action code: the player on turn plays a card. */
    public static final int PLAY = 1;
    /** Action code: the completed trick goes to its winner, who is on turn. */
    public static final int TRICK_WINNER = 27;

    /** The trump suit. */
    public int trump = -1;
    /** The card that named the trump (the last card of the stock while there is one). */
    public int trumpCard = -1;
    /** The cards of the trick in play, in the order played. */
    public List<Integer> trick = new ArrayList<Integer>();
    /** The seat that led the trick. */
    public int leader;
    /** The points each seat won in the hand. */
    public int[] points;
    /** The tricks completed in the hand. */
    public int tricks;
    /** The seat that won the last trick; -1 before the first one. */
    public int lastTrickWinner = -1;

    protected TrickStateMachine(Contract contract, int playerNum) {
        super(contract, playerNum);
        points = new int[playerNum];
    }

    /** True when the seat on turn may play the card of his hand. */
    protected boolean isLegal(int seat, int card) {
        return true;
    }

    /** Called after a trick went to its winner and the cards were drawn. */
    protected void trickWon(int winner) {
    }

    /** The number that makes a TRICK_WINNER action of this trick. */
    public int trickNumber() {
        return round * 100 + tricks;
    }

    /** Deals handSize cards to each seat; the trump is the stock's last card, else the dealer's. */
    protected void dealTricks(int[] deck, int handSize, int left) {
        dealHands(deck, handSize, left);
        List<Integer> last = stock.isEmpty() ? hands.get(dealer) : stock;
        trumpCard = last.get(last.size() - 1);
        trump = SpanishDeck.suit(trumpCard);
        trick.clear();
        points = new int[playerNum];
        tricks = 0;
        lastTrickWinner = -1;
        leader = turn;
    }

    protected boolean apply(CardAction action) {
        if (action.player != turn || action.cards != null)
            return false;
        if (action.action == PLAY && phase == PLAYING) {
            List<Integer> hand = hands.get(turn);
            if (!hand.contains(action.value) || !isLegal(turn, action.value))
                return false;
            hand.remove(Integer.valueOf(action.value));
            trick.add(action.value);
            if (trick.size() < playerNum) {
                turn = next(turn);
            } else {
                phase = PAUSE;
                turn = (leader + SpanishDeck.trickWinner(trick, trump)) % playerNum;
            }
            return true;
        }
        if (action.action == TRICK_WINNER && phase == PAUSE && action.value == trickNumber()) {
            int winner = turn;
            for (int c : trick)
                points[winner] += SpanishDeck.points(c);
            trick.clear();
            tricks++;
            lastTrickWinner = winner;
            for (int i = 0, seat = winner; i < playerNum && !stock.isEmpty(); i++) {
                hands.get(seat).add(stock.remove(0));
                seat = next(seat);
            }
            if (hands.get(winner).isEmpty()) {
                endHand();
            } else {
                phase = PLAYING;
                leader = winner;
            }
            trickWon(winner);
            return true;
        }
        return false;
    }

    /** A point to the side with the most points in the hand. */
    protected int[] getHandScores() {
        return pointForBest(points);
    }
}
