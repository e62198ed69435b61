package lanrivik;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;

import org.jdesktop.swingx.JXHeader;

final class ClippedHeader extends JXHeader
{
  @Override
  public final void paintComponent(Graphics g)
  {
    Shape oldClip = g.getClip();
    Area clip = new Area(oldClip);
    // Takes the top-left and top-right corner pixels out of the clip, so the header leaves those
    // two pixels unpainted.
    clip.subtract(new Area(new Rectangle(0, 0, 1, 1)));
    clip.subtract(new Area(new Rectangle(getWidth() - 1, 0, 1, 1)));
    g.setClip(clip);
    super.paintComponent(g);
    // Restores the caller's clip for painting that follows.
    g.setClip(oldClip);      
  }
}
