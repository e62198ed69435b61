/*
 * Loads the info page into the table screen's info pane lazily, the first time the third tab is
 * selected.
 */
package lanrivik;

import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InfoTabListener2 implements ChangeListener
{
	private TableScreen table;
	
	InfoTabListener2(TableScreen table)
	{
		this.table = table;
	}
	
	public final void stateChanged(ChangeEvent e)
	{
		int index = ((JTabbedPane)e.getSource()).getSelectedIndex();
		
		// if info tab is first time selected... info page is loaded
		if (index == 2 && table.infoPane.getPage() == null)
		{
			// Any exception from building the URL or loading the page is silently ignored.
			try
			{
				table.infoPane.setPage(new URL(ClientMain.baseUrl +
					Resources.get(Keys.INFO_PAGE)));
			}
			catch (Exception ee)
			{
			}
		}
	}
}
