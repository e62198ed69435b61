/*
 * Lists remote games in a sortable table and lets the user join one by double-clicking a row or
 * through the invite action from a popup menu. A mouse press registers the table as a listener of
 * the invite action while a row is selected, and removes it otherwise. actionStateChanged then
 * maps the selected view row to its model item. joinGame checks the restricted flag against the
 * user's role before asking the client to enter the game.
 */
package lanrivik;

import base.Const;
import base.IClient;
import base.ui.table.GameRow;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.table.TableCellRenderer;

/** Table with a list of remote games */
public final class GameListTable extends SortableTable implements ActionStateListener
{
	/**
	 * Built once on first use and shared by every instance; the first header is the default text.
	 */
	private static String[] columnNames;
	private static GameRowRenderer cellRenderer = new GameRowRenderer();

	public GameListTable()
	{
		super(false);
		getColumnExt(0).setPreferredWidth(70);
		getColumnExt(1).setPreferredWidth(500);
		getColumnExt(2).setPreferredWidth(350);

		// Needed so processMouseEvent receives mouse events even when no mouse listener is
		// attached.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	@Override
	protected final void processMouseEvent(MouseEvent e)
	{
		// Run first so the selection already reflects this event when the selected row is read
		// below.
		super.processMouseEvent(e);

		// Double click on a table row: join the game
		if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2)
		{
			int i = getSelectedRow();
			if (i >= 0)
			{
				// The view may be sorted, so the view index is mapped to the model before the item
				// is fetched.
				GameRow r = (GameRow) getRowItem(convertRowIndexToModel(i));
				joinGame(r);
			}

			return;
		}

		if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			// Add or remove listener for menu items depending on the current selection
			if (getSelectedRow() >= 0)
				ActionSet.inviteAction.addListener(this);
			else
				ActionSet.inviteAction.removeListener(this);
		}
	}

	@Override
	public final void addNotify()
	{
		super.addNotify();
		// Hooks up the popup menu while the table is in a displayed hierarchy; removeNotify
		// unregisters it.
		ListenerRegistry.addTrigger(this, 3, this, PopupMenus.tertiaryMenu);
	}

	@Override
	public final void removeNotify()
	{
		super.removeNotify();
		ListenerRegistry.removeListener(this);
	}

	@Override
	public final String[] getColumnNames()
	{
		if (columnNames == null)
		{
			columnNames = new String[] {
				Strings.DEFAULT_TEXT,
				Resources.getString(Strings.GAME_COLUMN_TYPE_KEY),
				Resources.getString(Strings.GAME_COLUMN_RATING_KEY)
			};
		}

		return columnNames;
	}

	@Override
	public final TableCellRenderer createCellRenderer()
	{
		return cellRenderer;
	}

	public final void actionStateChanged(BoundAction action)
	{
		int i = getSelectedRow();
		if (i >= 0)
		{
			GameRow r = (GameRow) getRowItem(convertRowIndexToModel(i));

			if (action == ActionSet.inviteAction)
				joinGame(r);
		}
	}

	private static void joinGame(GameRow r)
	{
		// Games with flag 4 are open to helpers and higher roles only
		if ((r.getFlagMask() & 4) != 0 &&
			ClientMain.userData.role.ordinal() < Const.Role.helper.ordinal())
		{
			ClientMain.broadcastMessage(Resources.getString(Strings.GAME_RESTRICTED_KEY));
			return;
		}

		// Enter the game
		IClient.GameInfo g = ClientMain.getClient().enterGame(r.getId());
		// A null result means entering failed, and the user is told so.
		if (g != null)
			ClientMain.showGameWindow(g.gameType, g.controller, g.chatRoom, g.userList);
		else
			ClientMain.broadcastMessage(Resources.getString(Strings.GAME_ENTER_FAILED_KEY));
	}
}
