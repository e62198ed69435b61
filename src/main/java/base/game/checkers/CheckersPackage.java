package base.game.checkers;

import base.game.GamePackage;

/**
 * The server side of checkers.
 */
public interface CheckersPackage extends GamePackage {
}
