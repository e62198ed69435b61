/*
 * Maps game ids to ComponentFactory entries in insertion order, and forBundle builds the catalog
 * for one bundle. forBundle picks a PanelFactory subclass by bundle, asks it for the catalog, and
 * accepts the result only if its game ids equal the bundle's games as sets. Every failure along
 * the way is logged and rethrown as an unchecked exception, so configure in ClientMain never gets
 * a partial catalog.
 */
package lanrivik;

import base.Const;
import base.Const;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

abstract public class GameCatalog {
	
	/**
	 * Insertion order is kept, which makes the first key the default game in ClientMain.configure.
	 */
	protected LinkedHashMap games = new LinkedHashMap();
	
	public final List getGameIds() {
		// Returns a new list each call, so changing it does not touch the map.
		return new ArrayList(games.keySet());
	}

	public final ComponentFactory getGame(Const.GameId gameId) {
		// Returns null for an id the catalog does not hold.
		return (ComponentFactory) games.get(gameId);
	}
	
	public static GameCatalog forBundle(Const.GameBundle gameBundle) {
		PanelFactory panelFactory;
		try {
			switch(gameBundle) {
			case tablero:
				panelFactory = new WindowUtils((byte) 0);
				break;
			case trivia:
				panelFactory = new DefaultPanelFactory((byte) 0);
				break;
			case cards:
				panelFactory = new BackgammonAnimator((byte) 0);
				break;
			default:
				throw new IllegalArgumentException(ClientConstants.UNKNOWN_BUNDLE_MESSAGE + gameBundle.toString());
			}
		}
		catch(Throwable t) {
			// An unknown bundle's IllegalArgumentException is also caught here, then logged and
			// wrapped like any factory error.
			Log.logErrorWithMessage(ClientConstants.CATALOG_CREATE_ERROR_MESSAGE + gameBundle, t);
			throw new RuntimeException(t);
		}
		GameCatalog panel;
		try {
			panel = panelFactory.createPanel();
		}
		catch(Throwable t) {
			Log.logErrorWithMessage(ClientConstants.CATALOG_LOAD_ERROR_MESSAGE + gameBundle, t);
			throw new RuntimeException(t);
		}
		boolean containsAll = true;
		// The two containsAll checks together demand set equality: for bundle games {a, b}, a
		// catalog holding {a, b, c} fails the second check and one holding {a} fails the first.
		containsAll = containsAll && panel.games.keySet().containsAll(gameBundle.getGames());
		containsAll = containsAll && gameBundle.getGames().containsAll(panel.games.keySet());
		if (!containsAll) {
			Log.logInfo(ClientConstants.CATALOG_GAMES_MISMATCH_MESSAGE + gameBundle);
			throw new IllegalArgumentException(ClientConstants.CATALOG_GAMES_MISMATCH_MESSAGE + gameBundle);
		}
		return panel;
	}
}
