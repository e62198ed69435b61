package base.game.parchis;

import base.game.GamePackage;

/**
 * The server side of parchis.
 */
public interface ParchisPackage extends GamePackage {
}
