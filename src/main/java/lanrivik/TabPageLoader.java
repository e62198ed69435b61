/*
 * Loads the page tab lazily: selecting tab index 2 while the text pane has no page sets it to
 * ClientMain.baseUrl plus a resource path.
 */
package lanrivik;

import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;


final class TabPageLoader implements ChangeListener {   
   
   private GameTablePanel3 panel;
   
   TabPageLoader (GameTablePanel3 panel) {
      this.panel = panel;
   }
   
   public final void stateChanged(ChangeEvent event) {
      JTabbedPane tabs = (JTabbedPane) event.getSource();
      if (tabs.getSelectedIndex() == 2 && panel.infoPane.getPage() == null) {
         // Any exception from building the URL or loading is swallowed silently.
         try {
            panel.infoPane.setPage (new URL (ClientMain.baseUrl + Resources.getString(Keys.PAGE_PATH)));
         } catch (Exception ex) {}
      }
   }
}
