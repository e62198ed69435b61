/*
 * Loads the help page into the owner's helpPane when tab index 2, the help tab, is selected and no
 * page is loaded yet.
 */
package lanrivik;

import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {

  private ReversiGameTab owner;

  TabChangeListener(ReversiGameTab owner) {
    this.owner = owner;
  }

  public final void stateChanged(ChangeEvent e) {
    JTabbedPane tabs = (JTabbedPane)e.getSource();
    if ((tabs.getSelectedIndex() == 2) && (this.owner.helpPane.getPage() == null)) {
      // A failed load is ignored and leaves the page null, so the next selection of the tab
      // retries.
      try {
        this.owner.helpPane.setPage(new URL(ClientMain.baseUrl + Resources.get(Keys.helpPath)));
      } catch (Exception ex) { /* ignore */ }
    }
  }

}
