/*
 * Stand-in for SGFilter of the Scenario scene graph (scenario.scenegraph), which no registry
 * serves: the base of the one-child nodes (SGTransform, SGComposite, SGEffect, SGClip,
 * SGRenderCache). By itself it paints its child unchanged.
 */
package scenario.scenegraph;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class SGFilter extends SGParent {

    private SGNode child;

    SGFilter() {
    }

    public SGNode getChild() {
        return child;
    }

    /** Sets the only child (null for none); a node held elsewhere moves here. */
    public void setChild(SGNode child) {
        if (this.child == child) {
            return;
        }
        if (this.child != null) {
            detach(this.child);
        }
        if (child != null) {
            adopt(child);
        }
        this.child = child;
        repaint();
    }

    /** Removes the child if it is the given node. */
    public void remove(SGNode node) {
        if (node != null && node == child) {
            detach(node);
            repaint();
        }
    }

    @Override
    void detach(SGNode node) {
        if (node == child) {
            child = null;
        }
        node.parent = null;
    }

    @Override
    public Rectangle2D getBounds(AffineTransform transform) {
        return child != null ? child.getBounds(transform) : new Rectangle2D.Double();
    }

    @Override
    void render(Graphics2D g) {
        if (isVisible() && child != null) {
            child.render(g);
        }
    }

    @Override
    SGLeaf pick(Point2D p) {
        return isVisible() && child != null ? child.pick(p) : null;
    }
}
