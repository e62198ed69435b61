package lanrivik;

import base.game.TablePlayer;
import base.game.domino.DomContract;
import base.game.domino.DomRequest;
import base.game.domino.DomStateMachine;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * The request tab of the domino table (GameTablePanel2): the terms of the request, as the lobby's
 * DominoInfoPanel shows them, over a table of running scores with one column per player, one row
 * per board played.
 */
final class DominoRequestPanel extends JPanel {

	private DominoInfoPanel infoPanel;
	private DefaultTableModel model;
	private JTable table;
	/** Model column shown in bold: the own seat, -1 when watching. */
	private int seat = -1;

	DominoRequestPanel() {
		super(new BorderLayout());
		setOpaque(false);
		infoPanel = new DominoInfoPanel();
		model = new ReadOnlyTableModel2();
		table = new JTable(model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setDefaultRenderer(Object.class, new StripedCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				JLabel label = (JLabel)super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
				label.setFont(t.getFont().deriveFont(t.convertColumnIndexToModel(column) == seat ? Font.BOLD : Font.PLAIN));
				label.setText((String)value);
				label.setHorizontalAlignment(SwingConstants.CENTER);
				return label;
			}
		});
		add(infoPanel, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * A null request clears the columns; a null state machine leaves the table without rows.
	 */
	void update(DomRequest request, DomStateMachine stateMachine, int seat) {
		this.seat = seat;
		model.setRowCount(0);
		if (request == null) {
			model.setColumnIdentifiers(new Object[0]);
			return;
		}
		DomContract contract = (DomContract)request.getContract();
		infoPanel.updateRequest(request);
		infoPanel.timeLabel.setText((request.getInitialTime() / 1000) + Keys.TIME_VALUE_SEPARATOR
				+ Resources.getString(Keys.TIME_UNIT) + Keys.TIME_TEXT_SEPARATOR
				+ Resources.getString(Keys.TIME_SUFFIX));
		infoPanel.limitLabel.setText(DominoPlayDialog.formatLimit(contract.getLimitValue()));
		infoPanel.optionLabel.setText(contract.hasOption(2) ? Resources.getString(Keys.OPTION_ON)
				: Resources.getString(Keys.OPTION_OFF));
		Object[] names = new Object[request.getPlayers().size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((TablePlayer)request.getPlayers().get(i)).getNickname();
		model.setColumnIdentifiers(names);
		if (stateMachine == null)
			return;
		int[] totals = new int[names.length];
		for (int b = 0; b < stateMachine.scores.size(); b++) {
			int[] board = stateMachine.scores.get(b);
			Object[] row = new Object[names.length];
			for (int i = 0; i < row.length; i++) {
				if (i < board.length)
					totals[i] += board[i];
				row[i] = String.valueOf(totals[i]);
			}
			model.addRow(row);
		}
		if (model.getRowCount() > 0)
			table.scrollRectToVisible(table.getCellRect(model.getRowCount() - 1, 0, true));
	}
}
