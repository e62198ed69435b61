/*
 * Renders every score cell and header of RoundPanel's table, reading the panel's fields at paint
 * time: the highlighted player's column is bold and the text color follows that player's state.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

final class ScoreCellRenderer extends StripedCellRenderer {

  private RoundPanel panel;
  private Font plainFont;
  private Font boldFont;

  public ScoreCellRenderer(RoundPanel panel) {
    super();
    plainFont = UIManager.getFont(Assets.tableFontKey);
    boldFont = plainFont.deriveFont(Font.BOLD);
    this.panel = panel;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    // Panel fields are indexed by model column, so the view index is converted first and styling
    // stays with the player if columns are reordered.
    int mColumn = panel.scoreTable.convertColumnIndexToModel(column);
    JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
        row, mColumn);
    if (mColumn == panel.highlightColumn)
      label.setFont(boldFont);
    else
      label.setFont(plainFont);
    if (panel.playerStates != null) {
      // Checks run in order: 100 or more gives light gray, 0 black, the top state once everyone
      // has played blue, and any other state red.
      if (panel.playerStates[mColumn] >= 100)
        label.setForeground(Color.LIGHT_GRAY);
      else if (panel.playerStates[mColumn] == 0)
        label.setForeground(Color.BLACK);
      else if (panel.allPlayed && panel.playerStates[mColumn] == panel.maxState)
        label.setForeground(Color.BLUE);
      else
        label.setForeground(Color.RED);
    }
    // The value is cast to String; RoundPanel fills every body cell with text.
    label.setText((String) value);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    return label;
  }

}
