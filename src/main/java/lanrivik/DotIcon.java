/*
 * Paints up to nine small squares as an 11 by 11 icon, arranged in a grid picked by the dot count,
 * with the first filledCount squares solid and the rest outlined. A static block builds one
 * rectangle array per count, and paintIcon uses the array for the current count, so the setters
 * take effect on the next paint.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;

public final class DotIcon implements Icon {
  /**
   * Each row starts with a cell size followed by cell offsets: one 10-pixel cell, two 4-pixel
   * cells at 1 and 7, or three 2-pixel cells at 1, 5 and 9.
   */
  private static final int layouts[][] = { { 10, 1 }, { 4, 1, 7 }, { 2, 1, 5, 9 } };
  /**
   * Entry i gives the column and row layouts (1-based into layouts) for i + 1 dots; four dots use
   * {2,2}, a 2 by 2 grid of 4-pixel cells.
   */
  private static final int slots[][] = { { 1, 1 }, { 1, 2 }, { 2, 2 }, { 2, 2 }, { 2, 3 },
      { 2, 3 }, { 3, 3, }, { 3, 3, }, { 3, 3, } };
  private static final Rectangle[][] cellRects = new Rectangle[9][];

  static {
    for (int i = 0; i < 9; i++) {
      int[] slot = slots[i];
      int[] xcoord = layouts[slot[0] - 1];
      int[] ycoord = layouts[slot[1] - 1];
      int dim = xcoord[0];
      int dim2 = ycoord[0];
      Rectangle[] rects = new Rectangle[(xcoord.length - 1) * (ycoord.length - 1)];
      int index = 0;
      // Rows are walked from the last offset up, so the first dots fill the bottom row left to
      // right; for four dots the order is (1,7), (7,7), (1,1), (7,1).
      for (int y = ycoord.length - 1; y > 0; y--)
        for (int x = 1; x < xcoord.length; x++)
          rects[index++] = new Rectangle(xcoord[x], ycoord[y], dim, dim2);
      cellRects[i] = rects;
    }
  }

  private int width = 11;
  private int height = 11;
  private int filledCount;
  private int dotCount;

  public DotIcon() {
    super();
  }

  public void setDotCount(int dotCount) {
    this.dotCount = dotCount;
  }

  public void setFilledCount(int filledCount) {
    this.filledCount = filledCount;
  }

  @Override
  public int getIconHeight() {
    return height;
  }

  @Override
  public int getIconWidth() {
    return width;
  }

  @Override
  public void paintIcon(Component comp, Graphics g, int x, int y) {
    Graphics2D g2 = (Graphics2D) g;
    RenderingHints hints = g2.getRenderingHints();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(new Color(0, 0, 0, 150));

    // dotCount must be at least 1, since count - 1 indexes cellRects; counts above 9 draw nine
    // squares.
    int count = dotCount > 9 ? 9 : dotCount;
    Rectangle[] rects = cellRects[count - 1];
    for (int i = 0; i < count; i++) {
      Rectangle rect = rects[i];
      if (i < filledCount) {
        // One pixel larger because drawRect's outline spans width + 1 pixels, so filled and empty
        // squares cover the same area.
        g.fillRect(x + rect.x, y + rect.y, rect.width + 1, rect.height + 1);
      } else {
        g.drawRect(x + rect.x, y + rect.y, rect.width, rect.height);
      }
    }

    // Restores the saved hints so the caller's graphics keeps its own antialiasing setting.
    g2.setRenderingHints(hints);
  }
}
