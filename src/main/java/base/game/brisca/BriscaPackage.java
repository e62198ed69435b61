package base.game.brisca;

import base.game.GamePackage;

/** The server side of brisca. */
public interface BriscaPackage extends GamePackage {
}
