package lanrivik;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * One trigger that lets a listener enable actions. component serves types 1 and 2 and the popup
 * invoker check; popupMenu serves type 3 and popup display.
 */
final class EnablerRegistration {

    ActionStateListener listener;

    /** 0: always active, 1: while the component is shown in a visible window,
     * 2: while the component has focus, 3: while the popup menu is open. */
    int triggerType;

   
    JComponent component;

   
    JPopupMenu popupMenu;

    /** Create a new record.   */
    public EnablerRegistration(ActionStateListener enableable, int triggerType,
                               JComponent component, JPopupMenu popupMenu) {
        this.listener = enableable;
        this.triggerType = triggerType;
        this.component = component;
        this.popupMenu = popupMenu;
    }
}
