/*
 * Vertical bar that fills from the bottom in proportion to value over maximum, colored green, gold
 * or red by how large value is; TimerPanel sets value in milliseconds and repaints it.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.UIManager;

final class GaugeBar extends JComponent
{
	public GaugeBar()
	{
		setBorder(UIManager.getBorder(Keys.gaugeBorder));
	}

	public final void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;
		RenderingHints hints = g2d.getRenderingHints();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Dimension size = getSize();
		Insets insets = getInsets();

		// The extra 2 pixels leave a 1-pixel gap inside the border on each side.
		int width = size.width - insets.left - insets.right - 2;
		int height = size.height - insets.top - insets.bottom - 2;
		int fillHeight;

		// Example: height 50, value 3000 and maximum 10000 give a 15-pixel fill; a maximum of 0 or
		// less gives no fill.
		fillHeight = maximum > 0 ? (height * value / maximum) : 0;


		// Above 2000 is green, 1001 to 2000 gold, 1 to 1000 red; 0 or less draws nothing.
		if (value>2000)
		{
			g2d.setColor(TriviaGamePanel2.greenTextColor);
			WindowUtils.fillHorizontalGradient(g2d,insets.left + 1, insets.top + height - fillHeight + 1, width, fillHeight);
		}
		else if (value>1000)
		{
			g2d.setColor(TriviaGamePanel2.goldColor);
			WindowUtils.fillHorizontalGradient(g2d,insets.left + 1, insets.top + height - fillHeight + 1, width, fillHeight);
		}
		else if (value>0)
		{
			g2d.setColor(TriviaGamePanel2.redTextColor);
			WindowUtils.fillHorizontalGradient(g2d,insets.left + 1, insets.top + height - fillHeight + 1, width, fillHeight);
		}

		g2d.setRenderingHints(hints);
	}
		
	int value;
	int maximum;
}
