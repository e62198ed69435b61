/*
 * Stand-in game server: a list of rows (users, games...) and the clients that follow it.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import base.ui.IListHandler;

final class ListHandler implements IListHandler {

    private final List<Object> rows = new ArrayList<Object>();
    private final List<Listener> listeners = new ArrayList<Listener>();

    public void addListener(Listener listener) {
        listeners.add(listener);
        if (!rows.isEmpty())
            listener.rowsInserted(0, getListData());
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public List getListData() {
        return new ArrayList<Object>(rows);
    }

    void add(Object row) {
        rows.add(row);
        for (Listener l : listeners)
            l.rowInserted(rows.size() - 1, row);
    }

    /** Replaces the row with the same id (rows have a public int field id), or adds it. */
    void update(Object row) {
        int i = indexOf(idOf(row));
        if (i < 0) {
            add(row);
            return;
        }
        rows.set(i, row);
        for (Listener l : listeners)
            l.rowUpdated(i, row);
    }

    void removeId(int id) {
        int i = indexOf(id);
        if (i < 0)
            return;
        rows.remove(i);
        for (Listener l : listeners)
            l.rowDeleted(i);
    }

    List<Object> rows() {
        return Collections.unmodifiableList(rows);
    }

    private int indexOf(int id) {
        for (int i = 0; i < rows.size(); i++)
            if (idOf(rows.get(i)) == id)
                return i;
        return -1;
    }

    private static int idOf(Object row) {
        try {
            return row.getClass().getField("id").getInt(row);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
