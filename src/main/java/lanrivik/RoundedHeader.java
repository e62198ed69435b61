/*
 * A JXHeader that paints with its top-left and top-right corner pixels clipped out, leaving them
 * unpainted, and then restores the original clip.
 */
package lanrivik;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;

import org.jdesktop.swingx.JXHeader;

final class RoundedHeader extends JXHeader
{
	@Override
	public final void paintComponent(Graphics g)
	{
		Shape s = g.getClip();
		Area a = new Area(s);
		a.subtract(new Area(new Rectangle(0, 0, 1, 1)));
		a.subtract(new Area(new Rectangle(getWidth() - 1, 0, 1, 1)));
		g.setClip(a);
		super.paintComponent(g);
		// The original clip is put back because the same Graphics is used for the painting that
		// follows.
		g.setClip(s);
	}
}
