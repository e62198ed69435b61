package lanrivik;

import java.awt.Window;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * A menu item that receives updates from its BoundAction while displayed. It registers on every
 * addNotify.
 */
final class BoundMenuItem extends JMenuItem {
    
    private final BoundAction boundAction;

    BoundMenuItem(BoundAction boundAction, Action action) {
        super(action);
        this.boundAction = boundAction;
    }

    /** Register button with the updating action */
    public final void addNotify() {
        super.addNotify();

        BoundAction.bindButton(boundAction, this);
    }

    /** Unregister button from the updating action, unless it is still
     * inside a window */
    public final void removeNotify() {
        super.removeNotify();

        if (!(SwingUtilities.getRoot(this) instanceof Window)) {
            BoundAction.unbindButton(boundAction, this);
        }
    }
}
