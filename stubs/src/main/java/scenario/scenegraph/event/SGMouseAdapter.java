/*
 * Stand-in for SGMouseAdapter of the Scenario scene graph (scenario.scenegraph.event), which
 * no registry serves: an SGMouseListener doing nothing, to extend.
 */
package scenario.scenegraph.event;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import scenario.scenegraph.SGNode;

public class SGMouseAdapter implements SGMouseListener {

    public SGMouseAdapter() {
    }

    public void mouseClicked(MouseEvent e, SGNode node) {
    }

    public void mousePressed(MouseEvent e, SGNode node) {
    }

    public void mouseReleased(MouseEvent e, SGNode node) {
    }

    public void mouseEntered(MouseEvent e, SGNode node) {
    }

    public void mouseExited(MouseEvent e, SGNode node) {
    }

    public void mouseDragged(MouseEvent e, SGNode node) {
    }

    public void mouseMoved(MouseEvent e, SGNode node) {
    }

    public void mouseWheelMoved(MouseWheelEvent e, SGNode node) {
    }
}
