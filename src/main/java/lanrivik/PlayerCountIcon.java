/*
 * Paints an 11-pixel icon with one box per seat, up to nine. The first filledCount boxes are
 * filled and the rest are outlined; callers set both counts before each paint.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;

public final class PlayerCountIcon implements Icon {
  /**
   * Each row splits one axis: the first value is the cell size and the rest are cell start
   * offsets, so {4, 1, 7} gives two size-4 cells at 1 and 7.
   */
  private static final int splitPoints[][] = {
    {10, 1},
    {4, 1, 7},
    {2, 1, 5, 9},
  };
  /**
   * Entry i gives {columns, rows} for i+1 seats; 5 seats use a 2x3 grid whose sixth cell is never
   * drawn.
   */
  private static final int layouts[][] = {
    {1, 1},
    {1, 2},
    {2, 2},
    {2, 2},
    {2, 3},
    {2, 3},
    {3, 3},
    {3, 3},
    {3, 3},
  };
  private static final Rectangle cellRects[][] = new Rectangle[9][];
  static {
    for (int i = 0; i < 9; i++) {
      int[] lay = layouts[i];
      int[] horizontal = splitPoints[lay[0] - 1];
      int[] vertical = splitPoints[lay[1] - 1];
      int width = horizontal[0];
      int height = vertical[0];
      Rectangle[] rs = new Rectangle[(horizontal.length - 1)*(vertical.length - 1)];
      int idx = 0;
      // Rows are walked from the largest offset down, so cells fill the bottom row first, left to
      // right.
      for (int y = vertical.length - 1; y > 0; y--) {
        for (int x = 1; x < horizontal.length; x++) {
          rs[idx] = new Rectangle(horizontal[x], vertical[y], width, height);
          idx++;
        }
      }
      cellRects[i] = rs;
    }
  }

  private int iconHeight = 11;
  private int iconWidth = 11;
  private int cardCount;
  private int filledCount;

  public final void setCardCount(int cardCount) {
    this.cardCount = cardCount;
  }

  public final void setFilledCount(int filledCount) {
    this.filledCount = filledCount;
  }

  public final int getIconHeight() {
    return iconHeight;
  }

  public final int getIconWidth() {
    return iconWidth;
  }

  public final void paintIcon(Component c, Graphics _g, int x, int y) {
    Graphics2D g = (Graphics2D)_g;
    RenderingHints old = g.getRenderingHints();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(new Color(0, 0, 0, 150));
    // Counts above 9 draw 9 boxes; a count below 1 has no layout.
    int cards = cardCount>9?9:cardCount;
    Rectangle[] rs = cellRects[cards - 1];
    for (int i = 0; i < cards; i++) {
      Rectangle r = rs[i];
      if (i < filledCount) {
        // drawRect spans width+1 pixels, so filled boxes get one extra pixel to match the
        // outlines.
        g.fillRect(x + r.x, y + r.y, r.width + 1, r.height + 1);
      } else {
        g.drawRect(x + r.x, y + r.y, r.width, r.height);
      }
    }
    g.setRenderingHints(old);
  }
}
