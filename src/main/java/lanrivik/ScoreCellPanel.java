package lanrivik;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Score column of the trivia player table (PlayerCellRenderer, column 2): the game score of the
 * row's player in a large bold figure.
 */
final class ScoreCellPanel extends JPanel {

	private JLabel scoreLabel = new JLabel();

	public ScoreCellPanel() {
		super(new BorderLayout());
		setOpaque(false);
		scoreLabel.setFont(scoreLabel.getFont().deriveFont(Font.BOLD, 18f));
		scoreLabel.setHorizontalAlignment(JLabel.CENTER);
		add(scoreLabel, BorderLayout.CENTER);
	}

	public final void setRow(PlayerRow row) {
		scoreLabel.setText(String.valueOf(row.getStat().getScore()));
	}
}
