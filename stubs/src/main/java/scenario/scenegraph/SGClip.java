/*
 * Stand-in for SGClip of the Scenario scene graph (scenario.scenegraph), which no registry
 * serves: paints (and hit-tests) its child only inside a shape given in its own coordinates.
 */
package scenario.scenegraph;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class SGClip extends SGFilter {

    private Shape shape;

    public SGClip() {
    }

    public void setShape(Shape shape) {
        this.shape = shape;
        repaint();
    }

    @Override
    public Rectangle2D getBounds(AffineTransform transform) {
        Rectangle2D r = super.getBounds(transform);
        if (shape == null) {
            return r;
        }
        Rectangle2D s = transformed(shape.getBounds2D(), transform);
        Rectangle2D result = new Rectangle2D.Double();
        Rectangle2D.intersect(r, s, result);
        if (result.getWidth() < 0 || result.getHeight() < 0) {
            result.setRect(result.getX(), result.getY(), 0, 0);
        }
        return result;
    }

    @Override
    void render(Graphics2D g) {
        SGNode child = getChild();
        if (!isVisible() || child == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (shape != null) {
                g2.clip(shape);
            }
            child.render(g2);
        } finally {
            g2.dispose();
        }
    }

    @Override
    SGLeaf pick(Point2D p) {
        if (shape != null && !shape.contains(p)) {
            return null;
        }
        return super.pick(p);
    }
}
