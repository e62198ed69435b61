/*
 * Tab change listener that loads the info page into the owning panel's infoPane on demand, using
 * the client's base URL plus the info page resource.
 */
package lanrivik;

import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InfoTabListener4 implements ChangeListener {

    // Loads the info page the first time its tab is selected
    public final void stateChanged(ChangeEvent event) {
        // Index 2 is the info tab as added third by the table panel; a non-null page means it has
        // already been loaded.
        if(((JTabbedPane)event.getSource()).getSelectedIndex() == 2 && 
                owner.infoPane.getPage() == null) {
            try {
                owner.infoPane.setPage(new URL(ClientMain.baseUrl + 
                    Resources.get(Assets.INFO_PAGE)));
                return;
            }
            catch(Exception ignored) {
                return;
            }
        }
    }

    InfoTabListener4(GomokuTablePanel panel) {
        owner = panel;
    }

    private GomokuTablePanel owner;
}
