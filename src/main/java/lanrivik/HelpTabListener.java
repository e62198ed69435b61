/*
 * Loads the help page into the panel's info pane the first time the tab at index 2 is selected.
 * Once a page is set, later selections leave it alone.
 */
package lanrivik;

import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class HelpTabListener implements ChangeListener {
    
    private CheckGamePanel panel;
    
    HelpTabListener(CheckGamePanel panel) {
        this.panel = panel;
    }

    public final void stateChanged(ChangeEvent e) {
        JTabbedPane pane = (JTabbedPane) e.getSource();
        if (pane.getSelectedIndex() == 2) {
            if (panel.infoPane.getPage() == null) {
                try {
                    // The page address is ClientMain.baseUrl followed by the resource's help path.
                    panel.infoPane.setPage(new URL(ClientMain.baseUrl + Resources.get(Strings.helpUrlPath)));
                }
                catch (Exception ex) {
                    // the tab stays empty if the page can't be loaded
                }
            }
        }
    }
}
