package base.game.cinquillo;

import base.game.GamePackage;

/** The server side of cinquillo. */
public interface CinquilloPackage extends GamePackage {
}
