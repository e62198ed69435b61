/*
 * Paints a bar of up to three gradient-filled segments scaled against a shared total. setProgress
 * stores the total and the three part values and requests a repaint, and paintComponent reads
 * those fields on every paint. The green and lavender segments both start at the left edge, and
 * the red segment starts where the green one ends. A one-pixel margin inside the border surrounds
 * all of them.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.UIManager;

final class SegmentedProgressBar extends JComponent {
	private int total;
	private int firstPart;
	private int secondPart;
	private int thirdPart;

	public SegmentedProgressBar() {
		this.setBorder(UIManager.getBorder(Keys.PROGRESS_BAR_BORDER));
	}

	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Graphics2D g2 = (Graphics2D) g;
		RenderingHints hints = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Dimension size = this.getSize();
		Insets insets = this.getInsets();
		// The 2 subtracted here is the one-pixel margin on each side; every fill starts at insets
		// plus 1.
		int width = size.width - insets.left - insets.right - 2;
		int height = size.height - insets.top - insets.bottom - 2;
		if (total > 0) {
			int partWidth = firstPart * width / total;
			// Lavender is drawn only when the first part exceeds the other two combined, and green
			// then paints over its left portion.
			if (firstPart - secondPart - thirdPart > 0) {
				g2.setColor(TriviaGamePanel2.lavenderColor);
				WindowUtils.fillVerticalGradient(g2, insets.left + 1, insets.top + 1, partWidth, height, 0.25f);
			}

			partWidth = secondPart * width / total;
			g2.setColor(TriviaGamePanel2.greenColor);
			WindowUtils.fillVerticalGradient(g2, insets.left + 1, insets.top + 1, partWidth, height, 0.25f);

			// The red segment's left offset is the green segment's scaled width.
			int left = partWidth;
			partWidth = thirdPart * width / total;
			
			g2.setColor(TriviaGamePanel2.redColor);

			// when the last two parts make up the whole, fill to the right edge
			if (secondPart + thirdPart == total) {
				// Integer division can leave a gap. With width 100, total 3, green 1 and red 2,
				// green is 33 and red 66, ending at 99. This sets red to width minus 33, which is
				// 67, so it reaches the edge.
				partWidth = size.width - insets.right - 1 - insets.left - left - 1;
			}

			WindowUtils.fillVerticalGradient(g2, insets.left + left + 1, insets.top + 1, partWidth, height, 0.25f);
		}

		// Restores the caller's rendering hints so antialiasing does not leak into other painting.
		g2.setRenderingHints(hints);
	}

	/**
	 * The arguments map, in order, to total, firstPart, secondPart and thirdPart.
	 */
	public final void setProgress(int totalYourMana, int yourMana, int manaPart, int hp) {
		this.secondPart = manaPart;
		this.thirdPart = hp;
		this.total = totalYourMana;
		this.firstPart = yourMana;
		repaint();
	}
}
