package base.game.gomoku;

import base.game.GamePackage;

/**
 * The server side of gomoku.
 */
public interface GomokuPackage extends GamePackage {
}
