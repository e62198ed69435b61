/*
 * Fills the inherited games map with six classic game ids, each mapped to a new factory that
 * supplies that game's panel, request list and game view.
 */
package lanrivik;

import base.Const;

public final class ClassicGameRegistry extends GameCatalog {

	ClassicGameRegistry() {
		games.put(Const.GameId.parchis, new ParchisFactory());
		games.put(Const.GameId.domino, new DominoFactory());
		games.put(Const.GameId.gomoku, new GomokuFactory());
		games.put(Const.GameId.reversi, new ReversiFactory());
		games.put(Const.GameId.checkers, new CheckersFactory());
		games.put(Const.GameId.backgammon, new BackgammonFactory());
	}
	
}
