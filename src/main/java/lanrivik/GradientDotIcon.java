/*
 * Paints a 15-pixel shaded dot in the given colour. It adds a faint dark outline offset by one
 * pixel as a shadow, then fills a 13-pixel circle in two clipped halves. The top half shades from
 * darker to lighter and the bottom half back to darker. The caller's clip and rendering hints are
 * restored afterwards.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.Icon;

final class GradientDotIcon implements Icon {
	private Color color;
	
	
	public GradientDotIcon(Color color){
		super();
		this.color = color;
	}

	public final int getIconHeight() {
		return 15;
	}

	public final int getIconWidth() {
		return 15;
	}
	
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D)g;
		RenderingHints rh =  g2d.getRenderingHints();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2d.setColor(new Color(0,0,0,50));
		g2d.drawOval( x + 2,
					  y + 2,
					  12,
					  12 );
		
		//Compute a gradient version from the normal color.
		Color color1 = this.color;
		// Lighter shade, 20% of the way toward 255 per channel; red 100 becomes
		// 100+(int)(155*0.2)=131. Alpha is kept.
		Color color2 = new Color(
				color1.getRed()   + (int)((255 - color1.getRed()  ) * 0.2F),
				color1.getGreen() + (int)((255 - color1.getGreen()) * 0.2F),
				color1.getBlue()  + (int)((255 - color1.getBlue() ) * 0.2F),
				(int)color1.getAlpha());
		// Darker shade, 20% lower per channel; red 100 becomes 80.
		Color color3 = new Color(
				color1.getRed()   - (int)(color1.getRed()   * 0.2F),
				color1.getGreen() - (int)(color1.getGreen() * 0.2F),
				color1.getBlue()  - (int)(color1.getBlue()  * 0.2F),
				(int)color1.getAlpha());
		
		Shape clipShape = g2d.getClip();

		
		g2d.setPaint(new GradientPaint(0, y+1, color3, 0, y+6, color2));
		g2d.clipRect(x + 1,y + 1, 13, 6);
		g2d.fillOval( x + 1,
					  y + 1,
					  13,
					  13);
		// clipRect intersects with the current clip, so the original clip must be restored before
		// the bottom half or that half would be clipped away.
		g2d.setClip(clipShape);

		// The bottom band starts at y+7 and is seven rows tall, meeting the top band's six rows to
		// cover the whole 13-pixel circle.
		g2d.clipRect(x + 1,y + 1 + 6, 13, 7);
		g2d.setPaint(new GradientPaint(0, y + 1 + 6, color2, 0, y+13, color3));
		g2d.fillOval( x + 1,
					  y + 1,
					  13,
					  13);
		
		g2d.setRenderingHints(rh);
		g2d.setClip(clipShape);
	}
}
