/*
 * Shows the current Tute contract and a running score sheet, one column per player and one row per
 * scoring round. The constructor builds a header with title and clubis labels above a read-only
 * scrolling table. showState rebuilds everything from the request and the state machine: the
 * header and column names from the request, then cumulative totals row by row, with cells blanked
 * out for players who have finished or are missing. It also stores per-player status, the highest
 * active status and whether all players are present, in package-visible fields, for the cell
 * renderer that receives this panel.
 */
package lanrivik;

import base.game.TablePlayer;
import base.game.tute.TuteContract;
import base.game.tute.TuteRequest;
import base.game.tute.TuteStateMachine;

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

/**
 * The widget that shows the current scoring sheet
 * And the contract
 *
 */
public final class TuteScorePanel
   extends JPanel {
   private JLabel    titleLabel;

   private JLabel    clubisLabel;

   private JScrollPane scrollPane;

   JTable         table;

   private DefaultTableModel   tableModel;

   private TableCellRenderer   cellRenderer;

   /**
    * Copied from the last showState call, after the table has been rebuilt.
    */
   int                     turnIndex;

   /**
    * Copy of the state machine's player states; set to null when showState gets no request.
    */
   int[]                   playerStatus;

   /**
    * Highest status between 1 and 99 seen in the last showState call, or 0 if there is none.
    */
   int                     maxStatus;

   /**
    * False when any player status in the last showState call was 0.
    */
   boolean                 allPresent;

   public TuteScorePanel() {
      super();
      this.setLayout(new MigLayout(Assets.panelLayoutConstraints, Assets.panelColumnConstraints,
                                   Assets.panelRowConstraints));

      titleLabel = new JLabel();
      // The clubis label shares this bold 14-point font, so both header labels match.
      Font bigLabelFont = titleLabel.getFont().deriveFont(Font.BOLD, 14.0F);
      titleLabel.setFont(bigLabelFont);
      titleLabel.setHorizontalTextPosition(SwingConstants.LEFT);
      this.setBackground(Color.white);
      titleLabel.setText(Assets.placeholderText);

      clubisLabel = new JLabel();
      clubisLabel.setFont(bigLabelFont);
      clubisLabel.setIcon(Resources.getIcon(Assets.clubisIconKey));

      tableModel = new ReadOnlyTableModel5();

      table = new JTable();
      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      table.setAutoscrolls(true);

      // Only one row can be selected, so showState can mark just the latest round.
      table.getSelectionModel().setSelectionMode(
         ListSelectionModel.SINGLE_SELECTION);
      // Selection fades are turned off so the highlight on the latest round shows up at once.
      FadeConfigurationManager.getInstance().disallowFades(
         FadeKind.SELECTION,
         table);

      table.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
      table.setOpaque(true);

      table.setModel(tableModel);

      // One renderer instance is used for every cell and header; it receives this panel.
      cellRenderer = new ScoreCellRenderer6(this);

      scrollPane = new JScrollPane(table);

      JPanel lableInnerPanel = new JPanel( new MigLayout(Assets.headerLayoutConstraints, Assets.headerColumnConstraints, Assets.headerRowConstraints));

      lableInnerPanel.add(titleLabel);
      lableInnerPanel.add(clubisLabel);

      lableInnerPanel.setOpaque(false);

      lableInnerPanel.setBorder(new SubstanceBorder());

      this.add(lableInnerPanel, Assets.headerPanelConstraints);
      this.add(scrollPane);

      this.setPreferredSize(new Dimension(200, 250));
   }

   public final void showState(TuteRequest request, TuteStateMachine stateMachine,
                         int currentTurn) {
      // With a request, the header and the column names are rebuilt from it; without one, the
      // sheet is cleared.
      if (request != null) {
         TuteContract contract = (TuteContract) request.getContract();
         titleLabel.setIcon(new CompositeIcon(request.getFlagMask()));
         
         String tem = Resources.getString(Assets.contractTitleKey);
         String title = tem +
                        Assets.pointsSeparator + contract.getPoints();
         titleLabel.setText(title);

         if (request.getClubis() > 0) {
            clubisLabel.setVisible(true);

            // Players are grouped four per table, rounding up: 4 players give (3/4)+1 = 1 table, 5
            // players give (4/4)+1 = 2.
            int tables = ((request.getPlayers().size() - 1) / 4) + 1;
            clubisLabel.setText(Resources.format(Assets.clubisTextKey, 
                                              new Object[] { Integer.valueOf(
                                                                    request.getClubis()),
                                                                 Integer.valueOf(tables) }));
         }
         else {
            clubisLabel.setVisible(false);
         }

         // Old rows are dropped before the columns are reset to one per player, named by nickname
         // in request order.
         tableModel.setRowCount(0);
         tableModel.setColumnCount(request.getPlayers().size());
         Object[] names = new Object[tableModel.getColumnCount()];
         for (int i = 0; i < tableModel.getColumnCount(); i++) {
            names[i] = ((TablePlayer) request.getPlayers().get(
               i))
               .getNickname();
         }
         tableModel.setColumnIdentifiers(names);
      }
      else {
         tableModel.setRowCount(0);
         titleLabel.setText(null);
         titleLabel.setIcon(null);

         tableModel.setColumnIdentifiers(new Object[] {});
         playerStatus = null;
      }

      // These are reset before the null check, so with no state machine the renderer sees no
      // active status and everyone present.
      maxStatus = 0;
      allPresent = true;
      if (stateMachine != null) {
         playerStatus = new int[stateMachine.playerNum];
         int[] lastScoreIndex = new int[stateMachine.playerNum];
         for (int i = 0; i < stateMachine.playerStates.length; i++) {
            playerStatus[i] = stateMachine.playerStates[i];
            // Status 1–99 feeds the maximum, 0 marks an absent player, and 100 or more marks a
            // player whose last round with a nonzero score is recorded.
            if (playerStatus[i] > 0 && playerStatus[i] < 100 &&
                playerStatus[i] > maxStatus) {
               maxStatus = playerStatus[i];
            }
            else
               if (playerStatus[i] == 0) {
                  allPresent = false;
               }
               else
                  if (playerStatus[i] >= 100) {
                     for (int j = stateMachine.scores.size() - 1; j >= 0; j--) {
                        if (((int[]) stateMachine.scores.get(j))[i] != 0) {
                           lastScoreIndex[i] = j;
                           break;
                        }
                     }
                  }
         }

         int[] totals = new int[stateMachine.playerNum];
         for (int i = 0; i < stateMachine.scores.size(); i++) {
            Object[] row = new Object[stateMachine.playerNum];

            for (int j = 0; j < row.length; j++) {
               int score = ((int[]) stateMachine.scores.get(i))[j];
               totals[j] += score;

               // A cell shows the placeholder when a player has reached the contract points and
               // scored nothing this round (never in the first row), when a finished player is
               // past their last nonzero round, or, while someone is absent, for any present
               // player past that index, which is 0 unless the status is 100 or more. Example with
               // a contract of 2: scores 1, 1, 0 give totals 1, 2, 2, so the third cell is the
               // placeholder.
               if ( (totals[j] >= ((TuteContract) stateMachine.getContract()).getPoints() &&
                     score == 0 && i != 0) ||
                  (playerStatus[j] >= 100 && i > lastScoreIndex[j]) ||
                  (!allPresent && (playerStatus[j] != 0) && i > lastScoreIndex[j])) {
                  row[j] = Assets.placeholderText;
               }
               else {
                  row[j] = Assets.scorePrefix + totals[j];
               }
            }
            tableModel.addRow(row);
            // Renderers are attached to the columns made by setColumnCount, for both cells and
            // headers.
            for (int j = 0; j < row.length; j++) {
               table.getColumnModel().getColumn(j)
                  .setCellRenderer(cellRenderer);
               table.getColumnModel().getColumn(j)
                  .setHeaderRenderer(cellRenderer);
            }
         }

         // Only when at least one round exists is the latest round selected and scrolled into
         // view.
         if (stateMachine.scores.size() - 1 >= 0) {
            table.getSelectionModel().setSelectionInterval(
                                                           stateMachine.scores
                                                              .size() - 1,
                                                           stateMachine.scores
                                                              .size() - 1);

            // Scroll to visible
            if (table.getParent() instanceof JViewport) {
               JViewport parent = (JViewport) table.getParent();
               Rectangle vr = table.getCellRect(
                  (stateMachine.scores.size() - 1), 0, true);
               Point p = parent.getViewPosition();
               // Shifts the cell rectangle by the current view position so it is measured from the
               // visible corner of the viewport before scrolling.
               vr.translate(-p.x, -p.y);
               parent.scrollRectToVisible(vr);
            }
         }
      }
      
      turnIndex = currentTurn;
   }

}
