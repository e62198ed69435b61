/*
 * When tab index 2 is selected and the panel's rules pane has no page yet, loads the rules page
 * built from ClientMain.baseUrl and a resource string; load errors are ignored.
 */
package lanrivik;

import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RulesTabListener2 implements ChangeListener {
	private EscobaGamePanel game;
	
	RulesTabListener2(EscobaGamePanel game) {
		this.game = game;
	}

	public final void stateChanged(ChangeEvent event) {
		if (((JTabbedPane) event.getSource()).getSelectedIndex() == 2) {
			if (this.game.rulesPane.getPage() == null) {
				try {
					this.game.rulesPane.setPage(new URL(ClientMain.baseUrl + Resources.getString(Keys.rulesPage)));
				} catch (Exception e) {
				}
			}
		}
	}
}
