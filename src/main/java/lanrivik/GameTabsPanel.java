package lanrivik;

import base.Const;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One tab per game of the catalog, each with the game's request list and its rank legend. Only the
 * list of the selected tab is subscribed to its game's requests, and only while the lobby is
 * shown.
 */
public final class GameTabsPanel extends JTabbedPane implements ChangeListener {
    private List gameIds;
    private RequestListPanel[] requestLists;
    /**
     * Set by refreshSelectedGame and cleared by resetRequests; a tab change subscribes only while
     * it is set.
     */
    private boolean active;

    public GameTabsPanel() {
        gameIds = ClientMain.gameCatalog.getGameIds();
        requestLists = new RequestListPanel[gameIds.size()];
        for (int i = 0; i < requestLists.length; i++) {
            Const.GameId gameId = (Const.GameId) gameIds.get(i);
            ComponentFactory factory = ClientMain.gameCatalog.getGame(gameId);
            requestLists[i] = factory.getBoardView();
            JPanel tab = new JPanel(new BorderLayout());
            tab.add(requestLists[i], BorderLayout.CENTER);
            tab.add(factory.getPanelView(), BorderLayout.EAST);
            addTab(Resources.getString(Strings.GAME_TYPE_KEY_PREFIX + gameId.ordinal()), tab);
        }
        // The game given at start, or the catalog's first one, is selected first.
        if (gameIds.indexOf(ClientMain.gameId) >= 0)
            setSelectedIndex(gameIds.indexOf(ClientMain.gameId));
        addChangeListener(this);
    }

    /**
     * Detaches every list from its request factory.
     */
    public final void resetRequests() {
        active = false;
        for (int i = 0; i < requestLists.length; i++)
            requestLists[i].setRequestFactory(null);
    }

    /**
     * Subscribes the selected tab's list to its game's requests and detaches the others.
     */
    public final void refreshSelectedGame() {
        active = true;
        for (int i = 0; i < requestLists.length; i++) {
            if (i == getSelectedIndex())
                requestLists[i].setRequestFactory(ClientMain.getClient().getPackage(
                        (Const.GameId) gameIds.get(i)).getRequestFactory());
            else
                requestLists[i].setRequestFactory(null);
        }
    }

    public final void stateChanged(ChangeEvent e) {
        if (active)
            refreshSelectedGame();
    }
}
