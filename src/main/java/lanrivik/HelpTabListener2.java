/*
 * Loads the help page into the owner's info pane the first time the tab at index 2 is selected
 * while no page is set, building the URL from the client base URL and a resource.
 */
package lanrivik;

import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class HelpTabListener2 implements ChangeListener {
	private GameTablePanel owner;
	
	HelpTabListener2(GameTablePanel owner) {
		this.owner = owner;
	}
		
	public final void stateChanged(ChangeEvent e){
		JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
			if (tabbedPane.getSelectedIndex()==2 && owner.infoPane.getPage()==null) { 
			//Si se clicka en ayuda y no esta lo cargamos.
				try {			
						owner.infoPane.setPage(new URL(ClientMain.baseUrl + Resources.get(Assets.HELP_PAGE)));
				} catch (Exception ex) { }
			}			
				
	}

}
