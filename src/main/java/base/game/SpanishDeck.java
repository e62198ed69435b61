package base.game;

import java.util.List;
import java.util.Random;

/**
 * The Spanish 40-card deck the card games are played with (brisca, tute, escoba). A card is an
 * int 0..39: suit * 10 + index, the suits {@link #OROS}, {@link #COPAS}, {@link #ESPADAS},
 * {@link #BASTOS}, the index 0..9 standing for 1..7, sota, caballo, rey. Its shuffle and its
 * check serve the other decks too (chinchon's, poker's).
 */
public final class SpanishDeck {

    public static final int OROS = 0;
    public static final int COPAS = 1;
    public static final int ESPADAS = 2;
    public static final int BASTOS = 3;

    /** The number of cards in the deck. */
    public static final int SIZE = 40;

    private SpanishDeck() {
    }

    public static int suit(int card) {
        return card / 10;
    }

    /** The printed number: 1..7, 10 sota, 11 caballo, 12 rey. */
    public static int rank(int card) {
        int index = card % 10;
        return index < 7 ? index + 1 : index + 3;
    }

    /** The card of a suit and a printed number (1..7, 10..12). */
    public static int card(int suit, int rank) {
        return suit * 10 + (rank <= 7 ? rank - 1 : rank - 3);
    }

    /** The card points of brisca and tute: as 11, tres 10, rey 4, caballo 3, sota 2, else 0. */
    public static int points(int card) {
        switch (rank(card)) {
        case 1:
            return 11;
        case 3:
            return 10;
        case 12:
            return 4;
        case 11:
            return 3;
        case 10:
            return 2;
        default:
            return 0;
        }
    }

    /**
     * The strength of a card within its suit in brisca and tute: as, tres, rey, caballo, sota,
     * 7, 6, 5, 4, 2 from high to low.
     */
    public static int strength(int card) {
        return points(card) * 100 + rank(card);
    }

    /**
     * The position in a trick (cards in the order played, the lead first) of the card that wins
     * it: the highest trump, else the highest card of the suit led.
     */
    public static int trickWinner(List<Integer> trick, int trump) {
        int best = 0;
        for (int i = 1; i < trick.size(); i++) {
            int c = trick.get(i), b = trick.get(best);
            if (suit(c) == suit(b) ? strength(c) > strength(b) : suit(c) == trump)
                best = i;
        }
        return best;
    }

    /** A shuffled deck: the 40 cards in a random order. */
    public static int[] shuffle(Random random) {
        return shuffle(ordered(SIZE), random);
    }

    /** The cards 0 .. size - 1 in order. */
    public static int[] ordered(int size) {
        int[] deck = new int[size];
        for (int i = 0; i < size; i++)
            deck[i] = i;
        return deck;
    }

    /** Puts the cards in a random order, in place; returns them. */
    public static int[] shuffle(int[] deck, Random random) {
        for (int i = deck.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int c = deck[i];
            deck[i] = deck[j];
            deck[j] = c;
        }
        return deck;
    }

    /** True when the array holds each of the 40 cards once. */
    public static boolean isDeck(int[] cards) {
        return isDeck(cards, SIZE);
    }

    /** True when the array holds each of the cards 0 .. size - 1 once. */
    public static boolean isDeck(int[] cards, int size) {
        if (cards == null || cards.length != size)
            return false;
        boolean[] seen = new boolean[size];
        for (int c : cards) {
            if (c < 0 || c >= size || seen[c])
                return false;
            seen[c] = true;
        }
        return true;
    }
}
