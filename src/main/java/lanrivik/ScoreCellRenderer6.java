/*
 * Renders score-table cells as centred text whose font and colour reflect the shared state of the
 * TuteScorePanel passed in. The turn column is shown in bold, and each column's player status
 * picks the colour.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;

final class ScoreCellRenderer6 extends StripedCellRenderer {

    private Font plainFont = UIManager.getFont(Assets.plainFontKey);
    /**
     * Bold variant derived once from the plain font.
     */
    private Font boldFont = plainFont.deriveFont(Font.BOLD);
    private TuteScorePanel scoreTable;

    /**
     * Constructor.
     */
    public ScoreCellRenderer6(final TuteScorePanel scoreTable) {
        super();
        this.scoreTable = scoreTable;
    }

    @Override
    public final Component getTableCellRendererComponent(final JTable table,
                                            final Object value, final boolean selected,
                                            final boolean hasFocus, final int row, final int col) {
        // Translate our column into the underlying model's column, because columns may be moved
        final int modelColumn = scoreTable.table.convertColumnIndexToModel(col);
        // The model column, not the view column, is passed on, so the base renderer also works
        // with the model index.
        final JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, selected,
                hasFocus, row, modelColumn);
        if (modelColumn == scoreTable.turnIndex) {
            l.setFont(boldFont);
        } else {
            l.setFont(plainFont);
        }
        // Without a status array, the base renderer's foreground stays. Otherwise a status of 150
        // gives light gray and 0 gives black. A status of 3 gives blue when allPresent is true and
        // maxStatus is 3, and red in every other case.
        if (scoreTable.playerStatus != null) {
            if (scoreTable.playerStatus[modelColumn] >= 100) {
                l.setForeground(Color.LIGHT_GRAY);
            } else if (scoreTable.playerStatus[modelColumn] == 0) {
                l.setForeground(Color.BLACK);
            } else {
                // Blue when all are present and the status equals the maximum
                if (scoreTable.allPresent && scoreTable.playerStatus[modelColumn] == scoreTable.maxStatus) {
                    l.setForeground(Color.BLUE);
                } else {
                    l.setForeground(Color.RED);
                }
            }
        }
        // Cell values must be Strings; any other type throws ClassCastException.
        l.setText((String) value);
        l.setHorizontalAlignment(JLabel.CENTER);
        return l;
    }

}
