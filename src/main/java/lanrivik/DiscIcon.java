/*
 * Paints a 15-pixel disc in the given colour for Swing: a faint translucent ring, then an upper
 * and a lower band, each shaded vertically between a darker and a lighter form of that colour.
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

final class DiscIcon implements Icon {

  private Color color;

  public DiscIcon(Color color) {
    this.color = color;
  }

  public final int getIconHeight() {
    return 15;
  }

  public final int getIconWidth() {
    return 15;
  }

  public final void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics2D g2 = (Graphics2D)g;
    RenderingHints hints = g2.getRenderingHints();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setColor(new Color (0,0,0,50));
    g2.drawOval(x + 2, y + 2, 12, 12);
    Color tc = this.color;
    // hc moves each channel a fifth of the way toward 255, and sc takes a fifth away. A channel of
    // 100 gives 131 and 80, and alpha is kept.
    Color hc = new Color(tc.getRed() + (int)((255 - tc.getRed()) * .2f),
                         tc.getGreen() + (int)((255 - tc.getGreen()) * .2f),
                         tc.getBlue() + (int)((255 - tc.getBlue()) * .2f),
                         tc.getAlpha());
    Color sc = new Color(tc.getRed() - (int)(tc.getRed() * .2f),
                         tc.getGreen() - (int)(tc.getGreen() * .2f),
                         tc.getBlue() - (int)(tc.getBlue() * .2f),
                         tc.getAlpha());
    Shape clip = g2.getClip();
    g2.setPaint(new GradientPaint(0, y + 1, sc, 0, y + 6, hc));
    g2.clipRect(x + 1, y + 1, 13, 6);
    g2.fillOval(x + 1, y + 1, 13, 13);
    // The clip must be restored before the second clipRect, because clipRect intersects with the
    // current clip and the two bands do not overlap.
    g2.setClip(clip);
    g2.clipRect(x + 1, y + 1 + 6, 13, 7);
    g2.setPaint(new GradientPaint(0, y + 1 + 6, hc, 0, y + 13, sc));
    g2.fillOval(x + 1, y + 1, 13, 13);
    // Hints and clip are put back so the caller's Graphics is left as it was.
    g2.setRenderingHints(hints);
    g2.setClip(clip);
  }

}
