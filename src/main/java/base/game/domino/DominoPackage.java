package base.game.domino;

import base.game.GamePackage;

/**
 * The server side of domino.
 */
public interface DominoPackage extends GamePackage {
}
