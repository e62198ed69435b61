package lanrivik;

import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Loads the info page when its tab is selected
 */
final class PageLoadListener implements ChangeListener
{
	private TriviaGamePanel gamePanel;
	
	/**
	 * Ctor.
	 * @param gamePanel
	 */
	PageLoadListener(TriviaGamePanel gamePanel)
	{
		this.gamePanel = gamePanel;
	}
	
	/**
	 * Responds to the tab change by loading the info page
	 * into the info pane if the information tab is selected
	 * and no page has been loaded yet.
	 */
	public final void stateChanged(ChangeEvent e)
	{
		// Position of the info tab; must match the tab order of the tabbed pane.
		final int INFO_TAB_IDX = 3;
		JTabbedPane sourceTabbedPane = (JTabbedPane)e.getSource();
		if (sourceTabbedPane.getSelectedIndex() == INFO_TAB_IDX)
			if (gamePanel.infoPane.getPage() == null)
			{
				// Any failure to build the URL or load the page is silently ignored.
				try
				{
					gamePanel.infoPane.setPage(new URL(
						ClientMain.baseUrl + Resources.getString(Keys.INFO_PAGE)));
				} 
				catch (Exception e1) {}
			}
	}
	
}
