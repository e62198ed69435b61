/*
 * Scene-graph leaf that draws a TextBanner2 as a translucent black rounded box with the banner
 * text centered in yellow. It reads the banner's width, height, font and text on each paint, so
 * changes show at the next repaint. getBounds reports the same box, mapped through any
 * non-identity transform.
 */
package lanrivik;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;

final class BannerLeaf2 extends SGLeaf {
    private TextBanner2 banner;
    BannerLeaf2(TextBanner2 b) {
    	super();
    	this.banner = b;
    }
    public final void paint(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0,0,0,200));
        g.fillRoundRect(0,0,banner.width,banner.height,30,30);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(banner.font);
        FontMetrics fm = g.getFontMetrics();
        // x centers the string horizontally; y adds the ascent so the baseline sits below the
        // middle, e.g. height 100 and ascent 20 give y = 60.
        int x=(banner.width-fm.stringWidth(banner.text))/2,
				y=(banner.height+fm.getAscent())/2;
        g.setColor(Color.yellow);
        g.drawString(banner.text, x,y);
    }


    public final Rectangle2D getBounds(AffineTransform a) {
        Shape s=null;
            s = new Rectangle2D.Double(0, 0, banner.width, banner.height);
        Rectangle2D r = null;
        // A null or identity transform returns the plain box.
        if (a != null && !a.isIdentity()) {
            s = a.createTransformedShape(s);
            r=s.getBounds2D();
        } else
            r = new Rectangle2D.Double(0, 0, banner.width, banner.height);
        return r;
    }

}
