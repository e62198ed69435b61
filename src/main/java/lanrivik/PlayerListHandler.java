/*
 * Holds a tournament's player list as a list handler. Its listeners are registered on the default
 * event bus under this instance, and getListener returns the bus proxy that forwards row changes
 * to them. TournamentListener changes players directly and reports each change through
 * getListener.
 */
package lanrivik;

import base.game.Player;
import base.ui.IListHandler;

import com.nkdata.ebus.EventBus;

import java.util.ArrayList;
import java.util.List;

final class PlayerListHandler implements IListHandler {
    
    @Override
    public final void addListener(IListHandler.Listener listener) {
        EventBus.getDefault().addListener(
                this,
                IListHandler.Listener.class,
                listener);
        // Right after registration, all current rows are published through the bus as inserted at
        // index 0.
        getListener().rowsInserted(0, getListData());
    }
    
    public final List getListData() {
        return players;
    }
    
    @Override
    public final void removeListener(IListHandler.Listener listener) {
        EventBus.getDefault().removeListener(
                this,
                IListHandler.Listener.class,
                listener);
    }
    
    final IListHandler.Listener getListener() {
        return EventBus.getDefault().sync(this, IListHandler.Listener.class);
    }
    
    public void clearPlayers() {
        if (players.size() > 0) {
            // Listeners are told before the list is emptied, so the deleted range uses the old
            // size. An empty list sends no event.
            getListener().rowsDeleted(0, players.size());
            players.clear();
        }
    }
    
    /**
     * A linear search by player id that returns the position of the first match, or -1 if none.
     */
    public int indexOfPlayer(int id) {
        for (int i = 0; i < players.size(); i++) {
            if (((Player) players.get(i)).getId() == id)
                return i;
        }
        return -1;
    }
    
    List players = new ArrayList();
}
