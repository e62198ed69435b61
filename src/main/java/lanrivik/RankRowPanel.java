/*
 * One row of a ranking list: rank, player name and score laid out left to right over a translucent
 * rounded box, with antialiased text. Callers fill the row through setRank, setPlayerName and
 * setScore.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class RankRowPanel extends JPanel
{
	public RankRowPanel()
	{
		this.setPreferredSize(new Dimension(10, 45));
		this.setMinimumSize(new Dimension(10, 45));
		this.setOpaque(false);
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEmptyBorder(8, 15, 8, 8));

		rankLabel = new JLabel();
		rankLabel.setFont(TriviaGamePanel2.titleFont);
		rankLabel.setForeground(TriviaGamePanel2.highlightColor);
		nameLabel = new JLabel();
		nameLabel.setFont(TriviaGamePanel2.headingFont);
		nameLabel.setForeground(TriviaGamePanel2.whiteColor);
		scoreLabel = new JLabel();
		scoreLabel.setFont(TriviaGamePanel2.bodyFont);
		scoreLabel.setForeground(TriviaGamePanel2.paleColor);

		// Only the name column has horizontal weight 1, so it takes all spare width and pushes the
		// score to the right edge; rank and score keep their preferred sizes.
		this.add(this.rankLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(this.nameLabel, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		this.add(this.scoreLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
	}

	/**
	 * Non-negative ranks show rankPrefix followed by the number, so 3 gives rankPrefix + "3";
	 * negative ranks show the placeholder.
	 */
	public final void setRank(int number)
	{
		if (number >= 0)
			this.rankLabel.setText(Keys.rankPrefix + number);
		else
			this.rankLabel.setText(Keys.placeholder);
	}

	public final void setPlayerName(String name)
	{
		this.nameLabel.setText(name);
	}

	public final void setScore(String score)
	{
		// score must not be null, because equals is called on it.
		this.scoreLabel.setText(score.equals(Keys.placeholder) ? Keys.placeholder : score);
	}

	@Override
	public final void paintChildren(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		RenderingHints hints = g2d.getRenderingHints();

		// Antialiasing applies to the labels' text, and the previous hints are restored afterward.
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		super.paintChildren(g);

		g2d.setRenderingHints(hints);
	}

	public final void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		RenderingHints hints = g2d.getRenderingHints();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Dimension size = getSize();

		// 40 percent black fill and a black outline, both with 25-pixel corner arcs, matching the
		// question panel.
		g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.4f));
		g.fillRoundRect(0, 0, size.width - 1, size.height - 1, 25, 25);

		g.setColor(Color.BLACK);
		g.drawRoundRect(0, 0, size.width - 1, size.height - 1, 25, 25);

		g2d.setRenderingHints(hints);
	}

	private JLabel rankLabel;
	private JLabel nameLabel;
	private JLabel scoreLabel;
}
