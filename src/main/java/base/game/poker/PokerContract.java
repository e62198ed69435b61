package base.game.poker;

import base.game.Contract;

/**
 * The terms of a poker game (a Texas hold'em tournament at one table): the chips each player
 * starts with, the small blind of the first hands (the big blind is twice it) and the hands after
 * which the blinds double.
 */
public class PokerContract extends Contract {

    private static final long serialVersionUID = 1L;

    private int chips = 1500;
    private int smallBlind = 10;
    private int blindHands = 10;

    /** The chips each player starts with. */
    public int getChips() {
        return chips;
    }

    /** The small blind of the first hands. */
    public int getSmallBlind() {
        return smallBlind;
    }

    /** The blinds double after this many hands. */
    public int getBlindHands() {
        return blindHands;
    }
}
