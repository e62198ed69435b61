/*
 * Central registry that enables each attached BoundAction only while at least one of its listeners
 * has an active trigger, and forwards the action's firing to those listeners. State lives in
 * static maps from action to listener set, from listener to its registrations, and from component
 * to the registrations watching it. A single shared instance is added as focus, ancestor,
 * popup-menu and mouse listener on registered components. Each event re-evaluates the actions of
 * the listeners registered on that component. The expected order is attach, then addTrigger for a
 * listener, then setListening; removeListener tears a listener down everywhere.
 */
package lanrivik;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public final class ListenerRegistry implements FocusListener, MouseListener,
    AncestorListener, PopupMenuListener {
    /**
     * The one instance hooked onto components, so removal calls detach the same object that was
     * added.
     */
    private static ListenerRegistry INSTANCE = new ListenerRegistry();

    
    /**
     * BoundAction to HashSet of ActionStateListener; an entry exists only after attach.
     */
    private static HashMap listenersByAction = new HashMap();

    /**
     * Listener to ArrayList of its EnablerRegistration records, in addTrigger order.
     */
    private static HashMap registrationsByListener = new HashMap();

    /**
     * Component to the registrations of trigger types 1 to 3 that watch it, used to find affected
     * actions when an event arrives.
     */
    private static HashMap registrationsByComponent = new HashMap();

    /**
     * Set when a popup opens and cleared only by popupMenuCanceled; a type 3 trigger counts as
     * active in refreshEnabled while its popup is this one.
     */
    private static JPopupMenu openPopup;

    private static Component popupInvoker;

    public static void attach(BoundAction action) {
        // Attaching again replaces the listener set with an empty one; the action starts disabled
        // until a listener's trigger turns it on.
        listenersByAction.put(action, new HashSet());
        action.enabler = INSTANCE;
        action.setEnabled(false);
    }

    public static void
    addTrigger(ActionStateListener enableable, int triggerType,
               JComponent component, JPopupMenu popupMenu) {
        EnablerRegistration reg = new EnablerRegistration(enableable,
            triggerType, component, popupMenu);

        Collection c = (ArrayList) registrationsByListener.get(enableable);

        if (c == null) {
            c = new ArrayList();
            registrationsByListener.put(enableable, c);
        }

        c.add(reg);

        // Type 0 needs no component and is stored only under the listener; the other types are
        // also indexed by component and hook the shared instance onto it.
        if ((triggerType == 2)
            || (triggerType == 1)
            || (triggerType == 3)) {
            c = (Collection) registrationsByComponent.get(component);

            if (c == null) {
                c = new ArrayList();
                registrationsByComponent.put(component, c);
            }

            c.add(reg);

            if (triggerType == 2) {
                component.addFocusListener(INSTANCE);
            } else if (triggerType == 1) {
                component.addAncestorListener(INSTANCE);
            } else if (triggerType == 3) {
                popupMenu.addPopupMenuListener(INSTANCE);
            }

            // A popup menu on any of these triggers makes the component listen for mouse releases,
            // which open the popup in mouseReleased.
            if (popupMenu != null) {
                component.addMouseListener(INSTANCE);
            }
        }
    }

    public static void removeListener(ActionStateListener enabler) {
        // A listener with no addTrigger record is ignored.
        if (registrationsByListener.remove(enabler) == null) {
            return;
        }

        Iterator ai = listenersByAction.entrySet()
                                       .iterator();

        while (ai.hasNext()) {
            Map.Entry entry = (Map.Entry) ai.next();
            BoundAction a = (BoundAction) entry.getKey();
            Collection listeners = (Collection) entry.getValue();
            listeners.remove(enabler);
            // Each action is re-evaluated, since losing this listener may leave it without any
            // active trigger.
            refreshEnabled(a);
        }

        Iterator ci = registrationsByComponent.entrySet()
                                              .iterator();

        while (ci.hasNext()) {
            Map.Entry entry = (Map.Entry) ci.next();
            JComponent cp = (JComponent) entry.getKey();
            Iterator ri = ((Collection) entry.getValue()).iterator();

            while (ri.hasNext()) {
                EnablerRegistration ref = (EnablerRegistration) ri.next();

                if (ref.listener == enabler) {
                    if (ref.triggerType == 2) {
                        cp.removeFocusListener(INSTANCE);
                    } else if (ref.triggerType == 1) {
                        cp.removeAncestorListener(INSTANCE);
                    } else if (ref.triggerType == 3) {
                        ref.popupMenu.removePopupMenuListener(INSTANCE);
                    }

                    if (ref.popupMenu != null) {
                        cp.removeMouseListener(INSTANCE);
                    }

                    ri.remove();
                }
            }

            // Components left with no registrations are dropped from the map.
            if (((Collection) entry.getValue()).isEmpty()) {
                ci.remove();
            }
        }
    }

    public static void
    setListening(BoundAction action, ActionStateListener enableable,
                 boolean enable) {
        // Requires a prior attach of the action, and refreshEnabled then needs every listener in
        // the set to have at least one addTrigger record.
        HashSet listeners = (HashSet) listenersByAction.get(action);

        if (!enable) {
            listeners.remove(enableable);
        } else {
            listeners.add(enableable);
        }

        refreshEnabled(action);
    }

    private static void refreshEnabled(BoundAction action) {
        boolean shouldBeEnabled = false;
        // Scans listeners and their registrations until the first active trigger. For example, a
        // listener whose only trigger is type 2 on a text field enables the action exactly while
        // that field has focus.
        Iterator li = ((HashSet) listenersByAction.get(action)).iterator();

        listenerLoop: 
            while (li.hasNext()) {
            ActionStateListener listener = (ActionStateListener) li.next();
            Iterator ri = ((Collection) registrationsByListener.get(listener)).iterator();

            while (ri.hasNext()) {
                EnablerRegistration r = (EnablerRegistration) ri.next();

                if (r.triggerType == 0) {
                    shouldBeEnabled = true;

                    break listenerLoop;
                } else if (r.triggerType == 1) {
                    if (r.component != null) {
                        if (isInVisibleWindow(r.component)) {
                            shouldBeEnabled = true;

                            break listenerLoop;
                        }
                    }
                } else if (r.triggerType == 2) {
                    if ((r.component != null) && r.component.hasFocus()) {
                        shouldBeEnabled = true;

                        break listenerLoop;
                    }
                } else if (r.triggerType == 3) {
                    if (r.popupMenu == openPopup) {
                        shouldBeEnabled = true;

                        break listenerLoop;
                    }
                }
            }
        }

        // setEnabled runs only on change; it fires the enabled property change that BoundAction
        // copies onto its buttons.
        if (action.isEnabled() != shouldBeEnabled) {
            action.setEnabled(shouldBeEnabled);
        }
    }

    private static boolean isInVisibleWindow(Component component) {
        // Climbs while each component is visible, stopping at the first hidden one or at the top.
        // A button inside a hidden panel of a shown frame stops at the panel and yields false.
        while ((component.getParent() != null) && component.isVisible()) {
            component = component.getParent();
        }

        if ((component instanceof Window) && component.isVisible()) {
            return true;
        }

        return false;
    }

    /**
     * An action reached through several registrations on the component is re-evaluated more than
     * once, with the same result.
     */
    private static void refreshFor(Object component) {
        Collection registrations = (Collection) registrationsByComponent.get(component);

        if (registrations == null) {
            return;
        }

        Iterator ri = registrations.iterator();

        while (ri.hasNext()) {
            EnablerRegistration r = (EnablerRegistration) ri.next();
            ActionStateListener enabler = r.listener;
            Iterator ai = listenersByAction.entrySet()
                                           .iterator();

            while (ai.hasNext()) {
                Map.Entry entry = (Map.Entry) ai.next();
                BoundAction a = (BoundAction) entry.getKey();
                Set listeners = (Set) entry.getValue();

                if (listeners.contains(enabler)) {
                    refreshEnabled(a);
                }
            }
        }
    }

    /**
     * Unlike refreshEnabled, each listener is checked on its own, so only listeners with an active
     * trigger receive the call. Here type 3 tests the component against the popup's invoker rather
     * than comparing the popup with openPopup.
     */
    static void notifyIfEnabled(BoundAction action) {
        if (action.isEnabled()) {
            Iterator li = ((HashSet) listenersByAction.get(action)).iterator();

            while (li.hasNext()) {
                ActionStateListener listener = (ActionStateListener) li.next();
                ArrayList refs = (ArrayList) registrationsByListener.get(listener);

                boolean shouldBeEnabled = false;
                Iterator ri = refs.iterator();

                while (ri.hasNext()) {
                    EnablerRegistration r = (EnablerRegistration) ri.next();

                    if (r.triggerType == 0) {
                        shouldBeEnabled = true;

                        break;
                    } else if (r.triggerType == 1) {
                        if (isInVisibleWindow(r.component)) {
                            shouldBeEnabled = true;

                            break;
                        }
                    } else if (r.triggerType == 2) {
                        if (r.component.hasFocus()) {
                            shouldBeEnabled = true;

                            break;
                        }
                    } else if (r.triggerType == 3) {
                        if (r.component == popupInvoker) {
                            shouldBeEnabled = true;

                            break;
                        }
                    }
                }

                if (shouldBeEnabled) {
                    listener.actionStateChanged(action);
                }
            }
        }
    }

    public final void focusGained(FocusEvent focusEvent) {
        refreshFor(focusEvent.getSource());
    }

    public final void focusLost(FocusEvent focusEvent) {
        refreshFor(focusEvent.getSource());
    }

    public final void ancestorAdded(AncestorEvent ancestorEvent) {
        refreshFor(ancestorEvent.getSource());
    }

    public final void ancestorMoved(AncestorEvent ancestorEvent) {
    }

    public final void ancestorRemoved(AncestorEvent ancestorEvent) {
        refreshFor(ancestorEvent.getSource());
    }

    /**
     * Records the opened popup and its invoker before refreshing, so type 3 triggers read the new
     * state.
     */
    public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        openPopup = (JPopupMenu) event.getSource();
        popupInvoker = ((JPopupMenu) event.getSource()).getInvoker();
        refreshFor(((JPopupMenu) event.getSource()).getInvoker());
    }

    /**
     * openPopup and popupInvoker stay set here; only cancellation clears them.
     */
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        refreshFor(((JPopupMenu) event.getSource()).getInvoker());
    }

    public final void popupMenuCanceled(PopupMenuEvent event) {
        popupInvoker = null;
        openPopup = null;
        refreshFor(((JPopupMenu) event.getSource()).getInvoker());
    }

    public final void mouseEntered(MouseEvent event) {
    }

    public final void mouseExited(MouseEvent event) {
    }

    public final void mousePressed(MouseEvent event) {
    }

    /**
     * Only components given a mouse listener by addTrigger reach here, and each has an entry in
     * registrationsByComponent while that listener is attached. Each matching popup opens at the
     * release point, relative to its registration's component.
     */
    public final void mouseReleased(MouseEvent event) {
        Iterator ri = ((Collection) registrationsByComponent.get(event.getSource())).iterator();

        while (ri.hasNext()) {
            EnablerRegistration r = (EnablerRegistration) ri.next();

            if ((r.popupMenu != null)
                && r.popupMenu.isPopupTrigger(event)) {
                r.popupMenu.show(r.component,
                    event.getX(),
                    event.getY());
            }
        }
    }

    public final void mouseClicked(MouseEvent event) {
    }
}
