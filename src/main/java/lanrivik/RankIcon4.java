/*
 * Paints a fixed 8x14 confidence bar: a faint translucent shadow, then a vertical gradient in the
 * rank's color.
 */
package lanrivik;

import base.Const;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * A small colored bar showing a confidence rank.
 */
public final class RankIcon4 implements Icon {
    private Color color;

    public RankIcon4(Const.ConfidenceRank status) {
        // Looks up the color by enum ordinal, so the table needs an entry for every rank.
        this.color = Resources.statusColors[status.ordinal()];
    }

    @Override
    public final int getIconHeight() {
        return 14;
    }

    @Override
    public final int getIconWidth() {
        return 8;
    }

    @Override
    public final void paintIcon(Component component, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;
        g.setColor(new Color(0, 0, 0, 50));
        // Drawn before the bar so the bar, one pixel up-left, leaves only the shadow's right
        // column and bottom row showing.
        g.fillRect(x + 2, y + 2, 5, 12);
        g.setColor(this.color);
        WindowUtils.fillVerticalGradient(g2, x + 1, y + 1, 5, 12, 0.2F);
    }
}
