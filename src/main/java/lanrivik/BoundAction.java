/*
 * Swing action that keeps each button and menu item bound to it in step with its name, enabled
 * state and icons, and hands its firing to ListenerRegistry. Bound components come from
 * createButton or createMenuItem and join the tracked list when they are added to a displayed
 * hierarchy. They leave it when removed outside a window. The action listens to its own property
 * changes and copies each new value onto the tracked components. Firing reaches listeners only
 * after ListenerRegistry.attach has set the enabler field.
 */
package lanrivik;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

public final class BoundAction extends AbstractAction
    implements PropertyChangeListener {
    
    /**
     * Components currently bound through bindButton; kept free of duplicates and walked on every
     * relevant property change.
     */
    private ArrayList buttons = new ArrayList();

    private boolean updating = false;

    /** Set once the action is attached to the {@link ListenerRegistry} */
    ListenerRegistry enabler;

    /** Create a new action without an initial label or icon. */
    public BoundAction() {
        addPropertyChangeListener(this);
    }

    public BoundAction(String titleText, String tipText, Icon toolIcon,
                       Icon barIcon) {
        super(titleText, toolIcon);

        // The tooltip falls back to the title when no tip is given.
        if (tipText != null) {
            putValue(Action.SHORT_DESCRIPTION, tipText);
        } else {
            putValue(Action.SHORT_DESCRIPTION, titleText);
        }

        if (barIcon != null) {
            // Stored under a custom key and applied only to JButton and JToggleButton instances,
            // so menu items keep the small icon.
            putValue("largeIcon", barIcon);
        }

        addPropertyChangeListener(this);
    }

    public final void addListener(ActionStateListener enableable) {
        // Requires the action to have been attached, since the registry looks up its listener set.
        ListenerRegistry.setListening(this, enableable, true);
    }

    public final void removeListener(ActionStateListener enableable) {
        ListenerRegistry.setListening(this, enableable, false);
    }

    /** Create a menu item bound to this action. */
    public final JMenuItem createMenuItem() {
        return new BoundMenuItem(this, this);
    }

    public final JButton createButton() {
        return new BoundButton(this, this);
    }

    public final void actionPerformed(ActionEvent event) {
        // Before attach there is no registry to consult, so the event is dropped.
        if (enabler != null) {
            ListenerRegistry.notifyIfEnabled(this);
        }
    }

    public final void propertyChange(PropertyChangeEvent event) {
        // Each recognized property is pushed to every tracked component and the method returns;
        // any other property is ignored.
        String eventName = event.getPropertyName();

        if (event.getPropertyName()
                     .equals("Name")) {
            String str = (String) event.getNewValue();

            for (int i = 0; i < buttons.size(); i++) {
                AbstractButton b = (AbstractButton) buttons.get(i);
                b.setText(str);
                b.repaint();
            }

            return;
        }

        if (eventName.equals("enabled")) {
            Boolean newState = (Boolean) event.getNewValue();

            for (int i = 0; i < buttons.size(); i++) {
                AbstractButton b = (AbstractButton) buttons.get(i);
                b.setEnabled(newState.booleanValue());
                b.repaint();
            }

            return;
        }

        if (event.getPropertyName()
                     .equals("SmallIcon")) {
            Icon newIcon = (Icon) event.getNewValue();

            for (int i = 0; i < buttons.size(); i++) {
                AbstractButton b = (AbstractButton) buttons.get(i);
                b.setIcon(newIcon);
                b.invalidate();
                b.repaint();
            }

            return;
        }

        if (event.getPropertyName()
                     .equals("largeIcon")) {
            Icon newIcon = (Icon) event.getNewValue();

            for (int i = 0; i < buttons.size(); i++) {
                AbstractButton b = (AbstractButton) buttons.get(i);

                // Large icons apply only to button-type components; menu items in the list are
                // skipped.
                if (b instanceof JButton
                    || b instanceof JToggleButton) {
                    b.setIcon(newIcon);
                    b.invalidate();
                    b.repaint();
                }
            }
        }
    }

    static void bindButton(BoundAction self, AbstractButton button) {
        // Installing the action first lets the large icon below replace the icon that setAction
        // copied from it.
        button.setAction(self);

        if (button instanceof JButton
            || button instanceof JToggleButton) {
            Icon icon = (Icon) self.getValue("largeIcon");

            if (icon != null) {
                button.setIcon(icon);
            }
        }

        button.setEnabled(self.isEnabled());
        // addNotify can run more than once for the same component, so the list is checked before
        // adding.
        if (!self.buttons.contains(button)) {
            self.buttons.add(button);
        }
        button.setSelected(false);
        button.revalidate();
    }

    static void unbindButton(BoundAction self, AbstractButton button) {
        // Clearing the action stops the component from firing it, and removing it from the list
        // stops further property updates.
        button.setAction(null);
        self.buttons.remove(button);
    }
}
