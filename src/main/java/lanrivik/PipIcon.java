/*
 * Draws up to nine small square pips, each filled or outlined, as an 11 by 11 icon. A static block
 * builds a rectangle grid for every pip count from 1 to 9 out of layouts and gridSpecs. paintIcon
 * picks the grid for the current count, fills the first filled pips and outlines the rest.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;

public final class PipIcon implements Icon {
	// Number of pips shown
	private int count;
	// Number of pips drawn filled, in layout order
	private int filled;

	// Pip layouts: unit size followed by the offsets of each pip
	final static private int[][] layouts = {
		{10, 1}, {4, 1, 7}, {2, 1, 5, 9}
	};
	/**
	 * Entry k gives the columns and rows for k+1 pips, each a 1-based index into layouts; three
	 * pips use {2,2}, a 2x2 grid of 4-pixel squares at offsets 1 and 7.
	 */
	final static private int[][] gridSpecs = { {1,1}, {1,2}, {2,2}, {2,2}, {2,3}, {2,3}, {3,3}, {3,3}, {3,3} };
	// Rectangles for each pip
	private static final Rectangle[][] pipRects;

	// Size
	private int iconWidth = 11;
	private int iconHeight = 11;

	private boolean inverted;

	
	// Build layout
	static { 
		pipRects = new Rectangle[9][];
		for(int size=0; size<9; size++) {
			int[] xCoordinates = layouts[gridSpecs[size][0] - 1];
			int[] yCoordinates = layouts[gridSpecs[size][1] - 1];
			int unitWidth = xCoordinates[0];
			int unitHeight = yCoordinates[0];
			Rectangle[] pipRectTemp = new Rectangle[(xCoordinates.length - 1) * (yCoordinates.length - 1)];
			int i = 0;                     
			// Rows run bottom to top, so three pips come out bottom-left, bottom-right, top-left,
			// and filled pips grow upward from the bottom.
			for(int y = yCoordinates.length - 1; y > 0; y--) {  // bottom to top order
				for(int x = 1; x < xCoordinates.length; x++) {
					pipRectTemp[i++] = new Rectangle(xCoordinates[x], yCoordinates[y], unitWidth, unitHeight);
				}
			}
			pipRects[size] = pipRectTemp;
		}
	}

	public final void setCount(int count) {
		this.count = count;
	}
	
	public final void setFilled(int filled) {
		this.filled = filled;
	}
	
	public final int getIconHeight() {
		return iconHeight;
	}

	public final int getIconWidth() {
		return iconWidth;
	}
	
	public final void setInverted(boolean inverted) {
		this.inverted = inverted;
	}
	
	public final void paintIcon(Component c, Graphics _g, int x, int y) {
		Graphics2D g = (Graphics2D)_g;
		RenderingHints hints = g.getRenderingHints();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (inverted)
			_g.setColor(new Color(255, 255, 255, 150));
		else
			_g.setColor(new Color(0, 0, 0, 150));
		
		// count must be at least 1, since zero would index pipRects at -1; counts above 9 are
		// clamped to 9.
		final int count = this.count > 9 ? 9 : this.count;
		Rectangle[] rects = pipRects[count - 1];
		for(int i = 0; i < count; i++) {
			final Rectangle rect = rects[i];
			// fillRect gets one extra pixel each way because drawRect covers width+1 by height+1
			// pixels, so filled and outlined pips are the same size.
			if (i < filled)
		      _g.fillRect(x + rect.x, y + rect.y, rect.width + 1, rect.height + 1);
			else
			  _g.drawRect(x + rect.x, y + rect.y, rect.width, rect.height);
		}
		
  	    g.setRenderingHints(hints);
	}
}
