/*
 * A catalog with a single entry, which maps the trivia game id to a new TriviaFactory.
 */
package lanrivik;

import base.Const;

public final class TriviaRegistry extends GameCatalog {
	
	TriviaRegistry() {
		games.put(Const.GameId.trivia, new TriviaFactory());
	}
	
}
