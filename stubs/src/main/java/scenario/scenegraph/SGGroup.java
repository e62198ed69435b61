/*
 * Stand-in for SGGroup of the Scenario scene graph (scenario.scenegraph), which no registry
 * serves: an ordered list of children, painted first to last (the last one on top).
 */
package scenario.scenegraph;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SGGroup extends SGParent {

    private final List<SGNode> children = new ArrayList<SGNode>();
    private final List<SGNode> view = Collections.unmodifiableList(children);

    public SGGroup() {
    }

    /** The children, first painted first; read only. */
    public List<SGNode> getChildren() {
        return view;
    }

    public void add(SGNode child) {
        add(-1, child);
    }

    /** Inserts the child at index (clamped to the list); a node held elsewhere moves here. */
    public void add(int index, SGNode child) {
        if (child == null) {
            throw new IllegalArgumentException("null child");
        }
        adopt(child);
        if (index < 0 || index > children.size()) {
            index = children.size();
        }
        children.add(index, child);
        repaint();
    }

    /** Removes the child; a node that is not a child is ignored. */
    public void remove(SGNode child) {
        if (child != null && child.parent == this) {
            detach(child);
            repaint();
        }
    }

    @Override
    void detach(SGNode child) {
        children.remove(child);
        child.parent = null;
    }

    @Override
    public Rectangle2D getBounds(AffineTransform transform) {
        Rectangle2D result = null;
        for (SGNode child : children) {
            if (!child.isVisible()) {
                continue;
            }
            Rectangle2D r = child.getBounds(transform);
            if (result == null) {
                result = new Rectangle2D.Double();
                result.setRect(r);
            } else {
                result.add(r);
            }
        }
        return result != null ? result : new Rectangle2D.Double();
    }

    @Override
    void render(Graphics2D g) {
        if (!isVisible()) {
            return;
        }
        for (SGNode child : new ArrayList<SGNode>(children)) {
            child.render(g);
        }
    }

    @Override
    SGLeaf pick(Point2D p) {
        if (!isVisible()) {
            return null;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            SGLeaf leaf = children.get(i).pick(p);
            if (leaf != null) {
                return leaf;
            }
        }
        return null;
    }
}
