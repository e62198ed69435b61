package lanrivik;

import base.game.Request;

import java.awt.Container;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/**
 * Shows the details of the request under the mouse in a popup beside its cell. The content comes
 * from the request list (createRequestPanel).
 */
final class ActionTooltip {
    private RequestListPanel owner;
    private Popup popup;

    ActionTooltip(RequestListPanel owner) {
        this.owner = owner;
    }

    /**
     * anchor is in the coordinates of parent; the popup opens one cell to the right of it.
     */
    public final void showTooltip(Container parent, Point anchor, Request request) {
        hideTooltip();
        JComponent content = owner.createRequestPanel(request);
        if (content == null)
            return;
        Point p = new Point(anchor);
        SwingUtilities.convertPointToScreen(p, parent);
        popup = PopupFactory.getSharedInstance().getPopup(parent, content, p.x + owner.cellSize, p.y);
        popup.show();
    }

    public final void hideTooltip() {
        if (popup != null) {
            popup.hide();
            popup = null;
        }
    }
}
