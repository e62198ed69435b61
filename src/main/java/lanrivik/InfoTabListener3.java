/*
 * Loads the info page into the owner's infoPane the first time the third tab is selected. Load
 * errors are swallowed and the page stays null, so a later selection tries again.
 */
package lanrivik;

import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InfoTabListener3 implements ChangeListener {

	private GameTablePanel2 owner;

	InfoTabListener3(GameTablePanel2 owner) {
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent e) {
		final int index = ((JTabbedPane)e.getSource()).getSelectedIndex();
		if (index == 2 && owner.infoPane.getPage() == null) {
			try {
				owner.infoPane.setPage(new URL(ClientMain.baseUrl+Resources.get(Keys.INFO_PAGE)));
			} catch(Exception ex) {
			}
		}
	}
}
