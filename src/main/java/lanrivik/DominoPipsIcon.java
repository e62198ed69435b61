/*
 * An 11 by 11 icon that draws one 5 by 5 square per pip, filling the first litCount squares and
 * outlining the rest. DominoRequestRenderer uses it to show players present out of the maximum.
 * Counts of two and three have their own layouts, and every other count takes squares from a
 * four-corner layout in order.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Domino Pips Icon.
 */
public final class DominoPipsIcon implements Icon {

    private int iconHeight = 11;
    private int iconWidth = 11;
    private int pipCount;
    private int litCount;

    public DominoPipsIcon(int pipCount, int litCount) {
        this.pipCount = pipCount;
        this.litCount = litCount;
    }

    public final int getIconHeight() {
        return iconHeight;
    }

    public final int getIconWidth() {
        return iconWidth;
    }

    public final void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D graphics = (Graphics2D) g;
        // Saved so the antialiasing turned on here can be put back for the caller's later
        // painting.
        RenderingHints original = graphics.getRenderingHints();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0, 0, 0, 150));
        // Order is bottom-left, bottom-right, top-right, top-left; pips3 puts its first square at
        // the bottom middle, and each table has four slots, so pipCount should be at most 4.
        Rectangle[] pips = new Rectangle[] {
                new Rectangle(x + 1, y + 7, 5, 5),
                new Rectangle(x + 7, y + 7, 5, 5),
                new Rectangle(x + 7, y + 1, 5, 5),
                new Rectangle(x + 1, y + 1, 5, 5) };
        Rectangle[] pips3 = new Rectangle[] {
                new Rectangle(x + 4, y + 7, 5, 5),
                new Rectangle(x + 7, y + 1, 5, 5),
                new Rectangle(x + 1, y + 1, 5, 5), null };
        Rectangle[] pips2 = new Rectangle[] {
                new Rectangle(x + 1, y + 7, 5, 5),
                new Rectangle(x + 7, y + 1, 5, 5), null, null };
        for (int i = 0; i < pipCount; i++) {
            Rectangle r = null;
            if (pipCount == 2) {
                r = pips2[i];
            } else if (pipCount == 3) {
                r = pips3[i];
            } else {
                r = pips[i];
            }
            // Pips from litCount onward are outlined; for example pipCount 3 and litCount 1 fills
            // the bottom-middle square and outlines the two top ones.
            if (i >= litCount) {
                // drawRect covers width plus one pixels, so subtracting one makes the outline span
                // the same 5 by 5 area as the fill.
                g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            } else {
                graphics.fill(r);
            }
        }
        graphics.setRenderingHints(original);
    }

}
