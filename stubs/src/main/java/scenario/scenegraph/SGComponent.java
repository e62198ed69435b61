/*
 * Stand-in for SGComponent of the Scenario scene graph (scenario.scenegraph), which no registry
 * serves: a leaf showing a Swing component (at its set size, else its preferred size) inside
 * the scene, through the transforms above it. The component sits in a hidden holder of the
 * panel; it is painted by the scene, and the panel hands it the mouse events that hit it.
 * Its repaint requests go to the panel (see HolderRepaintManager).
 */
package scenario.scenegraph;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class SGComponent extends SGLeaf {

    private Component component;
    private Dimension size;
    private Component pressTarget;
    private Component hoverTarget;

    public SGComponent() {
    }

    public void setComponent(Component component) {
        if (this.component != null && this.component != component && this.component.getParent() instanceof Holder) {
            this.component.getParent().remove(this.component);
        }
        this.component = component;
        pressTarget = null;
        hoverTarget = null;
        repaint();
    }

    /** The size the component is laid out at (null = its preferred size). */
    public void setSize(Dimension size) {
        this.size = size == null ? null : new Dimension(size);
        repaint();
    }

    private Dimension currentSize() {
        if (size != null) {
            return size;
        }
        return component != null ? component.getPreferredSize() : new Dimension();
    }

    /** Puts the component in the panel's holder and lays it out at its size. */
    private void prepare() {
        JSGPanel p = getPanel();
        if (p != null) {
            Holder holder = p.getHolder();
            if (component.getParent() != holder) {
                holder.add(component);
            }
        }
        Dimension d = currentSize();
        if (component.getWidth() != d.width || component.getHeight() != d.height) {
            component.setBounds(0, 0, d.width, d.height);
        }
        component.validate();
    }

    @Override
    public void paint(Graphics2D g) {
        if (component == null) {
            return;
        }
        prepare();
        g.clipRect(0, 0, component.getWidth(), component.getHeight());
        if (component instanceof JComponent) {
            // print() paints without Swing's double buffer, so it follows g's transform
            component.print(g);
        } else {
            component.paint(g);
        }
    }

    @Override
    public Rectangle2D getBounds(AffineTransform transform) {
        Dimension d = component == null ? new Dimension() : currentSize();
        return transformed(new Rectangle2D.Double(0, 0, d.width, d.height), transform);
    }

    /** The cursor set on the component part under the panel point, or null. */
    Cursor cursorAt(Point2D panelPoint) {
        if (component == null) {
            return null;
        }
        Point2D p = globalToLocal(panelPoint, null);
        Component c = SwingUtilities.getDeepestComponentAt(component, (int) p.getX(), (int) p.getY());
        for (; c != null; c = c.getParent()) {
            if (c.isCursorSet()) {
                return c.getCursor();
            }
            if (c == component) {
                break;
            }
        }
        return null;
    }

    /** Hands a panel mouse event that hit this leaf (or started on it) to the component. */
    void forward(MouseEvent e) {
        if (component == null) {
            return;
        }
        prepare();
        Point2D p = globalToLocal(e.getPoint(), null);
        Point local = new Point((int) Math.floor(p.getX()), (int) Math.floor(p.getY()));
        Component under = listeningAt(local);
        switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            pressTarget = under;
            send(pressTarget, e, e.getID(), local);
            break;
        case MouseEvent.MOUSE_RELEASED:
        case MouseEvent.MOUSE_DRAGGED:
        case MouseEvent.MOUSE_CLICKED:
            send(pressTarget != null ? pressTarget : under, e, e.getID(), local);
            break;
        case MouseEvent.MOUSE_MOVED:
            if (under != hoverTarget) {
                send(hoverTarget, e, MouseEvent.MOUSE_EXITED, local);
                hoverTarget = under;
                send(hoverTarget, e, MouseEvent.MOUSE_ENTERED, local);
            }
            send(under, e, e.getID(), local);
            break;
        case MouseEvent.MOUSE_EXITED:
            send(hoverTarget, e, MouseEvent.MOUSE_EXITED, local);
            hoverTarget = null;
            break;
        default:
            break;
        }
    }

    /** As Swing does, the deepest component under the point that listens to the mouse. */
    private Component listeningAt(Point local) {
        Component c = SwingUtilities.getDeepestComponentAt(component, local.x, local.y);
        for (; c != null; c = c.getParent()) {
            if (c.getMouseListeners().length > 0 || c.getMouseMotionListeners().length > 0) {
                return c;
            }
            if (c == component) {
                break;
            }
        }
        return null;
    }

    private void send(Component target, MouseEvent e, int id, Point local) {
        if (target == null) {
            return;
        }
        Point q = SwingUtilities.convertPoint(component, local, target);
        target.dispatchEvent(new MouseEvent(target, id, e.getWhen(), e.getModifiersEx(),
                q.x, q.y, e.getClickCount(), e.isPopupTrigger(), e.getButton()));
    }

    /** The hidden container of a panel holding the components its scene shows. */
    static final class Holder extends JComponent {
        private static final long serialVersionUID = 1L;
        final JSGPanel owner;

        Holder(JSGPanel owner) {
            this.owner = owner;
            setVisible(false);
            HolderRepaintManager.install();
        }
    }

    /** Sends the repaint requests of components in a Holder to the holder's panel. */
    static final class HolderRepaintManager extends RepaintManager {
        static void install() {
            if (RepaintManager.currentManager((JComponent) null).getClass() == RepaintManager.class) {
                RepaintManager.setCurrentManager(new HolderRepaintManager());
            }
        }

        @Override
        public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
            for (Container p = c; p != null; p = p.getParent()) {
                if (p instanceof Holder) {
                    ((Holder) p).owner.repaint();
                    return;
                }
            }
            super.addDirtyRegion(c, x, y, w, h);
        }
    }
}
