/*
 * Builds four shared popup menus once, when the class is first loaded, from the actions in
 * ActionSet. Every menu item comes from its own createMenuItem call, so the same action can appear
 * in several menus. For example, direct message, whisper and ignore appear in both defaultMenu and
 * secondaryMenu, and invite appears in secondaryMenu and tertiaryMenu. The static fields are
 * public and are built only in this initializer.
 */
package lanrivik;

import java.awt.event.KeyEvent;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public final class PopupMenus {
	
	public static JPopupMenu defaultMenu;
	public static JPopupMenu secondaryMenu;
	public static JPopupMenu tertiaryMenu;
	public static JPopupMenu gameMenu;
	
	static {
		defaultMenu = new JPopupMenu();
		// add returns the new menu item, which lets the Ctrl+C accelerator be attached to the
		// watch entry in the same statement.
		defaultMenu.add(ActionSet.watchAction.createMenuItem()).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
		defaultMenu.addSeparator();
		defaultMenu.add(ActionSet.blockAction.createMenuItem());
		defaultMenu.add(ActionSet.muteAction.createMenuItem());
		defaultMenu.add(ActionSet.followAction.createMenuItem());
		defaultMenu.add(ActionSet.rankAction.createMenuItem());
		defaultMenu.addSeparator();
		defaultMenu.add(ActionSet.directMessageAction.createMenuItem());
		defaultMenu.add(ActionSet.whisperAction.createMenuItem());
		defaultMenu.add(ActionSet.ignoreAction.createMenuItem());

		secondaryMenu = new JPopupMenu();
		secondaryMenu.add(ActionSet.directMessageAction.createMenuItem());
		secondaryMenu.add(ActionSet.whisperAction.createMenuItem());
		secondaryMenu.add(ActionSet.ignoreAction.createMenuItem());
		secondaryMenu.add(ActionSet.inviteAction.createMenuItem());
		
		tertiaryMenu = new JPopupMenu();
		tertiaryMenu.add(ActionSet.inviteAction.createMenuItem());

		gameMenu = new JPopupMenu();
		gameMenu.add(ActionSet.openTournamentAction.createMenuItem());
		gameMenu.add(ActionSet.registerTournamentAction.createMenuItem());
		gameMenu.add(ActionSet.unregisterTournamentAction.createMenuItem());
		gameMenu.add(ActionSet.medalAction.createMenuItem());
		
	}
	
}
