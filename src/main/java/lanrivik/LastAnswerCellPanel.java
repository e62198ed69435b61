package lanrivik;

import base.game.trivia.TrPlayerStat;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Last-answer column of the trivia player table (PlayerCellRenderer, column 3): the points and
 * bonus the row's player got for the last question, and the seconds he took. A last answer of
 * -1 (none) leaves the cell blank.
 */
final class LastAnswerCellPanel extends JPanel {

	private JLabel pointsLabel = new JLabel();
	private JLabel timeLabel = new JLabel();

	public LastAnswerCellPanel() {
		super(new GridLayout(0, 1));
		setOpaque(false);
		pointsLabel.setForeground(TriviaPlayerTable.BLUE);
		add(pointsLabel);
		add(timeLabel);
	}

	public final void setRow(PlayerRow row) {
		TrPlayerStat stat = row.getStat();
		if (stat.getLastAnswer() == -1) {
			pointsLabel.setText(Keys.emptyText);
			timeLabel.setText(Keys.emptyText);
			return;
		}
		String points = String.valueOf(stat.getLastPoints());
		if (stat.getLastBonus() > 0) {
			points += " + " + stat.getLastBonus();
		}
		pointsLabel.setText(points);
		timeLabel.setText(stat.getLastTime() / 1000 + " s");
	}
}
