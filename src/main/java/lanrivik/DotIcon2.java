package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Icona che disegna un cerchio quando il flag 1 è attivo.
 */
public final class DotIcon2 implements Icon {

  /** 1 se cerchio. */
  private int flags;

  /** Altezza. */
  private int iconHeight = 11;

  /** Larghezza. */
  private int iconWidth = 11;

  /** 
   * Costruttore standard.
   * @param f il tipo di stampa
   */
  public DotIcon2(int f) {
    flags = f;
  }

  public final int getIconHeight() {
    return iconHeight;
  }

  public final int getIconWidth() {
    return iconWidth;
  }

  public final void paintIcon(Component c, Graphics og, int x, int y) {
    // The current hints are saved and restored at the end, so antialiasing does not leak into the
    // caller's painting.
    Graphics2D g = (Graphics2D) og;
    RenderingHints hints = g.getRenderingHints();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // ombra
    og.setColor(new Color(0, 0, 0, 150));
    // sistemo le posizioni
    x += 1;
    y += 1;
    int xm = iconWidth / 2;
    int ym = iconHeight / 2;
    // Only bit 1 of the flags is read; any other bits draw nothing.
    if ((flags & 1) != 0) {
      // stampo il cerchio
      og.drawOval(x + xm - 4, y + ym - 4, 8, 8);
    }
    g.setRenderingHints(hints);
  }

}
