package lanrivik;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * A striped cell renderer that lets subclasses decorate each cell.
 *
 */
public abstract class StyledCellRenderer extends StripedCellRenderer {

	// strategies on how the renderer should be configured
	protected abstract void decorateCell(JTable table, JComponent c, Object value, 
			int row, int col);

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {
		// The superclass returns the same label for every cell, so decorateCell must set every
		// property it changes each time.
		JComponent result = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// The column becomes a model index, so decoration follows the data column even when
		// columns are reordered. row stays a view row.
		decorateCell(table, result, value, row, table.getColumnModel().getColumn(column).getModelIndex()); 
		return result;
	}

}
