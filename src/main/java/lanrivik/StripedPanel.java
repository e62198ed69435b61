/*
 * Paints the panel background as one-pixel horizontal stripes in colors from the look and feel's
 * color schemes, with an optional icon drawn at the bottom-right corner.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jvnet.substance.compat.SubstanceLookAndFeel;

/**
 * A panel that paints in alternating stripes.
 */
public class StripedPanel extends JPanel {
	@Override
	protected void paintComponent(Graphics g) {
		 
		// Stripe parity is based on root coordinates, so nearby striped panels line up; at a root
		// offset of y=3, local row 1 is root row 4 and gets a stripe.
		Point point = SwingUtilities.convertPoint(this, 0, 0, SwingUtilities.getRoot(this));
		Rectangle r = g.getClipBounds();
		// Without a clip, the whole panel is painted.
		if (r == null) {
			r = new Rectangle(0, 0, getWidth(), getHeight());
		}
		Color c = SubstanceLookAndFeel.getDefaultColorScheme().getExtraLightColor();
		Color c2 = SubstanceLookAndFeel.getActiveColorScheme().getExtraLightColor();
		c2 = new Color(c2.getRed(), c2.getGreen(), c2.getBlue(), 100);
		Icon icon = (Icon) getClientProperty(Strings.stripedPanelIconKey);
		g.setColor(c);
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(c2);
		for (int j = r.y; j < r.y + r.height; j++) {
			if (((j + point.y) % 2) == 0) {
				g.drawLine(r.x, j, r.x + r.width, j);
			}
		}
		Insets insets = getInsets();
		if (icon != null) {
			icon.paintIcon(this, g, getWidth() - icon.getIconWidth() - insets.right, getHeight()
					- icon.getIconHeight() - insets.bottom);
		}

	}
}
