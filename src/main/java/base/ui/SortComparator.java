package base.ui;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the rows of a table by one column. Every cell of a row holds the row itself, so the
 * values compared are {@link Sortable} rows.
 */
public class SortComparator implements Comparator, Serializable {

    private static final long serialVersionUID = 1L;

    private final int column;

    public SortComparator(int column) {
        this.column = column;
    }

    public int compare(Object o1, Object o2) {
        return ((Sortable) o1).compareTo(o2, column);
    }
}
