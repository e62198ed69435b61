/*
 * Shows an escoba match as a header with the points target and optional club text, above a
 * scrollable table with one column per player and one row per scoring round. updateScores rebuilds
 * all of it: columns come from the request, running totals and player states come from the state
 * machine, and the dealer index becomes the highlighted column. The package-visible state fields
 * are read by ScoreCellRenderer4 at paint time.
 */
package lanrivik;

import base.game.TablePlayer;
import base.game.escoba.EscobaContract;
import base.game.escoba.EscobaRequest;
import base.game.escoba.EscobaStateMachine;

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

/** escoba score table panel. **/
public final class ScoreTablePanel extends JPanel {

    private JScrollPane scrollPane;
    /** played game table. **/
    JTable scoreTable;

    /**
     * Read-only model whose rows are cleared and rebuilt on every update.
     */
    private DefaultTableModel tableModel;
    private TableCellRenderer cellRenderer;
    private JLabel titleLabel;
    private JLabel clubLabel;
    /** currenty active column. **/
    int activeColumn;

    /** player states used to color the columns. **/
    int[] playerStates;
    /** maximum player state. **/
    int maxState;
    /** whether all players have a state. **/
    boolean allPlayersSet;

    public ScoreTablePanel() {
        setLayout(new MigLayout(Keys.LAYOUT_CONSTRAINTS, Keys.COLUMN_CONSTRAINTS, Keys.ROW_CONSTRAINTS));
        titleLabel = new JLabel();
        Font f = titleLabel.getFont().deriveFont(Font.BOLD, 14f);
        titleLabel.setFont(f);
        titleLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        setBackground(Color.WHITE);
        titleLabel.setText(Keys.EMPTY);
        clubLabel = new JLabel();
        clubLabel.setFont(f);
        clubLabel.setIcon(Resources.getIcon(Keys.CLUB_ICON));

        // build table
        tableModel = new ReadOnlyTableModel4();
        scoreTable = new JTable();
        scoreTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        scoreTable.setAutoscrolls(true);
        scoreTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        FadeConfigurationManager.getInstance().disallowFades(FadeKind.SELECTION, scoreTable);
        scoreTable.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
        scoreTable.setOpaque(true);
        scoreTable.setModel(tableModel);
        // One renderer instance serves every cell and header and reads this panel's state fields.
        cellRenderer = new ScoreCellRenderer4(this);
        scrollPane = new JScrollPane(scoreTable);

        JPanel gameInfoPanel = new JPanel(new MigLayout(Keys.PANEL_LAYOUT, Keys.PANEL_COLUMNS,
                Keys.PANEL_ROWS));
        gameInfoPanel.add(titleLabel);
        gameInfoPanel.add(clubLabel);
        gameInfoPanel.setOpaque(false);
        gameInfoPanel.setBorder(new SubstanceBorder());
        add(gameInfoPanel, Keys.PANEL_CONSTRAINTS);
        add(scrollPane);
        setPreferredSize(new Dimension(200, 250));
    }

    /** updates scores to display. **/
    public final void updateScores(EscobaRequest request, EscobaStateMachine stateMachine, int dealer) {
        // display game option icons
        if (request != null) {
            EscobaContract contract = (EscobaContract) request.getContract();
            // The title shows the option icon built from the request's flag mask and the localized
            // points text with the contract's target.
            titleLabel.setIcon(new CompositeIcon(request.getFlagMask()));
            String text = Resources.get(Keys.POINTS_TEXT);
            text = text + Keys.SPACE + contract.getPoints();
            titleLabel.setText(text);
            if (request.getClubis() > 0) {
                clubLabel.setVisible(true);
                // Each started group of four players adds one: 4 players give (3/4)+1 = 1, and 5
                // players give (4/4)+1 = 2.
                int k = ((request.getPlayers().size() - 1) / 4) + 1;
                clubLabel.setText(Resources.format(Keys.CLUB_TEXT, new Object[]{request.getClubis(), k}));
            } else {
                clubLabel.setVisible(false);
            }
            // set table columns
            tableModel.setRowCount(0);
            // Rows are cleared before the columns are resized to the player count; headers take
            // the players' nicknames in seat order.
            tableModel.setColumnCount(request.getPlayers().size());
            Object[] columnIdentifiers = new Object[tableModel.getColumnCount()];
            for (int i = 0; i < tableModel.getColumnCount(); i++) {
                TablePlayer tablePlayer = request.getPlayers().get(i);
                columnIdentifiers[i] = tablePlayer.getNickname();
            }
            tableModel.setColumnIdentifiers(columnIdentifiers);
        } else {
            // Without a request, the table and title are emptied and playerStates is dropped, so
            // the renderer stops colouring unless a state machine follows.
            tableModel.setRowCount(0);
            titleLabel.setText(null);
            titleLabel.setIcon(null);
            tableModel.setColumnIdentifiers(new Object[0]);
            playerStates = null;
        }
        // These are reset on every call; allPlayersSet stays true only if no player has state 0.
        maxState = 0;
        allPlayersSet = true;
        if (stateMachine != null) {
            // determine maximum game state
            playerStates = new int[stateMachine.playerNum];
            // Holds, for each player, the last round index with a nonzero score; it is filled only
            // for states of 100 or more and is otherwise 0.
            int[] stateRounds = new int[stateMachine.playerNum];
            for (int i = 0; i < stateMachine.playerStates.length; i++) {
                playerStates[i] = stateMachine.playerStates[i];
                // States 1..99 feed maxState, 0 clears allPlayersSet, and 100 or more triggers a
                // backward search for the last nonzero round.
                if ((playerStates[i] > 0) && (playerStates[i] < 100) && (playerStates[i] > maxState)) {
                    maxState = playerStates[i];
                } else if (playerStates[i] == 0) {
                    allPlayersSet = false;
                } else if (playerStates[i] >= 100) {
                    // get last scoring round
                    for (int j = stateMachine.scores.size() - 1; j >= 0; j--) {
                        if (stateMachine.scores.get(j)[i] != 0) {
                            stateRounds[i] = j;
                            break;
                        }
                    }
                }
            }
            // actual table display
            int[] cumulative = new int[stateMachine.playerNum];
            // Each row holds running totals, with cumulative[j] adding round i's score for player
            // j.
            for (int i = 0; i < stateMachine.scores.size(); i++) {
                Object[] rowValues = new Object[stateMachine.playerNum];
                for (int j = 0; j < rowValues.length; j++) {
                    int score = stateMachine.scores.get(i)[j];
                    cumulative[j] += score;
                    // empty cell once the target points were reached
                    if (((cumulative[j] >= ((EscobaContract) stateMachine.getContract()).getPoints())
                            && (score == 0) && (i != 0))
                            // or after the last scoring round of a player with a final state
                            || (playerStates[j] >= 100) && (i > stateRounds[j])
                            // or after the last scoring round while some players have no state
                            || (!allPlayersSet) && (playerStates[j] != 0) && (i > stateRounds[j])) {
                        // E.g. with a 21-point target and scores 5, 10, 7, 0, the totals are 5,
                        // 15, 22, 22, and the last row is blank because the total reached 21 and
                        // the score was 0. When allPlayersSet is false, players in states 1..99
                        // keep stateRounds at 0, so only their first row shows.
                        rowValues[j] = Keys.EMPTY;
                    } else {
                        // Keys.LABEL followed by the running total, giving the String the renderer
                        // casts to.
                        rowValues[j] = Keys.LABEL + cumulative[j];
                    }
                }
                tableModel.addRow(rowValues);
                for (int j = 0; j < rowValues.length; j++) {
                    // Renderers are reattached because setting the column count or identifiers
                    // makes JTable recreate its columns, which drops earlier renderers.
                    scoreTable.getColumnModel().getColumn(j).setCellRenderer(cellRenderer);
                    scoreTable.getColumnModel().getColumn(j).setHeaderRenderer(cellRenderer);
                }
            }
            // scroll down
            if (stateMachine.scores.size() - 1 >= 0) {
                // Selects the last round and scrolls it into view; this is skipped when there are
                // no rounds.
                scoreTable.getSelectionModel().setSelectionInterval(stateMachine.scores.size() - 1,
                        stateMachine.scores.size() - 1);
                if (scoreTable.getParent() instanceof JViewport) {
                    JViewport viewport = (JViewport) scoreTable.getParent();
                    Rectangle rect = scoreTable.getCellRect(stateMachine.scores.size() - 1, 0, true);
                    Point pt = viewport.getViewPosition();
                    // Converts the cell rectangle from table coordinates to viewport coordinates
                    // before asking the viewport to scroll.
                    rect.translate(-pt.x, -pt.y);
                    viewport.scrollRectToVisible(rect);
                }
            }
        }
        // Stored last, even when the request or state machine is null; the renderer bolds the
        // model column equal to it.
        this.activeColumn = dealer;
    }
}
