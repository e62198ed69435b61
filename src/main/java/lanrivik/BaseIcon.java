package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A 16-pixel rounded cell in one colour, as the request list paints a request; subclasses paint
 * their overlay on top after calling super.paintIcon.
 */
public class BaseIcon implements Icon {

	private Color color;

	public BaseIcon(Color color) {
		this.color = color;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Lighter at the top, darker at the bottom.
		g2d.setPaint(new GradientPaint(x, y, color.brighter(), x, y + 15, color.darker()));
		g2d.fillRoundRect(x, y, 15, 15, 5, 5);
		g2d.setColor(new Color(0, 0, 0, 30));
		g2d.drawRoundRect(x, y, 14, 14, 5, 5);
		g2d.dispose();
	}

	public int getIconWidth() {
		return 16;
	}

	public int getIconHeight() {
		return 16;
	}
}
