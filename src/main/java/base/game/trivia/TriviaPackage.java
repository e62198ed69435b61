package base.game.trivia;

import base.game.GamePackage;

/**
 * The server side of trivia. Its request factory is an {@link ITriviaRequestFactory}.
 */
public interface TriviaPackage extends GamePackage {
}
