/*
 * Lists users with nickname, country and rating columns and ties the selected user to the direct
 * message, whisper, ignore and invite actions. A mouse press attaches the table to all four while
 * a row is selected and detaches it otherwise; actionStateChanged then applies the fired action to
 * the selected user. Fonts, renderer and column names are static and shared by every instance.
 */
package lanrivik;

import base.Const;
import base.ServiceException;
import base.ui.table.UserRow;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public final class UserTable extends SortableTable implements ActionStateListener
{
    private static UserCellRenderer renderer = new UserCellRenderer();
   
    private static String[] columnNames;
    
    /**
     * Both fonts come from the UIManager table font when the class initializes, so that font must
     * already be installed.
     */
    static Font plainFont;
    static Font boldFont;
    
    static
    {
        plainFont = UIManager.getFont(Strings.tableFontKey);
        
        boldFont = plainFont.deriveFont(Font.BOLD);
    }
    
	public UserTable(boolean oracle)
	{
		super(oracle);
        
        getColumnExt(0).setPreferredWidth(500);
        getColumnExt(1).setPreferredWidth(150);
        getColumnExt(2).setPreferredWidth(350);
        
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }
    
    @Override
    protected final void processMouseEvent(MouseEvent e)
    {
        // Runs first so the selection check below sees the row just pressed.
        super.processMouseEvent(e);
        
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
        {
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
        
        ListenerRegistry.addTrigger(this, 3, this, PopupMenus.secondaryMenu);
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
        // Computed once for all instances, so the rating column title follows
        // ClientMain.gameBundle as it stood at the first call.
        if (columnNames == null)
        {
            columnNames = new String[] {Resources.getString(Strings.nicknameColumnKey),
                                        Resources.getString(Strings.countryColumnKey),
                                        ClientMain.gameBundle != Const.GameBundle.trivia ? Resources.getString(Strings.ratingColumnKey) : Resources.getString(Strings.triviaRatingColumnKey)};
        }
        
        return columnNames;
    }

    @Override
    public final TableCellRenderer createCellRenderer()
    {
        return renderer;
    }
    
 	public final void actionStateChanged(BoundAction action)
	{            
        int selectedRow = getSelectedRow();
        
        if (selectedRow >= 0)
        {
            UserRow row = (UserRow)getRowItem(convertRowIndexToModel(selectedRow));
            
            // Each branch acts on the selected user: whisper passes the user page address to
            // showStatus, direct message opens a tab by id and nickname, invite posts an invite
            // command to the current chat room, and ignore hands the nickname to selectRecipient.
            if (action == ActionSet.whisperAction)
                ClientMain.showStatus(ClientMain.baseUrl + Resources.getString(Strings.userPagePathKey) + row.getNickname());
            else if (action == ActionSet.directMessageAction)
                ClientMain.menuHandler.openTab(row.getId(), row.getNickname());
            else if (action == ActionSet.inviteAction)
            {
                try
                {
                    // A ServiceException from sending the chat message is caught and dropped, so a
                    // failed invite shows nothing to the user.
                    ClientMain.currentPanel.chatRoom.chatMessage(ClientMain.gameSession.getUser(), Strings.inviteCommandPrefix + row.getNickname());
                }
                catch (ServiceException t)
                {
                }
            }
            else if (action == ActionSet.ignoreAction)
                ClientMain.statusHandler.selectRecipient(row.getNickname());
        }       
	}
}
