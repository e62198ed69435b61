package base.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * What the Spanish card games (brisca, tute, escoba, chinchon, cinquillo) share: 2 to 4
 * players (more in chinchon and cinquillo), the fourth making two pairs in brisca, tute and
 * escoba (seats 0 and 2 against 1 and 3), hands dealt by the server, a row of scores per hand
 * and, by default, a game won by the first side to reach the contract's points.
 * <p>
 * A hand is dealt by the server's {@link CardAction#ROUND_STARTED} action (see
 * {@link #getServerEvent}); the game's own actions play it until it is over
 * ({@link #HAND_OVER}); the next ROUND_STARTED scores it (a row in {@link #scores}) and deals
 * again, or ends the game.
 */
public abstract class CardStateMachine extends StateMachine {

    private static final long serialVersionUID = 1L;

    /** Phase: the player on turn plays. */
    public static final int PLAYING = 0;
    /** Phase: a pause the player on turn ends with the game's own action. */
    public static final int PAUSE = 1;
    /** Phase: the hand is over (or not dealt yet); nobody on turn, the server deals. */
    public static final int HAND_OVER = 2;

    /** Seat on turn; -1 between hands. */
    public int turn = -1;
    /** {@link #PLAYING}, {@link #PAUSE} or {@link #HAND_OVER}. */
    public int phase = HAND_OVER;
    public int playerNum;
    /**
     * Per seat: 0 while the game goes on; at its end 2 for the winners, 1 for the others (a seat
     * the game took out before keeps its state).
     */
    public int[] playerStates;
    /** Per seat: true while the seat waits for the next deal (nothing to do, no clock). */
    public boolean[] readyTable;
    /** One row per hand played, the points each seat made in it. */
    public List<int[]> scores = new ArrayList<int[]>();
    /** Changes with every transition; a Timeout names the state it ran out in with it. */
    public int stateHash;
    /** The hands dealt so far. */
    public int round;
    /** The seat that dealt the hand; the seat after it plays first. */
    public int dealer;
    /** The cards of each seat. */
    public List<List<Integer>> hands = new ArrayList<List<Integer>>();
    /** The cards still to draw, the next one first. */
    public List<Integer> stock = new ArrayList<Integer>();

    private List<Integer> winners;

    protected CardStateMachine(Contract contract, int playerNum) {
        this(contract, playerNum, 4);
    }

    protected CardStateMachine(Contract contract, int playerNum, int maxPlayers) {
        super(contract);
        if (playerNum < 2 || playerNum > maxPlayers)
            throw new IllegalArgumentException("players: " + playerNum);
        this.playerNum = playerNum;
        playerStates = new int[playerNum];
        readyTable = new boolean[playerNum];
        Arrays.fill(readyTable, true);
        for (int i = 0; i < playerNum; i++)
            hands.add(new ArrayList<Integer>());
        // the first hand is dealt by the last seat and led by seat 0
        dealer = playerNum - 2;
    }

    /** The contract's points: the side that reaches them wins. */
    protected abstract int getPointLimit();

    /** The class of the game's actions. */
    protected abstract Class<? extends CardAction> getActionClass();

    protected abstract CardAction createAction(int action, int player, int value, int[] cards);

    /** Applies a game action other than ROUND_STARTED; false, changing nothing, if illegal. */
    protected abstract boolean apply(CardAction action);

    /** Deals a hand from a shuffled deck; {@link #dealer} and {@link #round} are already set. */
    protected abstract void deal(int[] deck);

    /** The points of each seat in the hand just over. */
    protected abstract int[] getHandScores();

    /** The code of the game's ROUND_STARTED action: {@link CardAction#ROUND_STARTED}. */
    protected int roundStarted() {
        return CardAction.ROUND_STARTED;
    }

    /** The cards of a new hand in a random order: the Spanish deck. */
    protected int[] shuffledDeck(Random random) {
        return SpanishDeck.shuffle(random);
    }

    /** True when the cards are those {@link #shuffledDeck} shuffles. */
    protected boolean isDeck(int[] cards) {
        return SpanishDeck.isDeck(cards);
    }

    /** Called once the row of the hand just over is added to the scores. */
    protected void handScored() {
    }

    /** The side of a seat: its pair with 4 players, else the seat itself. */
    public int team(int seat) {
        return playerNum == 4 ? seat % 2 : seat;
    }

    public int getTurn() {
        return turn;
    }

    public boolean isGameOver() {
        return winners != null;
    }

    public boolean applyTransition(Object event) {
        if (winners != null || event == null || event.getClass() != getActionClass())
            return false;
        CardAction action = (CardAction) event;
        boolean done = action.action == roundStarted() ? startRound(action) : apply(action);
        if (done)
            stateHash = 31 * stateHash + action.hashCode();
        return done;
    }

    /** The ROUND_STARTED action once a hand is over (with a deck unless it ends the game). */
    public Object getServerEvent(Random random) {
        if (winners != null || phase != HAND_OVER)
            return null;
        boolean ends = round > 0 && findWinners(getHandScores()) != null;
        return createAction(roundStarted(), -1, round, ends ? null : shuffledDeck(random));
    }

    private boolean startRound(CardAction action) {
        if (phase != HAND_OVER || action.value != round || action.player != -1)
            return false;
        int[] row = round > 0 ? getHandScores() : null;
        List<Integer> won = row != null ? findWinners(row) : null;
        if (won != null ? action.cards != null : !isDeck(action.cards))
            return false;
        if (row != null) {
            scores.add(row);
            handScored();
        }
        if (won != null) {
            winners = won;
            for (int i = 0; i < playerNum; i++)
                if (won.contains(i))
                    playerStates[i] = 2;
                else if (playerStates[i] == 0)
                    playerStates[i] = 1;
            return true;
        }
        round++;
        dealer = next(dealer);
        Arrays.fill(readyTable, false);
        phase = PLAYING;
        turn = next(dealer);
        deal(action.cards);
        return true;
    }

    /**
     * The winners, were this row added to the scores; null when the game would go on. By
     * default the side with the highest total wins once a total reaches the contract's points.
     */
    protected List<Integer> findWinners(int[] row) {
        int[] totals = getTotals();
        int max = 0;
        for (int i = 0; i < playerNum; i++)
            max = Math.max(max, totals[i] += row[i]);
        if (max < getPointLimit())
            return null;
        List<Integer> won = leaders(totals, -1);
        for (int seat : won)
            if (team(seat) != team(won.get(0)))
                return null;
        return won;
    }

    /** The seats with the highest total, leaving out the side of a seat (-1: none). */
    protected List<Integer> leaders(int[] totals, int seat) {
        List<Integer> best = new ArrayList<Integer>();
        for (int i = 0; i < playerNum; i++) {
            if (seat >= 0 && team(i) == team(seat))
                continue;
            if (!best.isEmpty() && totals[i] > totals[best.get(0)])
                best.clear();
            if (best.isEmpty() || totals[i] == totals[best.get(0)])
                best.add(i);
        }
        return best;
    }

    /** The points of each seat over the hands scored so far. */
    public int[] getTotals() {
        int[] totals = new int[playerNum];
        for (int[] row : scores)
            for (int i = 0; i < playerNum; i++)
                totals[i] += row[i];
        return totals;
    }

    /** The winners' seats (a List of Integer). */
    public Object getResult() {
        return new ArrayList<Integer>(winners);
    }

    /** The leaders of the other sides win when a seat leaves. */
    public Object getResultOnAbort(int seat) {
        return leaders(getTotals(), seat);
    }

    /** The seat after this one. */
    protected int next(int seat) {
        return (seat + 1) % playerNum;
    }

    /** Ends the hand: nobody on turn, every seat waits for the next deal. */
    protected void endHand() {
        phase = HAND_OVER;
        turn = -1;
        Arrays.fill(readyTable, true);
    }

    /**
     * Deals handSize cards to each seat, one at a time from the seat after the dealer, and puts
     * the rest of the deck in the stock.
     *
     * @param left a card left out of the game, or -1.
     */
    protected void dealHands(int[] deck, int handSize, int left) {
        for (List<Integer> hand : hands)
            hand.clear();
        stock.clear();
        int seat = dealer;
        for (int c : deck) {
            if (c == left)
                continue;
            seat = next(seat);
            if (hands.get(seat).size() < handSize)
                hands.get(seat).add(c);
            else
                stock.add(c);
        }
    }

    /** Sums a row of points by side and gives each seat its side's sum. */
    protected int[] bySide(int[] points) {
        int[] side = new int[playerNum];
        for (int i = 0; i < playerNum; i++)
            for (int j = 0; j < playerNum; j++)
                if (team(j) == team(i))
                    side[i] += points[j];
        return side;
    }

    /** A point for each seat of the side with the most points in the row; none on a tie. */
    protected int[] pointForBest(int[] points) {
        List<Integer> best = leaders(bySide(points), -1);
        int[] row = new int[playerNum];
        for (int seat : best) {
            if (team(seat) != team(best.get(0)))
                return new int[playerNum];
            row[seat] = 1;
        }
        return row;
    }
}
