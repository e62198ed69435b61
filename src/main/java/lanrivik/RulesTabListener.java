/*
 * Loads the rules page into the panel's rulesPane when the tab at index 2 is selected and no page
 * is loaded yet. Load failures are silently ignored.
 */
package lanrivik;

import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RulesTabListener implements ChangeListener {

  private CinqTablePanel panel;
  
  RulesTabListener(CinqTablePanel panel) {
    this.panel = panel;
  }
  
  public final void stateChanged(ChangeEvent e) {
    JTabbedPane tabbedPane = (JTabbedPane)e.getSource();
    if (tabbedPane.getSelectedIndex() == 2 && panel.rulesPane.getPage() == null) {
      try {
        panel.rulesPane.setPage(new URL(ClientMain.baseUrl + Resources.get(Assets.RULES_PAGE)));
      } catch (Exception ex) {
        // nada que hacer
      }
    }
  }
}
