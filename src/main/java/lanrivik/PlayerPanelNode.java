/*
 * Places one seat's PlayerPanel on the board as a scaled scene-graph component in one of four
 * corners. reposition takes the largest preferred size over all seats and scales the node so that
 * height becomes 120 units. It then moves the node to its corner of a 700-unit square. Resize,
 * show and hide events on the panel rerun it.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGComponent;
import scenario.scenegraph.SGNode;

public final class PlayerPanelNode extends TransformGroup implements ComponentListener {
    private PlayerPanel panel;
    private int corner;
    private SGComponent component;
    private DominoBoardPanel board;
    
    public PlayerPanelNode(DominoBoardPanel board, int corner) {
        this.corner = corner;
        this.board = board;
        // The seat must be non-null. reposition dereferences component, so createContent has to have
        // run by this point.
        this.panel = board.playerSeats[corner];
        this.panel.addComponentListener(this);
        reposition();
    }

    @Override
    protected SGNode createContent() {
        component = new SGComponent();
        component.setComponent(panel);
        return component;
    }

    public void reposition() {
        // Starts at 3 by 3, so the size never drops below that; empty seats count with this
        // panel's own preferred size.
        Dimension maxSize = new Dimension(3, 3);
        for (PlayerPanel panel : board.playerSeats) {
            Dimension size;
            if (panel != null) {
                size = panel.getPreferredSize();
            } else {
                size = this.panel.getPreferredSize();
            }
            if (size != null) {
                if (maxSize.width < size.width) {
                    maxSize.width = size.width;
                }
                if (maxSize.height < size.height) {
                    maxSize.height = size.height;
                }
            }
        }

        component.setSize(maxSize);
        // Force component to update
        component.setComponent(null);
        component.setComponent(panel);

        if (maxSize.getWidth() != 0) {
            // Example: a tallest panel 240 high gives a scale of 0.5, so every seat is drawn at
            // the same height.
            setScale(120d / maxSize.getHeight());
        }

        Rectangle2D bounds = getBounds();
        // Corner 0 is top-left, 1 bottom-left, 2 bottom-right and 3 top-right. Each sits 3 units
        // in from the edges of the 700 (500 + 200) square, using the node's bounds to align the
        // far edges.
        switch (corner) {
        case 0:
            translateTo(3, 3);
            break;
        case 1:
            translateTo(3, 500 + 200 - bounds.getHeight());
            break;
        case 2:
            translateTo(500 - 3 + 200 - bounds.getWidth(), 500 + 200 - bounds.getHeight());
            break;
        case 3:
            translateTo(500 - 3 + 200 - bounds.getWidth(), 3);
            break;
        }
    }

    public void setActive(boolean active) {
    }

    public void componentHidden(ComponentEvent e) {
        reposition();
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
        reposition();
    }

    public void componentShown(ComponentEvent e) {
        reposition();
    }

}
