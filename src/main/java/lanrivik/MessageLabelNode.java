/*
 * Draws its MessageLabel as a rounded box of the label's width and height, filled black at alpha
 * 200, with the label's text in yellow centred inside. Bounds come from the same size.
 */
package lanrivik;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;

/**
 * The scene graph node that displays the corresponding MessageLabel on the board panel. 
 * 
 */
final class MessageLabelNode extends SGLeaf {
	private MessageLabel label;
	
	MessageLabelNode(MessageLabel label) {
		this.label = label;
	}

	public final void paint(Graphics2D g) {
		// Fill round rectangle
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(0, 0, 0, 200));
		g.fillRoundRect(0, 0, label.width, label.height, 30, 30);
		
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(label.font);
		FontMetrics fm = g.getFontMetrics();
		// Horizontal centring: for the default width of 300 and a text 100 wide, x = (300 - 100) /
		// 2 = 100.
		int x = (label.width - fm.stringWidth(label.text)) / 2; 
		// Puts the baseline at half of height plus ascent, so the ascent band is centred; with
		// height 100 and ascent 24, y = 62.
		int y = (label.height + fm.getAscent()) / 2;
		g.setColor(Color.yellow);
		g.drawString(label.text, x, y);
	}

	public Rectangle2D getBounds(AffineTransform xform) {
		Rectangle2D bounds = new Rectangle2D.Double(0, 0, label.width, label.height);
		if (xform != null && !xform.isIdentity()) {
			bounds = xform.createTransformedShape(bounds).getBounds2D();
		}
		return bounds;
	}

	public void refresh() {
		repaint(false);
	}
}
