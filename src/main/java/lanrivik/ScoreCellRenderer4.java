/*
 * Renders score cells and headers centered, with the dealer's column in bold and a text colour
 * taken from the owning panel's player states.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/** table cell renderer for score table. **/
final class ScoreCellRenderer4 extends StripedCellRenderer {

  private Font boldFont;
  private Font plainFont;
  private ScoreTablePanel panel;

  public ScoreCellRenderer4(ScoreTablePanel panel) {
    super();
    this.plainFont = UIManager.getFont(Keys.TABLE_FONT);
    this.boldFont = this.plainFont.deriveFont(Font.BOLD);
    this.panel = panel;
  }

  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // Lookups use the model index, so styling follows the player when columns are reordered.
    int modelColumn = this.panel.scoreTable.convertColumnIndexToModel(column);
    JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, modelColumn);
    if (modelColumn == this.panel.activeColumn) {
      label.setFont(this.boldFont);
    } else {
      label.setFont(this.plainFont);
    }
    if (this.panel.playerStates != null) {
      // States of 100 or more are grey and 0 is black; the highest state below 100 is blue only
      // when every player has a state, and any other state is red.
      if (this.panel.playerStates[modelColumn] >= 100) {
        label.setForeground(Color.LIGHT_GRAY);
      } else if (this.panel.playerStates[modelColumn] == 0) {
        label.setForeground(Color.BLACK);
      } else if ((this.panel.allPlayersSet) && (this.panel.playerStates[modelColumn] == this.panel.maxState)) {
        label.setForeground(Color.BLUE);
      } else {
        label.setForeground(Color.RED);
      }
    }
    // The value is cast to String, so every cell and header value must be a String.
    label.setText((String)value);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    return label;
  }
}
