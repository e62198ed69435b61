/*
 * Shows a round's contract title, an optional clubis line and a table of running score totals, one
 * column per player. setRoundState rebuilds the header from a request and the rows from a state
 * machine's per-player states and per-round score arrays, then selects and scrolls to the newest
 * round. It also stores playerStates, maxState, allPlayed and highlightColumn, which
 * ScoreCellRenderer reads on every paint, so these must be set before the table repaints.
 */
package lanrivik;

import base.game.TablePlayer;
import base.game.brisca.BriscaContract;
import base.game.brisca.BriscaRequest;
import base.game.brisca.BriscaStateMachine;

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

public final class RoundPanel extends JPanel {

  private JLabel titleLabel;
  private JLabel clubisLabel;
  private JScrollPane tableScroll;
  /**
   * Package-visible so ScoreCellRenderer can convert view columns to model columns.
   */
  JTable scoreTable;
  private DefaultTableModel tableModel;
  private TableCellRenderer cellRenderer;

  /** Column to highlight */
  int highlightColumn;
  /** Game states per player */
  int[] playerStates;
  /** The biggest state value */
  int maxState;
  /** All players have played */
  boolean allPlayed;

  public RoundPanel() {
    super();
    setLayout(new MigLayout(Assets.roundPanelLayout, Assets.roundPanelColumns,
        Assets.roundPanelRows));

    // Title label
    titleLabel = new JLabel();
    Font font = titleLabel.getFont().deriveFont(Font.BOLD, 14f);
    titleLabel.setFont(font);
    titleLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    setBackground(Color.white);
    titleLabel.setText(Assets.noScoreText);
    clubisLabel = new JLabel();
    clubisLabel.setFont(font);
    clubisLabel.setIcon(Resources.getIcon(Assets.clubisIconKey));

    // Score table
    tableModel = new ReadOnlyTableModel();
    scoreTable = new JTable();
    scoreTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    scoreTable.setAutoscrolls(true);
    scoreTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Disables the look-and-feel's selection fade on this table, so the row selected in
    // setRoundState is shown without animation.
    FadeConfigurationManager.getInstance().disallowFades(FadeKind.SELECTION, scoreTable);
    scoreTable.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
    scoreTable.setOpaque(true);
    scoreTable.setModel(tableModel);
    // One renderer instance serves every cell and header; it reads this panel's state fields.
    cellRenderer = new ScoreCellRenderer(this);

    tableScroll = new JScrollPane(scoreTable);

    JPanel titlePanel = new JPanel(new MigLayout(Assets.titlePanelLayout,
        Assets.titlePanelColumns, Assets.titlePanelRows));
    titlePanel.add(titleLabel);
    titlePanel.add(clubisLabel);
    titlePanel.setOpaque(false);
    titlePanel.setBorder(new SubstanceBorder());

    add(titlePanel, Assets.titlePanelConstraints);
    add(tableScroll);
    setPreferredSize(new Dimension(200, 250));
  }

  /** Sets round state */
  public void setRoundState(BriscaRequest request, BriscaStateMachine stateMachine,
      int highlightedPlayer) {
    // A non-null request resets title, clubis line and columns; a null request clears them and
    // drops playerStates.
    if (request != null) {
      BriscaContract contract = (BriscaContract) request.getContract();
      titleLabel.setIcon(new CompositeIcon(request.getFlagMask()));
      String text = Resources.getString(Assets.pointsTitleKey) + Assets.titlePointsSeparator
          + contract.getPoints();
      titleLabel.setText(text);

      if (request.getClubis() > 0) {
        clubisLabel.setVisible(true);
        // Example: 5 players give (4 / 4) + 1 = 2, 4 players give 1, 9 players give 3.
        int limit = ((request.getPlayers().size() - 1) / 4) + 1;
        clubisLabel.setText(Resources.format(Assets.clubisTextKey,
            new Object[] { Integer.valueOf(request.getClubis()), Integer.valueOf(limit) }));
      } else
        clubisLabel.setVisible(false);

      // Rows are cleared before the columns change; they are added again from the state machine
      // below.
      tableModel.setRowCount(0);
      tableModel.setColumnCount(request.getPlayers().size());
      Object columns[] = new Object[tableModel.getColumnCount()];
      for (int i = 0; i < tableModel.getColumnCount(); i++) {
        columns[i] = ((TablePlayer) request.getPlayers().get(i)).getNickname();
      }
      // Headers are the players' nicknames in request order, so column i matches score index i.
      tableModel.setColumnIdentifiers(columns);

    } else {
      tableModel.setRowCount(0);
      titleLabel.setText(null);
      titleLabel.setIcon(null);
      tableModel.setColumnIdentifiers(new Object[0]);
      playerStates = null;
    }

    // Reset on every call; with a null state machine allPlayed stays true and maxState stays 0.
    maxState = 0;
    allPlayed = true;

    if (stateMachine != null) {
      // States are copied; a 0 state clears allPlayed, 1 to 99 competes for maxState, and 100 or
      // more blanks the player's later rounds.
      playerStates = new int[stateMachine.playerNum];
      int finished[] = new int[stateMachine.playerNum];
      for (int i = 0; i < stateMachine.playerStates.length; i++) {
        playerStates[i] = stateMachine.playerStates[i];
        if (playerStates[i] > 0 && playerStates[i] < 100 && playerStates[i] > maxState) {
          maxState = playerStates[i];
        } else if (playerStates[i] == 0) {
          allPlayed = false;
        } else if (playerStates[i] >= 100) {
          // Look for the last round with
          // points for this player
          for (int round = stateMachine.scores.size() - 1; round >= 0; round--) {
            // finished[i] ends as the last round with a nonzero score for this player, or 0 if
            // there is none.
            if (((int[]) stateMachine.scores.get(round))[i] != 0) {
              finished[i] = round;
              break;
            }
          }
        }
      }

      // Totals accumulate across rounds, so each cell shows a running sum rather than that round's
      // score.
      int totals[] = new int[stateMachine.playerNum];
      for (int round = 0; round < stateMachine.scores.size(); round++) {
        Object row[] = new Object[stateMachine.playerNum];

        for (int col = 0; col < row.length; col++) {
          int value = ((int[]) stateMachine.scores.get(round))[col];

          totals[col] += value;
          // A cell shows noScoreText when the total has reached the contract points and this round
          // (not round 0) scored 0, or when the state is nonzero and the round comes after
          // finished[col], either for a state of 100 or more or while some player still has state
          // 0. Example: with 61 points and rounds scoring 40, 21, 0, the third row is blank.
          if ((totals[col] >= ((BriscaContract) stateMachine.getContract()).getPoints() && value == 0 && round != 0) // player finished
                                                                                                  // on this round, don't
                                                                                                  // add more values
              || (playerStates[col] >= 100 && round > finished[col]) // player left the game and
                                                                     // shouldn't have points on the
                                                                     // next rounds
              || (!allPlayed && playerStates[col] != 0 && round > finished[col])
          ) { // player is out from the current round
            row[col] = Assets.noScoreText;
          } else {
            row[col] = Assets.baseText + totals[col];
          }
        }
        tableModel.addRow(row);
        for (int col = 0; col < row.length; col++) {
          // setColumnIdentifiers rebuilt the table's columns, dropping custom renderers, so they
          // are assigned again; doing it per row repeats the same assignment.
          scoreTable.getColumnModel().getColumn(col).setCellRenderer(cellRenderer);
          scoreTable.getColumnModel().getColumn(col).setHeaderRenderer(cellRenderer);
        }
      }

      // Only when at least one round exists: select the last row and scroll it into view.
      if (stateMachine.scores.size() - 1 >= 0) {
        scoreTable.getSelectionModel().setSelectionInterval(stateMachine.scores.size() - 1,
            stateMachine.scores.size() - 1);
        if (scoreTable.getParent() instanceof JViewport) {
          JViewport viewport = (JViewport) scoreTable.getParent();
          Rectangle rect = scoreTable.getCellRect(stateMachine.scores.size() - 1, 0, true);
          Point pt = viewport.getViewPosition();
          // scrollRectToVisible on a viewport takes viewport coordinates, so the cell rectangle is
          // shifted by the current view position.
          rect.translate(-pt.x, -pt.y);
          viewport.scrollRectToVisible(rect);
        }
      }
    }
    // Set last; the renderer bolds this model column.
    this.highlightColumn = highlightedPlayer;
  }
}
