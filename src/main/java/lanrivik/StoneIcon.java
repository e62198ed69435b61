/*
 * Icon with a fixed 11 by 11 size. paintIcon turns on antialiasing and sets a translucent black
 * with alpha 150, then puts back the rendering hints it found.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public final class StoneIcon implements Icon {

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;
        // The hints are copied first so the caller's Graphics gets its own antialiasing setting
        // back.
        RenderingHints hints = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0, 0, 0, 150));
        g2.setRenderingHints(hints);
    }
    
    private int width = 11, height = 11;
}
