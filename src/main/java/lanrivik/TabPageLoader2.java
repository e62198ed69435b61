/*
 * Loads the help page into the log pane, built from the client base URL and a resource path, when
 * the tab at index 2 is selected.
 */
package lanrivik;

import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabPageLoader2 implements ChangeListener {

    private PokerTablePanel view;

    TabPageLoader2(PokerTablePanel panel) {
        view = panel;
    }

    public final void stateChanged(ChangeEvent event) {
        // The third tab loads its page only the first time it is selected
        if ((((JTabbedPane) event.getSource()).getSelectedIndex() == 2) && view.logPane.getPage() == null) {
            try {
                view.logPane.setPage(new URL(ClientMain.baseUrl +
                        Resources.get(Assets.HELP_PAGE_PATH)));
                return;
            } catch (Exception e) {
                return;
            }
        }
    }
}
