/*
 * Draws a MessageBox as a translucent dark rounded rectangle of the box's width and height, with
 * its text centered in yellow. Every value is read from the box at each paint, so a change shows
 * on the next repaint.
 */
package lanrivik;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;

final class MessageBoxPainter extends SGLeaf {
	private MessageBox owner;

	MessageBoxPainter(MessageBox owner) {
		super();
		this.owner = owner;
	}

	public final void paint(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(0, 0, 0, 200));
		g.fillRoundRect(0, 0, owner.width, owner.height,
				30, 30);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(owner.font);
		FontMetrics fm = g.getFontMetrics();
		// Centers the string horizontally: with the default width of 300 and a string 100 pixels
		// wide, x = 100. The baseline y places the ascent about the vertical middle.
		int x = (owner.width - fm.stringWidth(owner.text)) / 2;
		int y = (owner.height + fm.getAscent()) / 2;
		g.setColor(Color.yellow);
		g.drawString(owner.text, x, y);
	}

	public final Rectangle2D getBounds(AffineTransform transform) {
		Rectangle2D range = new Rectangle2D.Double(0, 0, owner.width,
				owner.height);
		if (transform != null && !transform.isIdentity())
			range = transform.createTransformedShape(range).getBounds2D();
		return range;
	}
}
