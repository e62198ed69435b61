/*
 * Renders score cells and headers for ScorePanel, reading its highlightColumn, playerStates,
 * maxState and allDecided on every call, so ScorePanel.setState must set them before the table
 * repaints.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

final class ScoreCellRenderer3 extends StripedCellRenderer {
	private Font plainFont = UIManager.getFont(Assets.FONT_KEY);
    private Font boldFont = plainFont.deriveFont(Font.BOLD);
    private ScorePanel owner;
    
	public ScoreCellRenderer3(ScorePanel owner) {
		this.owner = owner;
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Convert to model column index because table columns may be reordered.
		// Otherwise the highlighting would track the original column, not the game player.
		int modelColumn = owner.table.convertColumnIndexToModel(column);

		JLabel cell = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, modelColumn);
		if (modelColumn == owner.highlightColumn)
			cell.setFont(boldFont);
		else
			cell.setFont(plainFont);
		
	    // Light gray marks states of 100 or more, black state 0, blue a player at maxState once
	    // all are decided, and red every other case.
	    if (owner.playerStates != null) {
	    	if (owner.playerStates[modelColumn] >= 100)
	    		cell.setForeground(Color.LIGHT_GRAY);
	    	else if (owner.playerStates[modelColumn] == 0)
	    		cell.setForeground(Color.BLACK);
	    	else if (!owner.allDecided || owner.playerStates[modelColumn] != owner.maxState)
	    		cell.setForeground(Color.RED);
	    	else
	    		cell.setForeground(Color.BLUE);
	    }
		
	    // Cells hold strings built by ScorePanel.setState, which this cast relies on.
	    cell.setText((String)value);
	    cell.setHorizontalAlignment(SwingConstants.CENTER);
        return cell;
    }
}
