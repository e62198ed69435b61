package base.ui;

/**
 * A row of a sortable table. The natural order is the order of the first column.
 */
public interface Sortable extends Comparable {

    /**
     * Compares this row with another row of the same table by one column.
     *
     * @param o      the other row.
     * @param column the model index of the column.
     */
    int compareTo(Object o, int column);
}
