/*
 * One reusable panel renders every entry of the question statistics list:
 * getListCellRendererComponent overwrites its labels and bar from the given QuestionStat and
 * returns itself. The top grid row holds the question label, the right and wrong counts, and a
 * stats label that takes the spare width; the second row spans all four columns with the segmented
 * bar. The question label's icon shows whether the logged-in user answered right, answered wrong
 * or skipped. Text comes from Resources strings and the formatting constants in Keys, and the
 * fastest answerer's nickname is looked up through the owner list's request.
 */
package lanrivik;

import base.game.trivia.PlayerAnswer;
import base.game.trivia.QuestionStat;
import base.game.trivia.TrPlayer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

final class QuestionStatCell extends JPanel implements ListCellRenderer {

    private QuestionStatList owner;

    private JLabel questionLabel;
    private SegmentedBar statsBar;
    private JLabel rightLabel;
    private JLabel wrongLabel;
    private JLabel statsLabel;

    public QuestionStatCell(QuestionStatList owner) {
        super();
        this.owner = owner;

        setLayout(new GridBagLayout());

        questionLabel = new JLabel();

        rightLabel = new JLabel();
        rightLabel.setForeground(QuestionStatList.correctColor);

        wrongLabel = new JLabel();
        wrongLabel.setForeground(QuestionStatList.wrongColor);

        statsLabel = new JLabel();


        statsBar = new SegmentedBar();


        setOpaque(true);
        add(questionLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
        add(rightLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
        add(wrongLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
        add(statsLabel, new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
        add(statsBar, new GridBagConstraints(0, 1, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        QuestionStat stat = (QuestionStat) value;

        StringBuffer sb = new StringBuffer();
        // The list index is zero-based, so the first entry is numbered 1.
        sb.append(index + 1).append(Keys.INDEX_SEPARATOR);
        sb.append(TriviaGamePanel.getTopicTitle(stat.getTopicID(), stat.getSubtopicID()));
        sb.append(Keys.COMPLEXITY_PREFIX).append(stat.getComplexity()).append(Keys.COMPLEXITY_SUFFIX);
        questionLabel.setText(sb.toString());

        sb = new StringBuffer();
        sb.append(Resources.getString(Keys.KEY_RIGHT_ANSWERS)).append(Keys.LABEL_SEPARATOR).append(stat.getRightAnswers()).append(Keys.VALUE_SUFFIX);
        rightLabel.setText(sb.toString());

        sb = new StringBuffer();
        // Wrong answers are derived as total answers minus right answers, e.g. 12 total and 9
        // right show 3 wrong.
        sb.append(Resources.getString(Keys.KEY_WRONG_ANSWERS)).append(Keys.LABEL_SEPARATOR).append(stat.getTotalAnswers() - stat.getRightAnswers()).append(Keys.VALUE_SUFFIX);
        wrongLabel.setText(sb.toString());

        sb = new StringBuffer();
        // Shows answers given over players present, e.g. 12/20.
        sb.append(Resources.getString(Keys.KEY_TOTAL_ANSWERS)).append(Keys.LABEL_SEPARATOR).append(stat.getTotalAnswers()).append('/').append(stat.getTotalPlayers()).append(Keys.VALUE_SUFFIX);

        int mostRapidID;
        TrPlayer player;
        // The assignments inside the condition run left to right and stop early: an id of 0 skips
        // the player lookup, and the nickname is appended only when the lookup returns a player.
        if ((mostRapidID = stat.getMostRapidID()) != 0 && (player = (TrPlayer) owner.request.getPlayer(owner.request.getPlayerIndex(mostRapidID))) != null) {
            sb.append(Keys.RAPID_PREFIX).append(player.getNickname()).append(Keys.RAPID_SUFFIX);
        }
        statsLabel.setText(sb.toString());

        // 0 = current player did not answer, 1 = answered wrong, 2 = answered right
        int playerState = 0;

        // Stops at the first answer whose player id matches the logged-in user; with no match
        // playerState stays 0 and the skipped icon is used.
        for (Iterator iter = stat.getPlayerAnswers().iterator(); iter.hasNext();) {
            PlayerAnswer pa = (PlayerAnswer) iter.next();
            if (pa.getPlayerID() == ClientMain.userData.getId()) {
                playerState = pa.isCorrect() ? 2 : 1;
                break;
            }
        }

        if (playerState == 0) {
            questionLabel.setIcon(QuestionStatList.skippedIcon);
        } else if (playerState == 1) {
            questionLabel.setIcon(QuestionStatList.wrongIcon);
        } else {
            questionLabel.setIcon(QuestionStatList.correctIcon);
        }


        // The bar gets the same right and wrong split as the labels, and both its total and
        // maximum are set to the player count.
        statsBar.correctCount = stat.getRightAnswers();
        statsBar.wrongCount = stat.getTotalAnswers() - stat.getRightAnswers();
        statsBar.totalCount = stat.getTotalPlayers();
        statsBar.maxCount = stat.getTotalPlayers();

        setBackground(index % 2 == 0 ? StripedCellRenderer.evenRowColor : StripedCellRenderer.oddRowColor);
        return this;
    }

}
