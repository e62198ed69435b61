package lanrivik;

import base.ui.IListHandler;
import base.ui.SortComparator;
import base.ui.Sortable;

import java.awt.AWTEvent;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jvnet.lafwidget.animation.FadeConfigurationManager;
import org.jvnet.lafwidget.animation.FadeKind;

/**
 * A sortable table. The table keeps a data store from which it knows the data
 * associated to each row. A presentation layer will need to retrieve the data
 * associated with the row based on the row number.
 */
public abstract class SortableTable extends JXTable implements IListHandler.Listener {

	/*
	 * If true, rows are updated through list handler events. Otherwise, they
	 * are reloaded from the handler's list data.
	 */
	private boolean listBacked;

	/**
	 * The model used for the JTable to display the rows. It does not make
	 * assumptions about the contents of the data.
	 */
	private DefaultTableModel tableModel;

	/*
	 * The list handler supplying the rows
	 */
	private IListHandler listHandler;

	/**
	 * Initialize the table.
	 */
	public SortableTable(boolean listBacked) {

		// Fixed for the table's life. When true, rows change only through listener callbacks; when
		// false, they are rebuilt from getListData() by reloadRows().
		this.listBacked = listBacked;

		/*
		 * Initialize the base table.
		 */
		tableModel = new DefaultTableModel(getColumnNames(), 0);

		// create a new header with the same column model
		TableColumnModel columnModel = getTableHeader().getColumnModel();
		// The new header shares the existing column model, so columns are kept when the header is
		// swapped.
		JTableHeader header = new SortableTableHeader();
		header.setColumnModel(columnModel);
		setTableHeader(header);
		
		setModel(tableModel);
		setRowSelectionAllowed(true);
		setEditable(false);
		setSortable(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setShowGrid(false);
		setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
		// Selection fade animations are turned off for this table.
		FadeConfigurationManager.getInstance().disallowFades(FadeKind.SELECTION, this);

		/*
		 * Set up columns ahead of time. Note that not all columns need to be
		 * shown in the table.
		 */
		for (int i = 0; i < getColumnNames().length; i++) {
			// Column i is addressed by view index; at construction this equals the model index, so
			// each comparator gets its model column. Every column gets its own renderer instance.
			getColumnExt(i).setComparator(new SortComparator(i));
			getColumnExt(i).setCellRenderer(createCellRenderer());
		}

		// enable focus events so the table repaints on focus changes
		this.enableEvents(AWTEvent.FOCUS_EVENT_MASK);

		setOpaque(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#processFocusEvent(java.awt.event.FocusEvent)
	 */
	@Override
	protected void processFocusEvent(FocusEvent fe) {
		super.processFocusEvent(fe);
		// Repaint so focus-dependent rendering updates when focus enters or leaves.
		repaint();
	}

	public final int getSortedColumnIndex() {
		return getSortedColumn() == null ? -1 : getSortedColumn().getModelIndex();
	}

	public final boolean isSortedAscending() {
		int sortColumn = getSortedColumnIndex();
		// A negative model index means no column is sorted.
		if (sortColumn < 0) {
			return false;
		} else {
			// getSortOrder takes a view index, so the model index is converted first.
			SortOrder sortOrder = getSortOrder(convertColumnIndexToView(sortColumn));
			if (sortOrder == SortOrder.ASCENDING) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * sortedColumnIndex is a model index. A negative value clears sorting.
	 */
	public final void setSortedColumn(int sortedColumnIndex, boolean isSortedAscending) {
		if (sortedColumnIndex >= 0) {
			setSortOrder(convertColumnIndexToView(sortedColumnIndex), isSortedAscending ? SortOrder.ASCENDING
					: SortOrder.DESCENDING);
		} else {
			resetSortOrder();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jdesktop.swingx.JXTable#resetSortOrder()
	 */
	@Override
	public void resetSortOrder() {
		// Rows are rebuilt before each sort change. This does nothing for list-backed tables.
		reloadRows();
		super.resetSortOrder();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jdesktop.swingx.JXTable#toggleSortOrder(int)
	 */
	@Override
	public void toggleSortOrder(int columnIndexView) {
		reloadRows();
		super.toggleSortOrder(columnIndexView);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jdesktop.swingx.JXTable#toggleSortOrder(java.lang.Object)
	 */
	@Override
	public void toggleSortOrder(Object identifier) {
		reloadRows();
		super.toggleSortOrder(identifier);
	}

	/**
	 * Returns the column names for the table.
	 */
	abstract public String[] getColumnNames();

	/**
	 * Returns a cell renderer for the table.
	 */
	abstract public TableCellRenderer createCellRenderer();

	public final void setListHandler(IListHandler handler) {
		// Only a list-backed table registered with the old handler, so only then is it
		// unsubscribed. A failure there is ignored.
		if (listBacked && listHandler != null) {
			try {
				listHandler.removeListener(this);
			} catch (Exception x) {
				// nothing to do here
			}
		}

		this.listHandler = handler;

		if (listBacked) {
			// Rows are cleared here and refilled by the new handler's callbacks.
			tableModel.setRowCount(0);
			if (listHandler != null) {
				listHandler.addListener(this);
			}
			return;
		} else {
			reloadRows();
		}
	}

	public final void reloadRows() {
		// List-backed tables never reload from list data; their rows come only from callbacks.
		if (listBacked) {
			return;
		}

		tableModel.setRowCount(0);

		if (listHandler == null) {
			return;
		}

		// Every cell of a row holds the same item, so renderers and SortComparator receive the
		// whole item. getRowItem reads column 0.
		for (Sortable item : (List<Sortable>) (List) listHandler.getListData()) {
			Object[] row = new Object[tableModel.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = item;
			}
			tableModel.addRow(row);
		}
	}

	public final Sortable getRowItem(int index) {
		// index is a model row, so sorted view rows must be converted first. An index past the end
		// gives null; a negative one throws from the model.
		if (index >= tableModel.getRowCount()) {
			return null;
		}
		return (Sortable) tableModel.getValueAt(index, 0);
	}

	public void rowDeleted(int index) {
		try {
			// Indexes out of range are ignored silently, as in the insert and update helpers
			// below.
			tableModel.removeRow(index);
		} catch (Exception x) {
			// do nothing
		}
	}

	private void insertRowItem(int index, Sortable item) {
		try {
			Object[] row = new Object[tableModel.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = item;
			}
			tableModel.insertRow(index, row);
		} catch (Exception x) {
			// do nothing
		}
	}

	private void updateRowItem(int index, Sortable item) {
		try {
			for (int i = 0; i < tableModel.getColumnCount(); i++) {
				tableModel.setValueAt(item, index, i);
			}
		} catch (Exception x) {
			// do nothing
		}
	}

	public void rowsDeleted(int start, int end) {
		// end is exclusive, and each removal shifts the next row to start: start = 2, end = 5
		// removes rows 2, 3 and 4.
		for (int i = end - start; i > 0; --i) {
			rowDeleted(start);
		}
	}

	public void rowsInserted(int start, List data) {
		// Items go in consecutively: start = 3 with two items fills rows 3 and 4.
		for (int i = 0; i < data.size(); i++) {
			insertRowItem(start + i, (Sortable) data.get(i));
		}
	}

	public void rowsUpdated(int start, List data) {
		for (int i = 0; i < data.size(); i++) {
			updateRowItem(start + i, (Sortable) data.get(i));
		}
	}

	public void rowUpdated(int index, Object item) {
		updateRowItem(index, (Sortable) item);
	}

	public void rowInserted(int index, Object item) {
		insertRowItem(index, (Sortable) item);
	}
}
