package base.game.backgammon;

import base.game.GamePackage;

/** The server side of backgammon. */
public interface BackgammonPackage extends GamePackage {
}
