/*
 * Shows a chinchon game's running scores as a read-only table, with one column per player and one
 * row per round. A header above the table holds the game options and, when the request has one, a
 * club message. showState rebuilds everything from a request and a state machine, either of which
 * may be null. It also records per-player states, the highest in-progress state and whether every
 * player has started, in package-visible fields. The cell renderer is created with a reference to
 * this panel.
 */
package lanrivik;

import base.game.TablePlayer;
import base.game.chinchon.ChiContract;
import base.game.chinchon.ChiRequest;
import base.game.chinchon.ChiStateMachine;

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

public final class ChinchonScorePanel extends JPanel {
  private JLabel titleLabel;
  private JLabel clubLabel;
  private JScrollPane scrollPane;
  JTable table;

  private DefaultTableModel model;
  private TableCellRenderer renderer;
  /**
   * Refreshed by showState: roundIndex takes the caller's value, and maxState becomes the largest
   * state strictly between 0 and 100. allStarted turns false once any state is 0. playerStates is
   * replaced by a copy whenever a machine is given and set to null when the request is null.
   */
  int roundIndex;
  int playerStates[];
  int maxState;
  boolean allStarted;

  public ChinchonScorePanel() {
    this.setLayout(new MigLayout(Assets.SCORE_LAYOUT, Assets.COLUMN_CONSTRAINTS, Assets.SCORE_ROWS));
    titleLabel = new JLabel();
    Font f = titleLabel.getFont().deriveFont(Font.BOLD, 14);
    titleLabel.setFont(f);
    titleLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    this.setBackground(Color.WHITE);
    titleLabel.setText(Assets.BLANK);
    clubLabel = new JLabel();
    clubLabel.setFont(f);
    clubLabel.setIcon(Resources.getIcon(Assets.CLUB_ICON));
    model = new ReadOnlyTableModel3();
    table = new JTable();
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    table.setAutoscrolls(true);
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    FadeConfigurationManager.getInstance().disallowFades(FadeKind.SELECTION, table);
    table.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
    table.setOpaque(true);
    table.setModel(model);
    renderer = new ScoreCellRenderer2(this);
    scrollPane = new JScrollPane(table);

    JPanel p = new JPanel(new MigLayout(Assets.HEADER_LAYOUT, Assets.COLUMN_CONSTRAINTS, Assets.HEADER_ROWS));
    p.add(titleLabel);
    p.add(clubLabel);
    p.setOpaque(false);
    p.setBorder(new SubstanceBorder());
    this.add(p, Assets.HEADER_CONSTRAINTS);
    this.add(scrollPane);
    this.setPreferredSize(new Dimension(200, 250));
  }

  public final void showState(ChiRequest request, ChiStateMachine csm, int roundIndex) {
    if (request != null) {
      ChiContract contract = (ChiContract)request.getContract();
      titleLabel.setIcon(new CompositeIcon(request.getFlagMask()));
      String s = Resources.get(Assets.SCORE_TITLE);
      if (contract.hasOption(2))
        s += Assets.BLANK + Resources.get(Assets.FREE_CARDS_OPTION_ON) + Assets.DELIMITER;
      else
        s += Assets.BLANK + Resources.get(Assets.FREE_CARDS_OPTION_OFF) + Assets.DELIMITER;
      s += contract.getMaxFreeCardsPoints() + Assets.LIMIT_SEPARATOR;
      String lim = ChinchonCreateDialog.limitLabel(((ChiContract)request.getContract()).getLimitValue());
      s += lim;

      titleLabel.setText(s);
      if (request.getClubis() > 0) {
        clubLabel.setVisible(true);
        // g is the player count minus one, divided by 4, plus one, so 4 players give 1 and 5 give
        // 2.
        int g = (request.getPlayers().size()-1)/4+1;
        clubLabel.setText(Resources.format(Assets.CLUB_MESSAGE, request.getClubis(), g));
      } else {
        clubLabel.setVisible(false);
      }
      // Changing the column count and identifiers makes JTable rebuild its columns and drop
      // per-column renderers, which is why renderers are assigned only after rows are added below.
      model.setRowCount(0);
      model.setColumnCount(request.getPlayers().size());
      Object[] titles = new Object[model.getColumnCount()];
      for (int i = 0; i < model.getColumnCount(); i++)
        titles[i] = ((TablePlayer)request.getPlayers().get(i)).getNickname();
      model.setColumnIdentifiers(titles);
    } else {
      model.setRowCount(0);
      titleLabel.setText(null);
      titleLabel.setIcon(null);
      model.setColumnIdentifiers(new Object[0]);
      playerStates = null;
    }
    maxState = 0;
    allStarted = true;
    if (csm != null) {
      playerStates = new int[csm.playerNum];
      int[] finishRound = new int[csm.playerNum];
      // Relies on csm.playerStates having no more entries than playerNum. A state of 100 or more
      // marks a finished player, whose finishRound becomes the last round with a non-zero score,
      // or 0 if there is none.
      for (int i = 0; i < csm.playerStates.length; i++) {
        playerStates[i] = csm.playerStates[i];
        if (playerStates[i] > 0 && playerStates[i] < 100 && playerStates[i] > maxState) {
          maxState = playerStates[i];
        } else if (playerStates[i] == 0) {
          allStarted = false;
        } else if (playerStates[i] >= 100) {
          for (int k = csm.scores.size() - 1; k >= 0; k--)
            if (((int[])csm.scores.get(k))[i] != 0) {
              finishRound[i] = k;
              break;
            }
        }
      }
      int[] points = new int[csm.playerNum];
      // Each row holds running totals, not the round's own scores.
      for (int i = 0; i < csm.scores.size(); i++) {
        Object[] row = new Object[csm.playerNum];
        for (int j = 0; j < row.length; j++) {
          int score = ((int[])csm.scores.get(i))[j];
          points[j] += score;
          // A cell is left blank when a player's total has reached the contract limit and the
          // round scored 0 (first round excepted), or when a finished player is past their
          // finishRound. With limit 100 and scores 60, 45, 0, the cells read prefix plus 60,
          // prefix plus 105, then blank.
          if ((points[j] >= ((ChiContract)csm.getContract()).getLimitValue() && score == 0 && i != 0) ||
              (playerStates[j] >= 100 && i > finishRound[j])) {
            row[j] = Assets.BLANK;
          } else {
            row[j] = Assets.SCORE_PREFIX + points[j];
          }
        }
        model.addRow(row);
        for (int j = 0; j < row.length; j++) {
          table.getColumnModel().getColumn(j).setCellRenderer(renderer);
          table.getColumnModel().getColumn(j).setHeaderRenderer(renderer);
        }
      }
      // Selects the newest round and scrolls it into view. The cell rectangle is in table
      // coordinates, so it is shifted by the view position into the viewport space that
      // JViewport.scrollRectToVisible expects.
      if (csm.scores.size() - 1 >= 0) {
        table.getSelectionModel().setSelectionInterval(csm.scores.size() - 1, csm.scores.size() - 1);
        if (table.getParent() instanceof JViewport) {
          JViewport vp = (JViewport)table.getParent();
          Rectangle rect = table.getCellRect(csm.scores.size() - 1, 0, true);
          Point pt = vp.getViewPosition();
          rect.translate(-pt.x, -pt.y);
          vp.scrollRectToVisible(rect);
        }
      }
    }
    this.roundIndex = roundIndex;
  }

}
