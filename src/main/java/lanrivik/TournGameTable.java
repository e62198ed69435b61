/*
 * Lists a tournament's games beneath their round headings and lets the user join a game by
 * double-clicking it or through the invite action. A mouse press attaches the table to
 * ActionSet.inviteAction only while a game row (id above 0) is selected, and actionStateChanged
 * then joins the selected game. The static colours are read by TournGameCellRenderer.
 */
package lanrivik;

import base.IClient;
import base.ui.table.TournGameRow;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.table.TableCellRenderer;

public final class TournGameTable extends SortableTable implements ActionStateListener
{
    static final Color ownActiveColor   = new Color(50, 150, 50);
    static final Color ownStartedColor  = new Color(50, 150, 50);
    
    static final Color stoppedColor  = Color.black;
    
    static final Color otherActiveColor  = new Color(50, 50, 170);
    static final Color otherStartedColor = new Color(200,  50,  30);
    
    /**
     * Built once from resources and shared by every instance.
     */
    private static String[] columnNames;
    
    private TournGameCellRenderer renderer;
    
    public TournGameTable()
    {
        super(true);
        
        getColumnExt(0).setPreferredWidth(450);
        getColumnExt(1).setPreferredWidth(200);
        
        setSortable(false);
        
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }
    
    @Override
    protected final void processMouseEvent(MouseEvent e)
    {
        // Runs first so the table's own mouse handling has already updated the selection read
        // below.
        super.processMouseEvent(e);
        
        if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2)
        {
            int selectedRow = getSelectedRow();
            
            if (selectedRow >= 0)
            {        
                TournGameRow gameRow = (TournGameRow)getRowItem(convertRowIndexToModel(selectedRow));
                
                joinGame(gameRow);
            }
        }
        else if (e.getID() == MouseEvent.MOUSE_PRESSED)
        {
            int selectedRow = getSelectedRow();
            
            if (selectedRow >= 0)
            {    
                TournGameRow gameRow = (TournGameRow)getRowItem(convertRowIndexToModel(selectedRow));
                
                // Heading rows have id 0, so invite is offered only for actual games.
                if (gameRow.getId() > 0)
                    ActionSet.inviteAction.addListener(this);
                else
                    ActionSet.inviteAction.removeListener(this);
            }
            else 
                ActionSet.inviteAction.removeListener(this);
        }
    }
    
    @Override
    public final void addNotify()
    {
        super.addNotify();
        
        // Registers the table with PopupMenus.tertiaryMenu in ListenerRegistry once it becomes
        // displayable; removeNotify drops the registration.
        ListenerRegistry.addTrigger(this, 3, this, PopupMenus.tertiaryMenu);
    }
    
    @Override
    public final void removeNotify()
    {
        super.removeNotify();
        
        ListenerRegistry.removeListener(this);
    }

    @Override
    public final TableCellRenderer createCellRenderer()
    {
        // Created lazily on first request and reused for this table instance.
        if (renderer == null)
            renderer = new TournGameCellRenderer(this);
        
        return renderer;
    }

    @Override
    public final String[] getColumnNames()
    {
        if (columnNames == null)
        {
            columnNames = new String[] {Resources.getString(Strings.playersColumnKey),
                                        Resources.getString(Strings.scoresColumnKey)};        
        }

        return columnNames;
    }
    
    /**
     * Only inviteAction has an effect here; other actions, and any action with no row selected,
     * are ignored.
     */
    public final void actionStateChanged(BoundAction action)
    {
        int selectedRow = getSelectedRow();
        
        if (selectedRow >= 0)
        {
            TournGameRow gameRow = (TournGameRow)getRowItem(convertRowIndexToModel(selectedRow));
            
            if (action == ActionSet.inviteAction)
                joinGame(gameRow);            
        }   
    }
    
    private static void joinGame(TournGameRow gameRow)
    {
        // Heading rows are skipped; for a game, enterGame returns what the game window needs, and
        // a null result broadcasts the failure message instead.
        if (gameRow.getId() != 0)
        {
            IClient.GameInfo gameInfo = ClientMain.getClient().enterGame(gameRow.getId());
        
            if (gameInfo != null)
                ClientMain.showGameWindow(gameInfo.gameType, gameInfo.controller, gameInfo.chatRoom, gameInfo.userList);    
            else    
                ClientMain.broadcastMessage(Resources.getString(Strings.enterGameFailedKey));
        }
    }
}
