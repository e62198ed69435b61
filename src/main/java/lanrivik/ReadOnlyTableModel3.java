/*
 * Table model that refuses editing of every cell.
 */
package lanrivik;

import javax.swing.table.DefaultTableModel;

final class ReadOnlyTableModel3 extends DefaultTableModel {
  @Override
  public final boolean isCellEditable(int row, int column) {
    return false;
  }
}
