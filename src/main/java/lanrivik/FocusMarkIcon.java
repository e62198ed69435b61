/*
 * Paints an 11x11 icon in translucent black whose flag bits choose the marks: bit 1 adds a small
 * triangle in each of the four corners, bit 2 a small circle in the middle. Antialiasing is turned
 * on for the drawing, and the caller's rendering hints are restored at the end.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public final class FocusMarkIcon implements Icon {
  private int height = 11, width = 11, flags;

  public FocusMarkIcon(int type) {
    flags = type;
  }

  public final int getIconHeight() {
    return height;
  }

  public final int getIconWidth() {
    return width;
  }

  public final void paintIcon(Component c, Graphics graphicss, int n, int n2) {
    Graphics2D g2;
    // Saves the caller's hints so they can be put back after drawing.
    RenderingHints h = (g2 = (Graphics2D) graphicss).getRenderingHints();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    graphicss.setColor(new Color(0, 0, 0, 150));
    // n3,n4 is the top-left corner one pixel inside the paint origin, and n7,n8 is the opposite
    // corner, e.g. n = 0 gives n3 = 1 and n7 = 11.
    int n3 = n + 1, n4 = n2 + 1, n5 = width / 2, n6 = height / 2, n7 = n3
        + (width - 1), n8 = n4 + (height - 1);
    // bit 1: corner triangles
    if ((flags & 1) != 0) {
      graphicss.drawLine(n3, n4, n3 + 3, n4);
      graphicss.drawLine(n3, n4, n3, n4 + 3);
      graphicss.drawLine(n3, n4 + 3, n3 + 3, n4);
      graphicss.drawLine(n3, n8, n3, n8 - 3);
      graphicss.drawLine(n3, n8, n3 + 3, n8);
      graphicss.drawLine(n3 + 3, n8, n3, n8 - 3);
      graphicss.drawLine(n7, n8, n7, n8 - 3);
      graphicss.drawLine(n7, n8, n7 - 3, n8);
      graphicss.drawLine(n7 - 3, n8, n7, n8 - 3);
      graphicss.drawLine(n7, n4, n7 - 3, n4);
      graphicss.drawLine(n7, n4, n7, n4 + 3);
      graphicss.drawLine(n7 - 3, n4, n7, n4 + 3);
    }
    // bit 2: small circle in the center
    if ((flags & 2) != 0)
      graphicss.drawOval(n3 + n5 - 2, n4 + n6 - 2, 4, 4);
    // Restores the saved hints so antialiasing does not carry over to later painting with the same
    // Graphics.
    g2.setRenderingHints(h);
  }
}
