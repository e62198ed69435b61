/*
 * Paints a flat green 700 by 700 square as the scene's backdrop, with bounds in the same unscaled
 * board units. The panel's scale transform stretches these units to the component's real size.
 */
package lanrivik;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;

final class BackgroundNode extends SGLeaf
{
	/**
	 * Basic constructor.
	 */
	BackgroundNode() 
	{
		super();
	}

	/**
	 * @see scenario.scenegraph.SGLeaf#paint(java.awt.Graphics2D)
	 */
	public final void paint(Graphics2D g2d)
	{
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// draw background rectangle
		g2d.setColor(new Color(70, 130, 70));
		// The rectangle covers the panel's whole logical board, so every seat and piece is drawn
		// over it.
		g2d.fillRect(0,0,700,700);
		
		// reset stroke
		g2d.setStroke(new BasicStroke(1));
	}

	/**
	 * @see scenario.scenegraph.SGLeaf#getBounds(AffineTransform)
	 */
	public final Rectangle2D getBounds(AffineTransform a)
	{
		Rectangle2D.Double r = new Rectangle2D.Double(0, 0, 700, 700);
		// With no transform or an identity transform, the plain rectangle is returned; otherwise
		// its transformed outline is measured, so a scale of 2 gives 1400 by 1400.
		if(a == null || a.isIdentity()) return r;
		else return a.createTransformedShape(r).getBounds2D();
	}
}
