/*
 * Stand-in for SGNode of the Scenario scene graph (scenario.scenegraph), which no registry
 * serves: the base of every node, with the members the board games call.
 */
package scenario.scenegraph;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import scenario.scenegraph.event.SGMouseListener;

public abstract class SGNode {

    SGParent parent;
    JSGPanel panel;
    private boolean visible = true;
    private Cursor cursor;
    private final List<SGMouseListener> mouseListeners = new ArrayList<SGMouseListener>();

    SGNode() {
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            repaint();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /** The panel shows this cursor while the mouse is over the node. */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    Cursor getCursor() {
        return cursor;
    }

    public void addMouseListener(SGMouseListener listener) {
        if (listener != null) {
            mouseListeners.add(listener);
        }
    }

    public void removeMouseListener(SGMouseListener listener) {
        mouseListeners.remove(listener);
    }

    List<SGMouseListener> getMouseListeners() {
        return mouseListeners;
    }

    /** The panel showing the tree this node is in, or null. */
    public JSGPanel getPanel() {
        SGNode n = this;
        while (n.parent != null) {
            n = n.parent;
        }
        return n.panel;
    }

    /** Asks the owning panel to repaint. */
    public void repaint() {
        JSGPanel p = getPanel();
        if (p != null) {
            p.repaint();
        }
    }

    /** The bounds in this node's coordinates (those it is placed in). */
    public Rectangle2D getBounds() {
        return getBounds(null);
    }

    /** The bounds after the given transform (null = none). */
    public abstract Rectangle2D getBounds(AffineTransform transform);

    /**
     * Converts a point from panel coordinates into this node's coordinates, i.e. through the
     * inverse of the transforms above the node.
     */
    public Point2D globalToLocal(Point2D global, Point2D local) {
        if (local == null) {
            local = new Point2D.Double();
        }
        try {
            getCumulativeTransform().inverseTransform(global, local);
        } catch (NoninvertibleTransformException e) {
            local.setLocation(global);
        }
        return local;
    }

    /** Product of the transforms of the ancestors: maps this node's coordinates to the panel. */
    AffineTransform getCumulativeTransform() {
        AffineTransform at = new AffineTransform();
        for (SGParent p = parent; p != null; p = p.parent) {
            if (p instanceof SGTransform) {
                at.preConcatenate(((SGTransform) p).createAffine());
            }
        }
        return at;
    }

    /** Paints the node into g, whose transform already holds the transforms above it. */
    abstract void render(Graphics2D g);

    /** The topmost visible leaf under p (in this node's coordinates), or null. */
    abstract SGLeaf pick(Point2D p);

    static Rectangle2D transformed(Rectangle2D r, AffineTransform at) {
        if (at == null || at.isIdentity()) {
            return r;
        }
        return at.createTransformedShape(r).getBounds2D();
    }
}
