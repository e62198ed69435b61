package lanrivik;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A cell renderer that paints alternating even-odd rows in different colors.
 */
public class StripedCellRenderer implements TableCellRenderer {

	/**
	 * The content paint label
	 */
	private JLabel label;

	/**
	 * The background even/odd colors
	 */
	public static Color evenRowColor = new Color(255, 255, 255, 100), oddRowColor = new Color(0, 0, 0, 5);

	/**
	 * Initialize the label and borders.
	 */
	public StripedCellRenderer() {
		// A single label is reused for every cell, so each call must reset whatever it changes.
		label = new JLabel();
		// add a blank border
		label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax
	 * .swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		label.setOpaque(false);
		// Parity of the view row: rows 0, 2, 4 get evenRowColor. The colors are static and public,
		// so changing them affects every renderer.
		label.setBackground((row % 2) == 0 ? evenRowColor : oddRowColor);
		return label;
	}

}
