/*
 * Lists registered players in a sortable table whose popup menu acts on the selected player. A
 * mouse press registers the table as a listener of four actions while a row is selected, and
 * removes it otherwise. actionStateChanged maps the selected view row to its Player and, depending
 * on the action, shows a status text, opens a message tab, posts a chat line naming the player, or
 * picks the player as a recipient.
 */
package lanrivik;

import base.ServiceException;
import base.game.Player;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/** Table with a list of registered players */
public final class PlayerTable extends SortableTable implements ActionStateListener
{
	private static String[] columnNames;
	private static PlayerRenderer cellRenderer = new PlayerRenderer();

	/**
	 * Shared with PlayerRenderer, which uses the bold variant for nickname cells.
	 */
	static Font baseFont = UIManager.getFont(Strings.TABLE_FONT_KEY);
	static Font boldFont = baseFont.deriveFont(Font.BOLD);

	public PlayerTable()
	{
		super(true);
		getColumnExt(0).setPreferredWidth(500);
		getColumnExt(1).setPreferredWidth(150);
		getColumnExt(2).setPreferredWidth(350);

		// Lets processMouseEvent see mouse events without a registered listener.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	@Override
	protected final void processMouseEvent(MouseEvent e)
	{
		// Called first so the selection already reflects this press when it is checked.
		super.processMouseEvent(e);

		if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			// Add or remove listener for menu items depending on the current selection
			if (getSelectedRow() >= 0)
			{
				ActionSet.directMessageAction.addListener(this);
				ActionSet.whisperAction.addListener(this);
				ActionSet.ignoreAction.addListener(this);
				ActionSet.inviteAction.addListener(this);
			}
			else
			{
				ActionSet.directMessageAction.removeListener(this);
				ActionSet.whisperAction.removeListener(this);
				ActionSet.ignoreAction.removeListener(this);
				ActionSet.inviteAction.removeListener(this);
			}
		}
	}

	@Override
	public final void addNotify()
	{
		super.addNotify();
		// Registers the popup trigger while the table is displayed; removeNotify unregisters it.
		ListenerRegistry.addTrigger(this, 3, this, PopupMenus.defaultMenu);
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
				Resources.getString(Strings.NICKNAME_KEY),
				Resources.getString(Strings.PLAYER_COLUMN_COUNTRY_KEY),
				Resources.getString(Strings.PLAYER_COLUMN_RATING_KEY)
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
			// Sorting can reorder the view, so the index is converted before the model is read.
			Player u = (Player) getRowItem(convertRowIndexToModel(i));

			if (action == ActionSet.whisperAction)
			{
				// The status text is the base URL followed by a path string and the nickname.
				ClientMain.showStatus(ClientMain.baseUrl + Resources.getString(Strings.PLAYER_PATH_KEY) + u.getNickname());
				return;
			}

			// Send a direct message to the player
			if (action == ActionSet.directMessageAction)
			{
				ClientMain.menuHandler.openTab(u.getId(), u.getNickname());
				return;
			}

			// Post a chat message with the player's nickname to the current chat room
			if (action == ActionSet.inviteAction)
			{
				try
				{
					// The line goes to the chat room of the current panel and is sent as the
					// session user.
					ClientMain.currentPanel.chatRoom.chatMessage(ClientMain.gameSession.getUser(),
						Strings.INVITE_PREFIX + u.getNickname());
				}
				catch (ServiceException e)
				{
					// Chat failures are ignored
				}

				return;
			}

			// Pick the player as the recipient in the gift window (statusHandler)
			if (action == ActionSet.ignoreAction)
				ClientMain.statusHandler.selectRecipient(u.getNickname());
		}
	}
}
