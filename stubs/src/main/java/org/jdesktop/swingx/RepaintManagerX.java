/*
 * Replacement of SwingX 0.9.3's org.jdesktop.swingx.RepaintManagerX, which JXPanel.setAlpha
 * installs as the repaint manager: the jar's class asks Container.getPeer(), gone since Java 9, so
 * every repaint failed once a panel faded. Same behaviour, with isDisplayable() for the peer test:
 * a region inside a translucent (or non-opaque) JXPanel is repainted from that panel.
 */
package org.jdesktop.swingx;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

@TranslucentRepaintManager
public class RepaintManagerX extends RepaintManager {

    public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
        Rectangle dirty = getDirtyRegion(c);
        if (dirty.width == 0 && dirty.height == 0) {
            int dx = c.getX();
            int dy = c.getY();
            Container parent = c.getParent();
            while (parent instanceof JComponent) {
                if (!parent.isVisible() || !parent.isDisplayable())
                    return;
                if (parent instanceof JXPanel
                        && (((JXPanel) parent).getAlpha() < 1f || !parent.isOpaque())) {
                    x += dx;
                    y += dy;
                    dx = dy = 0;
                    c = (JComponent) parent;
                }
                dx += parent.getX();
                dy += parent.getY();
                parent = parent.getParent();
            }
        }
        super.addDirtyRegion(c, x, y, w, h);
    }
}
