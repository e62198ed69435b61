/*
 * Table model that reports every cell as not editable.
 */
package lanrivik;

import javax.swing.table.DefaultTableModel;

final class ReadOnlyTableModel extends DefaultTableModel {
  @Override
  public boolean isCellEditable(int row, int column) {
    return false;
  }
}
