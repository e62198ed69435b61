/*
 * Shows a bold title describing the contract, an optional club label, and a read-only table with
 * one column per player and one row per score entry, each showing cumulative totals. setState
 * rebuilds all of it from a request and a state machine. It also leaves per-player states, the
 * best undecided-free state and a decided flag in package fields that ScoreCellRenderer3 reads
 * while painting. A null request clears the title and table.
 */
package lanrivik;

import base.game.TablePlayer;
import base.game.cinquillo.CinqContract;
import base.game.cinquillo.CinqRequest;
import base.game.cinquillo.CinqStateMachine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.swing.MigLayout;

import org.jvnet.lafwidget.animation.FadeConfigurationManager;
import org.jvnet.lafwidget.animation.FadeKind;
import org.jvnet.substance.utils.border.SubstanceBorder;

public final class ScorePanel extends JPanel {
	private JLabel titleLabel;
	private JLabel clubLabel;
	private JScrollPane scrollPane;
	JTable table;
	private DefaultTableModel model;
	private TableCellRenderer renderer;
	/**
	 * Model column index drawn in bold; set at the end of setState.
	 */
	int highlightColumn;
	/**
	 * Copy of the state machine's per-player states; null after clearing with no state machine
	 * given.
	 */
	int[] playerStates;
	/**
	 * Largest state strictly between 0 and 100, or 0 if there is none.
	 */
	int maxState;
	boolean allDecided;
	
	public ScorePanel() {
		setLayout(new MigLayout(Assets.LAYOUT, Assets.COLUMN_CONSTRAINTS, Assets.ROW_CONSTRAINTS));
		titleLabel = new JLabel();
		
		// Common font for both labels
		Font font = titleLabel.getFont().deriveFont(Font.BOLD, 14.0f);
		titleLabel.setFont(font);
		titleLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		setBackground(Color.white);
		titleLabel.setText(Assets.BLANK);
		clubLabel = new JLabel();
		clubLabel.setFont(font);
		clubLabel.setIcon(Resources.getIcon(Assets.ICON_CLUB));
		
		model = new ReadOnlyTableModel2();
		table = new JTable();
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setAutoscrolls(true);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Disallow selection fade animations on the table.
		FadeConfigurationManager manager = FadeConfigurationManager.getInstance();
		manager.disallowFades(FadeKind.SELECTION, table);
		table.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
		table.setOpaque(true);
		table.setModel(model);
		renderer = new ScoreCellRenderer3(this);

		scrollPane = new JScrollPane(table);
		final JPanel titlePanel = new JPanel(new MigLayout(Assets.PANEL_LAYOUT, Assets.PANEL_COLUMNS, Assets.PANEL_ROWS));
		titlePanel.add(titleLabel);
		titlePanel.add(clubLabel);
		titlePanel.setOpaque(false);
		titlePanel.setBorder(new SubstanceBorder());
		add(titlePanel, Assets.ROW_NORTH);
		add(scrollPane);
		setPreferredSize(new Dimension(200, 250));
	}
	
	public final void setState(CinqRequest request, CinqStateMachine stateMachine, int highlightColumn) {
		if (request != null) {
			CinqContract contract = (CinqContract)request.getContract();
			titleLabel.setIcon(new CompositeIcon(request.getFlagMask()));
			String title = Resources.getString(Assets.CONTRACT_PREFIX);
			if (contract.hasOption(1))
				title += Assets.BLANK + Resources.getString(Assets.LABEL_SECOND);
			else
				title += Assets.BLANK + Resources.getString(Assets.LABEL_FIRST);
			// Tables for fewer than four players also show the limit init card before the suffix.
			if (request.getMaxPlayers() < 4) {
				title += Assets.SEPARATOR_LIMIT + contract.getLimitInitCard() + Assets.SUFFIX;
			} else
				title += Assets.SUFFIX;
			title += CinquilloSetupDialog.limitLabel(((CinqContract)request.getContract()).getLimitValue());
			titleLabel.setText(title);
			if (request.getClubis() > 0) {
				clubLabel.setVisible(true);
				// Rounds the player count up to groups of four: 5 players give (5-1)/4+1 = 2
				// tables, and 8 players also give 2.
				int clubTables = (request.getPlayers().size() - 1) / 4 + 1;
				clubLabel.setText(Resources.getString(Assets.CLUB_FORMAT, new Object[]{Integer.valueOf(request.getClubis()), Integer.valueOf(clubTables)}));
			} else {
				clubLabel.setVisible(false);
			}
			
			// Update table for new request
			model.setRowCount(0);
			// Old rows are already dropped; columns follow the request's player order, each headed
			// by that player's nickname.
			model.setColumnCount(request.getPlayers().size());
			Object[] headers = new Object[model.getColumnCount()];
			for(int c = 0; c < model.getColumnCount(); c++) {
				headers[c] = ((TablePlayer)request.getPlayers().get(c)).getNickname();
			}
			model.setColumnIdentifiers(headers);
		} else {
			// Clear table
			model.setRowCount(0);
			titleLabel.setText(null);
			titleLabel.setIcon(null);
			model.setColumnIdentifiers(new Object[0]);
			playerStates = null;
		}
		
		// Reset before scanning, so a null state machine leaves maxState 0 and allDecided true.
		maxState = 0;
		allDecided = true;
		if (stateMachine != null) {
			playerStates = new int[stateMachine.playerNum];
			
			// For finished players, remember the last row with a non-zero score.
			int decisionRow[] = new int[stateMachine.playerNum];
			for(int i = 0; i < stateMachine.playerStates.length; i++) {
				playerStates[i] = stateMachine.playerStates[i];
				if (playerStates[i] > 0 && playerStates[i] < 100 && playerStates[i] > maxState)
					maxState = playerStates[i];
				else if (playerStates[i] == 0)
					allDecided = false;
				else if (playerStates[i] >= 100) {
					// Scans from the newest row back; decisionRow stays 0 if every step of that
					// player is zero.
					for(int j = stateMachine.scores.size() - 1; j >= 0; j--) {
						if (((int[])stateMachine.scores.get(j))[i] != 0) {
							decisionRow[i] = j;
							break;
						}
					}
				}
			}
				
			// Running totals per player, so steps 5, 0, 3 display as 5, 5, 8.
			int[] scores = new int[stateMachine.playerNum];
			for(int j = 0; j < stateMachine.scores.size(); j++) {
				Object[] values = new Object[stateMachine.playerNum];
				for(int i = 0; i < values.length; i++) {
					int scoreStep = ((int[])stateMachine.scores.get(j))[i];
					scores[i] += scoreStep;
					// A cell is blank when a player at the contract limit scored nothing after the
					// first row, when a finished player is past their decision row, or, while
					// anyone is undecided, when a player with any state is past their decision
					// row; for states 1 to 99 decisionRow is 0, so only row 0 shows.
					if ((scores[i] >= ((CinqContract)stateMachine.getContract()).getLimitValue() && scoreStep == 0 && j != 0) || 
						(playerStates[i] >= 100 && j > decisionRow[i]) ||
						(!allDecided && playerStates[i] != 0 && j > decisionRow[i])) {
						values[i] = Assets.BLANK;
					} else
						values[i] = Assets.EMPTY + scores[i];
				}
				model.addRow(values);

				// Set the renderer on every column after each row is added.
				for(int i = 0; i < values.length; i++) {
					// With an empty score list no column gets this renderer.
					table.getColumnModel().getColumn(i).setCellRenderer(renderer);
					table.getColumnModel().getColumn(i).setHeaderRenderer(renderer);
				}
			}
			// With at least one row, selects the last one and scrolls it into view.
			if (stateMachine.scores.size() - 1 >= 0) {
				table.getSelectionModel().setSelectionInterval(stateMachine.scores.size() - 1, stateMachine.scores.size() - 1);
				
				// Scroll to the last row of scores.
				if (table.getParent() instanceof JViewport) {
			        JViewport viewport = (JViewport)this.table.getParent();
		            Rectangle rect = table.getCellRect(stateMachine.scores.size() - 1, 0, true);
		            Point pt = viewport.getViewPosition();
		            // getCellRect is in table coordinates; subtracting the view position makes it
		            // relative to the viewport for scrollRectToVisible.
		            rect.translate(-pt.x, -pt.y);
		            viewport.scrollRectToVisible(rect);
				}
			}
		}
		// Stored last, so the renderer bolds the new column on the next repaint.
		this.highlightColumn = highlightColumn;
	}
}
