/*
 * Stand-in for SGMouseListener of the Scenario scene graph (scenario.scenegraph.event), which
 * no registry serves: receives the panel's mouse events for a node (the node it is added to is
 * passed along; the event's coordinates are the panel's).
 */
package scenario.scenegraph.event;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.EventListener;

import scenario.scenegraph.SGNode;

public interface SGMouseListener extends EventListener {

    void mouseClicked(MouseEvent e, SGNode node);

    void mousePressed(MouseEvent e, SGNode node);

    void mouseReleased(MouseEvent e, SGNode node);

    void mouseEntered(MouseEvent e, SGNode node);

    void mouseExited(MouseEvent e, SGNode node);

    void mouseDragged(MouseEvent e, SGNode node);

    void mouseMoved(MouseEvent e, SGNode node);

    void mouseWheelMoved(MouseWheelEvent e, SGNode node);
}
