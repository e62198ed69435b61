/*
 * Stand-in for JSGPanel of the Scenario scene graph (scenario.scenegraph), which no registry
 * serves: a Swing component that paints a scene (fills its background when opaque) and hands
 * its mouse events to the SGMouseListeners of the nodes hit. The node hit is the topmost
 * visible leaf under the mouse (through the transforms); it and all its ancestors get the
 * event, deepest first, each with the node the listener was added to. Drags and the release
 * go to the nodes that got the press. Entered/exited follow the nodes under the mouse.
 */
package scenario.scenegraph;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import scenario.scenegraph.event.SGMouseListener;

public class JSGPanel extends JComponent {

    private static final long serialVersionUID = 1L;

    private SGNode scene;
    private SGComponent.Holder holder;
    private List<SGNode> hoverChain = Collections.emptyList();
    private List<SGNode> pressChain;
    private boolean nodeCursorShown;

    public JSGPanel() {
        setOpaque(true);
        MouseHandler handler = new MouseHandler();
        addMouseListener(handler);
        addMouseMotionListener(handler);
        addMouseWheelListener(handler);
    }

    /** Shows the given node (null = nothing); a node held by a parent is taken off it. */
    public void setScene(SGNode scene) {
        if (this.scene == scene) {
            return;
        }
        if (this.scene != null) {
            this.scene.panel = null;
        }
        if (scene != null) {
            if (scene.parent != null) {
                scene.parent.detach(scene);
            }
            JSGPanel old = scene.panel;
            if (old != null && old != this) {
                old.setScene(null);
            }
            scene.panel = this;
        }
        this.scene = scene;
        hoverChain = Collections.emptyList();
        pressChain = null;
        repaint();
    }

    SGNode getScene() {
        return scene;
    }

    SGComponent.Holder getHolder() {
        if (holder == null) {
            holder = new SGComponent.Holder(this);
            add(holder);
        }
        return holder;
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (isOpaque() && getBackground() != null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (scene != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                scene.render(g2);
            } finally {
                g2.dispose();
            }
        }
    }

    /** The topmost leaf under the panel point and its ancestors, deepest first. */
    private List<SGNode> pick(MouseEvent e) {
        if (scene == null) {
            return Collections.emptyList();
        }
        SGLeaf leaf = scene.pick(e.getPoint());
        if (leaf == null) {
            return Collections.emptyList();
        }
        List<SGNode> chain = new ArrayList<SGNode>();
        for (SGNode n = leaf; n != null; n = n.parent) {
            chain.add(n);
        }
        // a subtree that is no longer under the scene does not count
        return chain.get(chain.size() - 1) == scene ? chain : Collections.<SGNode>emptyList();
    }

    private static void dispatch(List<SGNode> chain, MouseEvent e, int id) {
        for (SGNode node : chain) {
            dispatch(node, e, id);
        }
    }

    private static void dispatch(SGNode node, MouseEvent e, int id) {
        List<SGMouseListener> listeners = node.getMouseListeners();
        if (listeners.isEmpty()) {
            return;
        }
        for (SGMouseListener l : new ArrayList<SGMouseListener>(listeners)) {
            switch (id) {
            case MouseEvent.MOUSE_CLICKED:
                l.mouseClicked(e, node);
                break;
            case MouseEvent.MOUSE_PRESSED:
                l.mousePressed(e, node);
                break;
            case MouseEvent.MOUSE_RELEASED:
                l.mouseReleased(e, node);
                break;
            case MouseEvent.MOUSE_ENTERED:
                l.mouseEntered(e, node);
                break;
            case MouseEvent.MOUSE_EXITED:
                l.mouseExited(e, node);
                break;
            case MouseEvent.MOUSE_DRAGGED:
                l.mouseDragged(e, node);
                break;
            case MouseEvent.MOUSE_MOVED:
                l.mouseMoved(e, node);
                break;
            case MouseEvent.MOUSE_WHEEL:
                l.mouseWheelMoved((MouseWheelEvent) e, node);
                break;
            default:
                break;
            }
        }
    }

    private static void forward(List<SGNode> chain, MouseEvent e) {
        if (!chain.isEmpty() && chain.get(0) instanceof SGComponent) {
            ((SGComponent) chain.get(0)).forward(e);
        }
    }

    /** Sends exited/entered for the nodes no longer/now under the mouse, and sets the cursor. */
    private void updateHover(MouseEvent e, List<SGNode> chain) {
        List<SGNode> old = hoverChain;
        hoverChain = chain;
        if (!old.isEmpty() && old.get(0) instanceof SGComponent && (chain.isEmpty() || chain.get(0) != old.get(0))) {
            ((SGComponent) old.get(0)).forward(new MouseEvent(this, MouseEvent.MOUSE_EXITED, e.getWhen(),
                    e.getModifiersEx(), e.getX(), e.getY(), 0, false));
        }
        for (SGNode n : old) {
            if (!chain.contains(n)) {
                dispatch(n, e, MouseEvent.MOUSE_EXITED);
            }
        }
        for (int i = chain.size() - 1; i >= 0; i--) {
            if (!old.contains(chain.get(i))) {
                dispatch(chain.get(i), e, MouseEvent.MOUSE_ENTERED);
            }
        }
        Cursor c = null;
        for (SGNode n : chain) {
            c = n instanceof SGComponent ? ((SGComponent) n).cursorAt(e.getPoint()) : n.getCursor();
            if (c != null) {
                break;
            }
        }
        if (c != null) {
            setCursor(c);
            nodeCursorShown = true;
        } else if (nodeCursorShown) {
            setCursor(Cursor.getDefaultCursor());
            nodeCursorShown = false;
        }
    }

    private final class MouseHandler extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            pressChain = pick(e);
            forward(pressChain, e);
            dispatch(pressChain, e, MouseEvent.MOUSE_PRESSED);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            List<SGNode> chain = pressChain != null ? pressChain : pick(e);
            pressChain = null;
            forward(chain, e);
            dispatch(chain, e, MouseEvent.MOUSE_RELEASED);
            updateHover(e, pick(e));
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            List<SGNode> chain = pick(e);
            forward(chain, e);
            dispatch(chain, e, MouseEvent.MOUSE_CLICKED);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (pressChain != null) {
                forward(pressChain, e);
                dispatch(pressChain, e, MouseEvent.MOUSE_DRAGGED);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            List<SGNode> chain = pick(e);
            updateHover(e, chain);
            forward(chain, e);
            dispatch(chain, e, MouseEvent.MOUSE_MOVED);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            if (pressChain == null) {
                updateHover(e, pick(e));
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (pressChain == null) {
                updateHover(e, Collections.<SGNode>emptyList());
            }
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            dispatch(pick(e), e, MouseEvent.MOUSE_WHEEL);
        }
    }
}
