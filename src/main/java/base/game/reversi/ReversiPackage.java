package base.game.reversi;

import base.game.GamePackage;

/**
 * The server side of reversi.
 */
public interface ReversiPackage extends GamePackage {
}
