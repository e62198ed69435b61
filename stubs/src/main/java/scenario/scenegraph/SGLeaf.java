/*
 * Stand-in for SGLeaf of the Scenario scene graph (scenario.scenegraph), which no registry
 * serves: a node that paints itself. Subclasses write paint(Graphics2D), called with a copy
 * of the panel's Graphics2D already carrying the transforms above the leaf, and
 * getBounds(AffineTransform); a point is on the leaf when its bounds hold it.
 */
package scenario.scenegraph;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

public abstract class SGLeaf extends SGNode {

    public SGLeaf() {
    }

    public abstract void paint(Graphics2D g);

    /** Asks the owning panel to repaint (the flag tells whether the bounds changed). */
    public void repaint(boolean boundsChanged) {
        repaint();
    }

    boolean contains(Point2D p) {
        return getBounds(null).contains(p);
    }

    @Override
    void render(Graphics2D g) {
        if (!isVisible()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            paint(g2);
        } finally {
            g2.dispose();
        }
    }

    @Override
    SGLeaf pick(Point2D p) {
        return isVisible() && contains(p) ? this : null;
    }
}
