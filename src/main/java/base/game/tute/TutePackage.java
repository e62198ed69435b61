package base.game.tute;

import base.game.GamePackage;

/** The server side of tute. */
public interface TutePackage extends GamePackage {
}
