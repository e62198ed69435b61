package lanrivik;

import base.game.trivia.TrPlayerStat;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Rating column of the trivia player table (PlayerCellRenderer, column 1): the nickname and
 * rating of the row's player above his right and wrong answer counts.
 */
final class RatingCellPanel extends JPanel {

	private JLabel ratingLabel = new JLabel();
	private JLabel rightLabel = new JLabel();
	private JLabel wrongLabel = new JLabel();

	public RatingCellPanel() {
		super(new GridLayout(0, 1));
		setOpaque(false);
		rightLabel.setForeground(TriviaPlayerTable.GREEN);
		wrongLabel.setForeground(TriviaPlayerTable.RED);
		add(ratingLabel);
		add(rightLabel);
		add(wrongLabel);
	}

	public final void setRow(PlayerRow row) {
		TrPlayerStat stat = row.getStat();
		ratingLabel.setText(row.getPlayer().getNickname() + Keys.LABEL_SEPARATOR + stat.getRating());
		rightLabel.setText(Resources.getString(Keys.KEY_RIGHT_ANSWERS) + Keys.LABEL_SEPARATOR + stat.getRightAnswers());
		wrongLabel.setText(Resources.getString(Keys.KEY_WRONG_ANSWERS) + Keys.LABEL_SEPARATOR + stat.getWrongAnswers());
	}
}
