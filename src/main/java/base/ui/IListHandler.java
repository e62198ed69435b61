package base.ui;

import java.util.List;

import com.nkdata.rsb.Remote;

/**
 * A list kept on one side and shown on the other: the rows, and the changes to them as they
 * happen.
 */
public interface IListHandler extends Remote {

    /** Registers a listener; it then hears every change to the rows. */
    void addListener(Listener listener);

    void removeListener(Listener listener);

    /** A copy of the current rows. */
    List getListData();

    /**
     * The changes to a list. Indexes are row positions in the list.
     */
    public interface Listener extends Remote {

        void rowInserted(int index, Object item);

        void rowUpdated(int index, Object item);

        void rowDeleted(int index);

        void rowsInserted(int start, List items);

        void rowsUpdated(int start, List items);

        /** Deletes the rows from start (inclusive) to end (exclusive). */
        void rowsDeleted(int start, int end);
    }
}
