/*
 * Draws up to nine seats in an 11x11 icon, solid for taken seats and outlined for free ones. A
 * static block precomputes a grid of cell rectangles for each capacity from 1 to 9; paintIcon
 * picks the grid for the player count and fills its first filledCount cells.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;

/** user player count icon used for request view. **/
public final class PlayerCountIcon2 implements Icon {

    /**
     * Each row holds the cell size followed by the cell offsets on one axis, e.g. the last row
     * gives 2-pixel cells at 1, 5 and 9.
     */
    private static final int[][] layouts = new int[][]{
        new int[]{10, 1},
        new int[]{4, 1, 7},
        new int[]{2, 1, 5, 9},
    };

    /**
     * Entry i gives the 1-based layout rows used for columns and rows at capacity i+1; e.g.
     * capacity 5 uses 2 columns by 3 rows, which is six cells.
     */
    private static final int[][] slotPairs = new int[][]{
        new int[]{1, 1},
        new int[]{1, 2},
        new int[]{2, 2},
        new int[]{2, 2},
        new int[]{2, 3},
        new int[]{2, 3},
        new int[]{3, 3},
        new int[]{3, 3},
        new int[]{3, 3}
    };

    private static final Rectangle[][] cellRects = new Rectangle[9][];

    static {
        for (int i = 0; i < 9; i++) {
            int[] pair = slotPairs[i];
            int[] xs = layouts[pair[0] - 1];
            int[] ys = layouts[pair[1] - 1];
            int w = xs[0];
            int h = ys[0];
            Rectangle[] rects = new Rectangle[(xs.length - 1) * (ys.length - 1)];
            cellRects[i] = rects;
            int index = 0;
            // Starting from the largest y offset makes cells fill the bottom row first, left to
            // right.
            for (int yi = ys.length - 1; yi > 0; yi--) {
                for (int xi = 1; xi < xs.length; xi++) {
                    rects[index] = new Rectangle(xs[xi], ys[yi], w, h);
                    index++;
                }
            }
        }
    }

  private int iconHeight = 11;
  private int iconWidth = 11;

    private int filledCount;

    private int playerCount;

    public PlayerCountIcon2() {}

    public final void setPlayerCount(int count) {
        this.playerCount = count;
    }

    public final void setFilledCount(int count) {
        this.filledCount = count;
    }

    @Override
    public final int getIconHeight() {
        return iconHeight;
    }

    @Override
    public final int getIconWidth() {
        return iconWidth;
    }

    @Override
    public final void paintIcon(Component c, Graphics g, int x, int y) {
        // make sure we are anti-aliasing
        Graphics2D g2 = (Graphics2D) g;
        RenderingHints oldHint = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g.setColor(new Color(0, 0, 0, 150));
        int n = playerCount;
        if (n > 9) {
            n = 9;
        }
        // playerCount must be at least 1; each grid has at least n cells.
        Rectangle[] rects = cellRects[n - 1];
        for (int i = 0; i < n; i++) {
            Rectangle rect = rects[i];
            if (i < filledCount) {
                // The fill is one pixel wider because drawRect spans width+1 by height+1 pixels,
                // which keeps filled and empty seats the same size.
                g.fillRect(x + rect.x, y + rect.y, rect.width + 1, rect.height + 1);
            } else {
                g.drawRect(x + rect.x, y + rect.y, rect.width, rect.height);
            }
        }

        g2.setRenderingHints(oldHint);
    }

}
