/*
 * Paints the speech bubble from the geometry, text and fonts held in its PlayerBubble, centred on
 * the local origin. A rounded body and a triangular tail are merged into one Area. The tail's
 * direction depends on the seat index. The Area is then filled as a shadow, a translucent body and
 * a black outline, and one or two centred text lines are drawn on top.
 */
package lanrivik;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import scenario.scenegraph.SGLeaf;

final class BubbleNode extends SGLeaf
{
	private PlayerBubble i;
	
	BubbleNode(PlayerBubble i) 
	{
		super();
		this.i = i;
	}

	/**
	 * @see scenario.scenegraph.SGLeaf#paint(java.awt.Graphics2D)
	 */
	public final void paint(Graphics2D g2d)
	{
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// draw main bubble
		Area area;
		// The body is shortened by the tail height and shifted half of it toward the tail. With
		// the defaults (height 150, tail 60), the body spans y -45 to 45, leaving 30 units on each
		// side for the tail.
		RoundRectangle2D.Double bubble = new RoundRectangle2D.Double(
				-i.width/2,
				-i.height/2 + i.tailHeight/2,
				i.width,
				i.height - i.tailHeight,
				50,
				50);
		area = new Area(bubble);
		
		// draw tail
		int py, heightm;
		// Seats 0 and 1 get a downward tail whose base sits on the body's lower edge at y 45, with
		// the tip at 75; other seats mirror this upward.
		if(i.playerIdx == 0 || i.playerIdx == 1)
		{
			py = i.height/2 - i.tailHeight/2;
			heightm = i.tailHeight/2;
		}
		else
		{
			py = -i.height/2 + i.tailHeight/2;
			heightm = -i.tailHeight/2;
		}
		int px, backPx;
		// Seats 0 and 3 put the tip at x -40, to the left; others put it at 40.
		if(i.playerIdx == 0 || i.playerIdx == 3)
		{
			px = -i.tailTipX;
			backPx = -i.tailBaseX;
		}
		else
		{
			px = i.tailTipX;
			backPx = i.tailBaseX;
		}
		GeneralPath tail;
		(tail = new GeneralPath()).moveTo(0 - backPx, py);
		tail.lineTo(px, py + heightm);
		tail.lineTo(backPx, py);
		tail.lineTo(0 - backPx, py);
		tail.closePath();
		area.add(new Area(tail));
		
		// draw shadow
		g2d.setColor(new Color(0, 0, 0, 50));
		// The shadow is filled first, offset down and right, so the body fill then covers all of
		// it except a rim.
		g2d.fill(AffineTransform.getTranslateInstance(
					i.shadowOffset,
					i.shadowOffset).createTransformedShape(area));
		
		// fill bubble
		g2d.setColor(new Color(255, 240, 230, 200));
		g2d.fill(area);
		
		// draw lines
		g2d.setColor(Color.BLACK);
		g2d.draw(area);
		
		// draw text
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setFont(i.textFont);
		FontMetrics fm = g2d.getFontMetrics();
		int pwidth = fm.stringWidth(i.text);
		// This reduces to about -pwidth/2, which centres the text on the origin.
		int x = (i.width - pwidth)/2 - i.width/2;
		int y = (i.height + fm.getAscent())/2 - i.height/2;
		g2d.setColor(Color.BLACK);
		if(i.comment != null) {
			g2d.drawString(i.text, x, y - fm.getHeight()/2);
			g2d.setFont(i.commentFont);
			fm = g2d.getFontMetrics();
			pwidth = fm.stringWidth(i.comment);
			x = (i.width - pwidth)/2 - i.width/2;
			// With a comment, the two lines are moved half a line height apart around the centre
			// baseline.
			g2d.drawString(i.comment, x, y + fm.getHeight()/2);
		} else
			g2d.drawString(i.text, x, y);
	}

	/**
	 * @see scenario.scenegraph.SGLeaf#getBounds(java.awt.geom.AffineTransform)
	 */
	public final Rectangle2D getBounds(AffineTransform a)
	{
		// The box is widened and heightened by the shadow offset so the shifted shadow is included
		// in repaints.
		Rectangle2D.Double r = new Rectangle2D.Double(-i.width/2, -i.height/2, i.width + i.shadowOffset, i.height + i.shadowOffset);
		if(a == null || a.isIdentity())
			return r;
		else
			return a.createTransformedShape(r).getBounds2D();
	}
	
	public final void refresh()
	{
		repaint(false);
	}
}
