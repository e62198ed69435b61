/*
 * Label that paints its text with antialiasing on, then restores the rendering hints it found so
 * later painting is unaffected.
 */
package lanrivik;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

final class AntialiasedLabel extends JLabel
{
	public final void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		RenderingHints hints = g2d.getRenderingHints();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		super.paintComponent(g);

		g2d.setRenderingHints(hints);
	}
}
