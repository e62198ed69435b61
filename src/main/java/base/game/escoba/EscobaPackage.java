package base.game.escoba;

import base.game.GamePackage;

/** The server side of escoba. */
public interface EscobaPackage extends GamePackage {
}
