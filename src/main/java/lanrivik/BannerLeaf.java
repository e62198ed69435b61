/*
 * Paints a 500 by 200 translucent black rounded panel with the owning TextBanner's text centered
 * in yellow, reading the text and font again on every paint; getBounds reports the same box,
 * transformed when a non-identity transform is given.
 */
package lanrivik;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;

final class BannerLeaf extends SGLeaf {

	private TextBanner owner;

	BannerLeaf(TextBanner o) {
		this.owner = o;
	}

	@Override
	public final void paint(Graphics2D graphics2d) {
		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2d.setColor(new Color(0, 0, 0, 200));
		graphics2d.fillRoundRect(0, 0, 500, 200, 30, 30);
		graphics2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics2d.setFont(owner.font);
		FontMetrics fm = graphics2d.getFontMetrics();
		int w = fm.stringWidth(owner.text);
		int x = (500 - w) / 2;
		// Half of the height plus the ascent centers the glyph ascent vertically; e.g. an ascent
		// of 40 gives a baseline of (200 + 40) / 2 = 120.
		int y = (200 + fm.getAscent()) / 2;
		graphics2d.setColor(Color.yellow);
		graphics2d.drawString(owner.text, x, y);
	}

	@Override
	public final Rectangle2D getBounds(AffineTransform t) {
		Rectangle2D bb = new Rectangle2D.Double(0, 0, 500, 200);
		if (t != null && !t.isIdentity()) {
			bb = t.createTransformedShape(bb).getBounds2D();
		}
		return bb;
	}
}
