/*
 * Draws a small grid of up to nine cells, one per seat, with the first filledCount cells solid and
 * the rest outlined. The cell layouts are computed once in the static block from the column and
 * row tables.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;

public final class PlayerCountIcon3
  implements Icon
{
  // per column/row count: cell size followed by the cell offsets
  private static final int[][] dotGroups = { { 10, 1 }, { 4, 1, 7 }, { 2, 1, 5, 9 } };
  
  /**
   * Columns and rows for one to nine seats, indexed by the seat count minus one.
   */
  private static final int[][] groupShapes = {
    { 1, 1 }, { 1, 2 }, { 2, 2 }, { 2, 2 }, { 2, 3 }, { 2, 3 }, { 3, 3 }, { 3, 3 }, { 3, 3 } };
  // cell rectangles for one to nine seats
  private static final Rectangle[][] dotRects = new Rectangle[9][];
  
  static
  {
    // Example for five seats: shape {2, 3} takes width 4 at x 1 and 7, and height 2 at y 1, 5 and
    // 9, giving six cells of which only five are drawn.
    for (int k = 0; k < 9; k++)
    {
      int[] coordY = groupShapes[k];
      int[] shapeX = dotGroups[(coordY[0] - 1)];
      int[] shapeY = dotGroups[(coordY[1] - 1)];
      int shapeWidth = shapeX[0];
      int shapeHeight = shapeY[0];
      Rectangle[] group = new Rectangle[(shapeX.length - 1) * (shapeY.length - 1)];
      int n = 0;
      // Rows run from the last offset back to the first, so cells fill the bottom row first, left
      // to right.
      for (int m = shapeY.length - 1; m > 0; m--)
      {
        for (int i = 1; i < shapeX.length; i++)
        {
          group[n] = new Rectangle(shapeX[i], shapeY[m], shapeWidth, shapeHeight);
          n++;
        }
      }
      dotRects[k] = group;
    }
  }
  
  private int iconHeight = 11;
  private int iconWidth = 11;
  private int dotCount;
  private int filledCount;
  
  public final void setDotCount(int ct)
  {
    dotCount = ct;
  }
  
  public final void setFilledCount(int ct)
  {
    filledCount = ct;
  }
  
  public final int getIconHeight()
  {
    return iconHeight;
  }
  
  public final int getIconWidth()
  {
    return iconWidth;
  }
  
  public final void paintIcon(Component comp, Graphics g, int x, int y)
  {
    Graphics2D g2d = (Graphics2D)g;
    RenderingHints old = g2d.getRenderingHints();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
      RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(new Color(0, 0, 0, 150));
    int dct = dotCount;
    if (dct > 9) {
      dct = 9;
    }
    // A dotCount above nine is drawn as nine; it must be at least one, because the layout is
    // looked up at dct - 1.
    Rectangle[] group = dotRects[(dct - 1)];
    for (int i = 0; i < dct; i++)
    {
      Rectangle r = group[i];
      if (i < filledCount) {
        // The extra pixel makes a filled cell match an outlined one, since drawRect covers width +
        // 1 by height + 1 pixels.
        g.fillRect(x + r.x, y + r.y, r.width + 1, r.height + 1);
      } else {
        g.drawRect(x + r.x, y + r.y, r.width, r.height);
      }
    }
    // Restores the caller's hints so antialiasing does not carry into later painting.
    g2d.setRenderingHints(old);
  }
}
