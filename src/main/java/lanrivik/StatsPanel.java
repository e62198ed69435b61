/*
 * A translucent rounded panel that shows a row of five caption labels above a
 * SegmentedProgressBar. The labels and the bar are package-visible fields, so code in the same
 * package can set their text and progress directly. The constructor builds the layout once.
 * paintComponent draws the dark rounded backdrop itself, and paintChildren paints the labels and
 * bar with antialiasing on. Both painting methods restore the original rendering hints afterwards.
 */
package lanrivik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class StatsPanel extends javax.swing.JPanel {
	JLabel firstLabel;
	JLabel secondLabel;
	JLabel thirdLabel;
	JLabel fourthLabel;
	JLabel fifthLabel;
	SegmentedProgressBar bar;

	public StatsPanel() {
		// The fixed height of 45 is set as both preferred and minimum size, leaving the width to
		// the parent layout.
		this.setPreferredSize(new Dimension(10, 45));
		this.setMinimumSize(new Dimension(10, 45));
		this.setOpaque(false);
		this.setLayout(new BorderLayout(0, 2));
		// The side padding of 15 keeps the labels and bar clear of the 25-pixel rounded corners
		// painted below.
		this.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 15));

		bar = new SegmentedProgressBar();

		firstLabel = new JLabel();
		firstLabel.setFont(TriviaGamePanel2.captionFont);
		firstLabel.setForeground(TriviaGamePanel2.whiteColor);

		secondLabel = new JLabel();
		secondLabel.setFont(TriviaGamePanel2.captionFont);
		secondLabel.setForeground(TriviaGamePanel2.whiteColor);

		thirdLabel = new JLabel();
		thirdLabel.setFont(TriviaGamePanel2.captionFont);
		thirdLabel.setForeground(new Color(0, 120, 0));

		fourthLabel = new JLabel();
		fourthLabel.setFont(TriviaGamePanel2.captionFont);
		fourthLabel.setForeground(TriviaGamePanel2.redColor);

		fifthLabel = new JLabel();
		fifthLabel.setFont(TriviaGamePanel2.captionFont);
		fifthLabel.setForeground(TriviaGamePanel2.paleColor);

		// The labels sit in a horizontal box with 10-pixel struts between them. The row is
		// transparent so the painted backdrop shows through.
		JPanel statsPanel = new JPanel();
		statsPanel.setOpaque(false);
		statsPanel.setLayout(new BoxLayout(statsPanel, BoxLayout.X_AXIS));
		statsPanel.add(firstLabel);
		statsPanel.add(Box.createHorizontalStrut(10));
		statsPanel.add(secondLabel);
		statsPanel.add(Box.createHorizontalStrut(10));
		statsPanel.add(thirdLabel);
		statsPanel.add(Box.createHorizontalStrut(10));
		statsPanel.add(fourthLabel);
		statsPanel.add(Box.createHorizontalStrut(10));
		statsPanel.add(fifthLabel);
		
		this.add(statsPanel, BorderLayout.NORTH);
		this.add(bar, BorderLayout.CENTER);
	}
	
	/**
	 * Antialiasing is switched on around the children's painting so their text and gradients are
	 * smoothed, and the previous hints are put back afterwards.
	 */
	public final void paintChildren(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		
		RenderingHints hints = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintChildren(g);
		g2.setRenderingHints(hints);
	}
	
	public final void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		
		RenderingHints hints = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		Dimension size = this.getSize();

		// The fill is black at 40% alpha, a tint over whatever lies behind this non-opaque panel.
		g.setColor(new Color(0f, 0f, 0f, .4f));
		// Width and height are reduced by 1 so the outline drawn next stays inside the component
		// bounds.
		g.fillRoundRect(0, 0, size.width - 1, size.height - 1, 25, 25);
		
		g.setColor(Color.BLACK);
		g.drawRoundRect(0, 0, size.width - 1, size.height - 1, 25, 25);
		
		g2.setRenderingHints(hints);
	}
}
