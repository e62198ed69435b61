package base.game.chinchon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import base.game.CardAction;
import base.game.CardStateMachine;
import base.game.SpanishDeck;

/**
 * The rules and state of chinchon. Each player in the game gets seven cards; one card starts the
 * discard pile, the rest is the stock. On his turn a player draws the top card of the stock or of
 * the discard pile, then discards a card, or closes the hand discarding it when his seven cards
 * left make a chinchon (a run of seven of one suit, no joker) or leave no more unmatched points
 * than the contract's. Melds are runs of three or more of one suit (1..7, sota, caballo, rey in a
 * row) and groups of three or four of one rank; a joker stands for any card. At the close every
 * player scores the points of his unmatched cards (as 1 .. 7 their number, figures 10, joker
 * 25); the closer scores -10 instead when he has none. A chinchon wins the game at once; else a
 * player whose total reaches the contract's limit is out, and the last player left wins (the
 * lowest total among the last ones out, when none is left; the lowest total after the only hand
 * of a game without limit).
 * <p>
 * Cards: 42 per deck, card % 42 is the Spanish card of {@link SpanishDeck} (0..39) or a joker
 * (40, 41). Up to 4 players use one deck, more two (ids 42..83); the contract option
 * {@link ChiContract#WITHOUT_JOKERS} leaves the jokers out.
 */
public class ChiStateMachine extends CardStateMachine {

    private static final long serialVersionUID = 1L;

    /** Phase: the player on turn draws ({@link #PLAYING} in the other card games). */
    public static final int DRAW = 0;
    /** Phase: the player on turn discards or closes ({@link #PAUSE} in the other card games). */
    public static final int DISCARD = 1;

    /** playerStates of a player out of the game (his total reached the limit). */
    public static final int OUT = 100;

    /** The cards of each hand. */
    public static final int HAND_SIZE = 7;
    private static final int DECK = 42;
    private static final int JOKER_POINTS = 25;

    /** The discard pile, the top card last. */
    public List<Integer> discards = new ArrayList<Integer>();
    /** The seat that closed the hand; -1 while it is played. */
    public int closer = -1;

    public ChiStateMachine(ChiContract contract, int playerNum) {
        super(contract, playerNum, 8);
    }

    private ChiContract terms() {
        return (ChiContract) contract;
    }

    public static boolean isJoker(int card) {
        return card % DECK >= SpanishDeck.SIZE;
    }

    /** The points of an unmatched card: 1..7 its number, figures 10, a joker 25. */
    public static int points(int card) {
        if (isJoker(card))
            return JOKER_POINTS;
        int rank = SpanishDeck.rank(card % DECK);
        return rank <= 7 ? rank : 10;
    }

    /** The cards a game is played with. */
    public int[] cardSet() {
        int decks = playerNum > 4 ? 2 : 1;
        int perDeck = terms().hasOption(ChiContract.WITHOUT_JOKERS) ? SpanishDeck.SIZE : DECK;
        int[] cards = new int[decks * perDeck];
        int n = 0;
        for (int d = 0; d < decks; d++)
            for (int c = 0; c < perDeck; c++)
                cards[n++] = d * DECK + c;
        return cards;
    }

    /** The players left in the game with the lowest total win when a seat leaves. */
    public Object getResultOnAbort(int seat) {
        List<Integer> in = new ArrayList<Integer>();
        for (int i = 0; i < playerNum; i++)
            if (i != seat && playerStates[i] != OUT)
                in.add(i);
        return lowest(getTotals(), in);
    }

    protected int getPointLimit() {
        return terms().getLimitValue();
    }

    protected Class<? extends CardAction> getActionClass() {
        return ChiAction.class;
    }

    protected CardAction createAction(int action, int player, int value, int[] cards) {
        return new ChiAction(action, player, value, cards);
    }

    protected int roundStarted() {
        return ChiAction.ROUND_STARTED;
    }

    protected int[] shuffledDeck(Random random) {
        return SpanishDeck.shuffle(cardSet(), random);
    }

    protected boolean isDeck(int[] cards) {
        if (cards == null)
            return false;
        int[] sorted = cards.clone();
        Arrays.sort(sorted);
        return Arrays.equals(sorted, cardSet());
    }

    protected boolean apply(CardAction a) {
        if (a.player != turn || turn < 0 || a.cards != null)
            return false;
        if (a.action == ChiAction.DRAW)
            return draw(a.value);
        if (a.action == ChiAction.DISCARD || a.action == ChiAction.CLOSE)
            return discard(a.value, a.action == ChiAction.CLOSE);
        return false;
    }

    private boolean draw(int from) {
        if (phase != DRAW)
            return false;
        List<Integer> pile;
        if (from == ChiAction.FROM_STOCK)
            pile = stock;
        else if (from == ChiAction.FROM_DISCARDS)
            pile = discards;
        else
            return false;
        if (pile.isEmpty())
            return false;
        hands.get(turn).add(pile.remove(pile == stock ? 0 : pile.size() - 1));
        phase = DISCARD;
        return true;
    }

    private boolean discard(int card, boolean close) {
        List<Integer> hand = hands.get(turn);
        if (phase != DISCARD || !hand.contains(card))
            return false;
        if (close) {
            List<Integer> left = new ArrayList<Integer>(hand);
            left.remove(Integer.valueOf(card));
            if (!isChinchon(left) && freePoints(left) > terms().getMaxFreeCardsPoints())
                return false;
        }
        hand.remove(Integer.valueOf(card));
        discards.add(card);
        if (close) {
            closer = turn;
            endHand();
            return true;
        }
        if (stock.isEmpty()) {
            // the discard pile but its top card becomes the stock, in the order discarded
            stock.addAll(discards.subList(0, discards.size() - 1));
            discards.subList(0, discards.size() - 1).clear();
        }
        turn = next(turn);
        phase = DRAW;
        return true;
    }

    /** A player whose total reaches the limit is out. */
    protected void handScored() {
        int[] totals = getTotals();
        int limit = terms().getLimitValue();
        for (int i = 0; i < playerNum; i++)
            if (limit > 0 && totals[i] >= limit)
                playerStates[i] = OUT;
    }

    /** Seven cards to each player in the game from the seat after the dealer, one face up. */
    protected void deal(int[] deck) {
        closer = -1;
        dealHands(deck, HAND_SIZE, -1);
        discards.clear();
        discards.add(stock.remove(0));
    }

    /** The next seat still in the game (playerStates 0). */
    protected int next(int seat) {
        for (int i = 1; i <= playerNum; i++) {
            int s = (seat + i) % playerNum;
            if (playerStates[s] == 0)
                return s;
        }
        return seat;
    }

    /** The points each seat makes in the hand just closed. */
    public int[] getHandScores() {
        int[] row = new int[playerNum];
        for (int i = 0; i < playerNum; i++) {
            if (playerStates[i] != 0)
                continue;
            row[i] = freePoints(hands.get(i));
            if (i == closer && row[i] == 0)
                row[i] = -10;
        }
        return row;
    }

    /**
     * The winners, were this row added to the scores; null when the game would go on: a
     * chinchon, the last player under the limit, else the lowest total.
     */
    protected List<Integer> findWinners(int[] row) {
        if (closer >= 0 && isChinchon(hands.get(closer)))
            return new ArrayList<Integer>(Arrays.asList(closer));
        int[] totals = getTotals();
        int limit = terms().getLimitValue();
        List<Integer> playing = new ArrayList<Integer>(), left = new ArrayList<Integer>();
        for (int i = 0; i < playerNum; i++) {
            if (playerStates[i] != 0)
                continue;
            totals[i] += row[i];
            playing.add(i);
            if (limit > 0 && totals[i] < limit)
                left.add(i);
        }
        if (limit > 0 && left.size() > 1)
            return null;
        return left.size() == 1 ? left : lowest(totals, playing);
    }

    /** The seats of a list with the lowest total. */
    private static List<Integer> lowest(int[] totals, List<Integer> seats) {
        List<Integer> best = new ArrayList<Integer>();
        for (int s : seats) {
            if (!best.isEmpty() && totals[s] < totals[best.get(0)])
                best.clear();
            if (best.isEmpty() || totals[s] == totals[best.get(0)])
                best.add(s);
        }
        return best;
    }

    /** True for seven cards of one suit in a row, no joker. */
    public static boolean isChinchon(List<Integer> cards) {
        if (cards.size() != HAND_SIZE)
            return false;
        for (int c : cards)
            if (isJoker(c))
                return false;
        return isRun(cards);
    }

    /**
     * The least points of unmatched cards the cards can leave, the melds chosen at best (at most
     * 8 cards).
     */
    public static int freePoints(List<Integer> cards) {
        int n = cards.size();
        int full = (1 << n) - 1;
        boolean[] meld = new boolean[full + 1];
        for (int m = 1; m <= full; m++) {
            if (Integer.bitCount(m) < 3)
                continue;
            List<Integer> sub = new ArrayList<Integer>();
            for (int i = 0; i < n; i++)
                if ((m & (1 << i)) != 0)
                    sub.add(cards.get(i));
            meld[m] = isGroup(sub) || isRun(sub);
        }
        int[] best = new int[full + 1];
        for (int m = 1; m <= full; m++) {
            int low = Integer.numberOfTrailingZeros(m);
            best[m] = best[m & ~(1 << low)] + points(cards.get(low));
            // the melds holding the lowest card of m
            for (int s = m; s > 0; s = (s - 1) & m)
                if ((s & (1 << low)) != 0 && meld[s] && best[m & ~s] < best[m])
                    best[m] = best[m & ~s];
        }
        return best[full];
    }

    /** Three or four cards of one rank and different suits, jokers standing for any. */
    static boolean isGroup(List<Integer> cards) {
        if (cards.size() < 3 || cards.size() > 4)
            return false;
        int rank = -1, suits = 0, naturals = 0;
        for (int c : cards) {
            if (isJoker(c))
                continue;
            int card = c % DECK;
            if (rank >= 0 && SpanishDeck.rank(card) != rank)
                return false;
            rank = SpanishDeck.rank(card);
            suits |= 1 << SpanishDeck.suit(card);
            naturals++;
        }
        return naturals > 0 && Integer.bitCount(suits) == naturals;
    }

    /** Three or more cards of one suit in a row, jokers filling the gaps or the ends. */
    static boolean isRun(List<Integer> cards) {
        if (cards.size() < 3 || cards.size() > 10)
            return false;
        int suit = -1, lo = 10, hi = -1, seen = 0;
        for (int c : cards) {
            if (isJoker(c))
                continue;
            int card = c % DECK, index = card % 10;
            if (suit >= 0 && SpanishDeck.suit(card) != suit || (seen & (1 << index)) != 0)
                return false;
            suit = SpanishDeck.suit(card);
            seen |= 1 << index;
            lo = Math.min(lo, index);
            hi = Math.max(hi, index);
        }
        return suit >= 0 && hi - lo + 1 <= cards.size();
    }
}
