package base.game.poker;

import base.game.GamePackage;

/** The server side of poker. */
public interface PokerPackage extends GamePackage {
}
