/*
 * Loads the info page into the table's infoPane only once tab index 2 is selected and no page is
 * set yet.
 */
package lanrivik;

import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InfoTabListener
  implements ChangeListener
{
  private BackgammonGamePanel table;

  InfoTabListener(BackgammonGamePanel table)
  {
    this.table = table; } 
  // Loads the info page the first time its tab is selected
  public final void stateChanged(ChangeEvent event) { if ((((JTabbedPane)event.getSource()).getSelectedIndex() == 2) && (this.table.infoPane.getPage() == null))
    {
      // Any failure to build the address or load the page is dropped, leaving the pane as it was.
      try
      {
        this.table.infoPane.setPage(new URL(ClientMain.baseUrl + Resources.getString(Keys.INFO_PAGE)));
      }
      catch (Exception ignored)
      {
      }
    }
  }
}
