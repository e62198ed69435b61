/*
 * Holds the player rows in insertion order and reports every change through the default EventBus
 * to the listeners registered against this model. addListener announces all current rows as one
 * insert at index 0. updateOrInsert replaces the row with the same player id, or appends and
 * announces it.
 */
package lanrivik;

import base.ui.IListHandler;
import base.ui.IListHandler.Listener;

import com.nkdata.ebus.EventBus;

import java.util.ArrayList;
import java.util.List;

public final class PlayerListModel implements IListHandler {

    private List rows = new ArrayList();

    public PlayerListModel() {
    }

    public void addListener(Listener listener) {
        EventBus.getDefault().addListener(this, Listener.class, listener);
        notifier().rowsInserted(0, getListData());
    }

    public List getListData() {
        return rows;
    }

    public void removeListener(Listener listener) {
        EventBus.getDefault().removeListener(this, Listener.class, listener);
    }

    private Listener notifier() {
        return (Listener) EventBus.getDefault().sync(this, Listener.class);
    }

    public void clear() {
        if (rows.size() > 0) {
            // Listeners are told about the deletion while rows still holds the entries being
            // removed.
            notifier().rowsDeleted(0, rows.size());
            rows.clear();
        }
    }

    public void updateOrInsert(PlayerRow item) {
        int itemIdx;
        int id = item.getPlayer().getId();
        for (itemIdx = 0; itemIdx < rows.size(); itemIdx++) {
            if (((PlayerRow) rows.get(itemIdx)).getPlayer().getId() == id) {
                break;
            }
        }

        // When no id matched, the loop leaves itemIdx equal to rows.size(); with 3 rows and no
        // match it is 3, so the item is appended and reported at index 3.
        if (itemIdx >= 0 && itemIdx < rows.size()) {
            rows.set(itemIdx, item);
            notifier().rowUpdated(itemIdx, item);
        } else {
            rows.add(item);
            notifier().rowInserted(rows.size() - 1, item);
        }
    }

}
