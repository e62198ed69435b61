/*
 * Table model whose cells can never be edited, for any row or column.
 */
package lanrivik;

import javax.swing.table.DefaultTableModel;

final class ReadOnlyTableModel5 extends DefaultTableModel {

    @Override
    public final boolean isCellEditable(final int row, final int col) {
        return false;
    }

}
