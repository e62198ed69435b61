package lanrivik;

import javax.swing.table.DefaultTableModel;

/** table model whose cells are not editable. **/
final class ReadOnlyTableModel4 extends DefaultTableModel {

  /**
   * Every cell reports false, so the score table never enters edit mode.
   */
  @Override
  public final boolean isCellEditable(int i, int j) {
    return false;
  }
}
