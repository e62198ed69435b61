/*
 * Draws a small grid of up to nine square dots, filling the first few and outlining the rest. A
 * static block lays out the dot rectangles once for every count from 1 to 9. Callers set the count
 * and the filled count, then Swing calls paintIcon, which picks the precomputed layout and draws
 * it.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;

public final class DotCountIcon implements Icon {
  // Each layout: dot size first, then the offsets of the dots along one axis
  private static final int[][] layouts = {{10, 1}, {4, 1, 7}, {2, 1, 5, 9}};
  /**
   * Entry i gives, for count i+1, the number of columns and then the number of rows; each number
   * picks the layout with that many offsets.
   */
  private static final int[][] layoutPairs = { {1, 1}, {1, 2}, {2, 2}, {2, 2}, {2, 3}, {2, 3}, {3, 3}, {3, 3}, {3, 3}};
  private static final Rectangle rectangles[][] = new Rectangle[9][];
  /**
   * The 11×11 size covers the widest layout: offset 1 plus dot size 10.
   */
  private int iconWidth  = 11, iconHeight = 11;
  private int count, filledCount;

  // Precomputes the dot rectangles for every count from 1 to 9
  static {
    // Example for count 5: pair {2,3} gives x offsets 1 and 7 with width 4, and y offsets 1, 5 and
    // 9 with height 2, so 6 rectangles; paintIcon uses the first 5.
    for(int i = 0; i < 9; i++) {

      int[] xcut = layouts[layoutPairs[i][0] - 1];
      int[] ycut = layouts[layoutPairs[i][1] - 1];

      int w = xcut[0], h = ycut[0];

      Rectangle[] r = new Rectangle[(xcut.length - 1) * (ycut.length - 1)];

      int index = 0;

      // Rows run from the largest y offset down, so the first dots, and thus the filled ones, sit
      // at the bottom.
      for(int j = ycut.length-1; j > 0; j--) {
        for(int k = 1; k < xcut.length; k++) {
          r[index] = new Rectangle(xcut[k],ycut[j],w,h);
          index++;
        }
      }

      rectangles[i] = r;

    }
  }

  public final void setCount(int count) {
    this.count = count;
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

  public final void paintIcon(Component component, Graphics g, int x, int y) {
    Graphics2D g2 = (Graphics2D) g;
    // The hints are saved so that turning on antialiasing here does not carry over to later
    // painting with the same Graphics.
    RenderingHints oldRenderingHints = g2.getRenderingHints();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(new Color(0, 0, 0, 150));

    int coinNum;
    // Counts above 9 are drawn as 9 dots; the count must be at least 1, because count − 1 indexes
    // the table.
    if(count > 9)
      coinNum = 9;
    else
      coinNum = count;

    Rectangle[] r = rectangles[coinNum - 1];

    for(int j = 0; j < coinNum; j++) {
      Rectangle coin = r[j];
      // Filled dots get one extra pixel in each direction so they cover the same area as the
      // outline drawn by drawRect.
      if(j < filledCount)
        g.fillRect(x+coin.x, y + coin.y, coin.width + 1, coin.height + 1);
      else
        g.drawRect(x+coin.x, y + coin.y, coin.width, coin.height);
    }

    g2.setRenderingHints(oldRenderingHints);
  }
}
