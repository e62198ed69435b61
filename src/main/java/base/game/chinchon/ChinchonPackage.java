package base.game.chinchon;

import base.game.GamePackage;

/** The server side of chinchon. */
public interface ChinchonPackage extends GamePackage {
}
