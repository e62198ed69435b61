/*
 * Makes every cell of the backing table model non-editable.
 */
package lanrivik;

import javax.swing.table.DefaultTableModel;

final class ReadOnlyTableModel2 extends DefaultTableModel {
	
    @Override
	public final boolean isCellEditable(int row, int column) {
        return false;
    }
}
