package lanrivik;

import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** a listener for tab changes which performs lazy loading */
final class TabChangeListener2 implements ChangeListener {

    /** the table */
    private TuteTablePanel table;

    /** the constructor */
    TabChangeListener2(TuteTablePanel table) {
        this.table = table;
    }

    /**
     * Loads the info page the first time the tab at index 2 is shown; any loading error is
     * ignored.
     */
    public final void stateChanged(ChangeEvent ev) {

        // check for the lazy tabs
        final JTabbedPane tp = (JTabbedPane)ev.getSource();
        final int index = tp.getSelectedIndex();
        if ((index == 2) && (table.infoPane.getPage() == null)) {
            try {
                table.infoPane.setPage(new URL(ClientMain.baseUrl
                    + Resources.get(Keys.pagePath)));
            } catch (Exception ex) {
            }
        }
    }
}
