package base.game.poker;

import java.util.Random;

import base.game.SpanishDeck;

/**
 * The standard 52-card deck. A card is an int 0..51: suit * 13 + rank index, the index 0..12
 * standing for 2..10, jack, queen, king, ace.
 */
public final class PokerDeck {

    /** The number of cards in the deck. */
    public static final int SIZE = 52;

    private PokerDeck() {
    }

    public static int suit(int card) {
        return card / 13;
    }

    /** The rank index: 0 for a two .. 12 for an ace. */
    public static int rank(int card) {
        return card % 13;
    }

    /** The card of a suit (0..3) and a face value (2..14, ace 14). */
    public static int card(int suit, int value) {
        return suit * 13 + value - 2;
    }

    /** A shuffled deck: the 52 cards in a random order. */
    public static int[] shuffle(Random random) {
        return SpanishDeck.shuffle(SpanishDeck.ordered(SIZE), random);
    }

    /** True when the array holds each of the 52 cards once. */
    public static boolean isDeck(int[] cards) {
        return SpanishDeck.isDeck(cards, SIZE);
    }
}
