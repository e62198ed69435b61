/*
 * Lists tournaments with start time, description, subscriber counts and state, and ties the
 * selected row to tournament actions. On mouse press the table adds itself to or removes itself
 * from the register, unregister, open and medal actions according to the row's state and
 * ClientMain.startTime; actionStateChanged then performs whichever action fired on the selected
 * row, and a double-click opens the tournament directly. All instances share one renderer, one
 * column name array and the bold font.
 */
package lanrivik;

import base.ITournamentManager;
import base.ITournamentService;
import base.ui.table.TournamentRow;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public final class TournamentTable extends SortableTable implements ActionStateListener
{
    // indexed by the tournament state's ordinal
    static final Color[]        stateColors = { Color.black,
                                               new Color(50, 150,  50),
                                               new Color(200,  50,  30),
                                               Color.GRAY,
                                               new Color(50, 50,  200)};
    
    private static TournamentCellRenderer renderer = new TournamentCellRenderer();
    
    private static String[] columnNames;
    
    static Font boldFont;
    
    /**
     * Derived from the UIManager table font when the class initializes, so that font must be
     * installed before first use or deriveFont is called on null.
     */
    static 
    {
        boldFont = UIManager.getFont(Strings.tableFontKey);
        
        boldFont = boldFont.deriveFont(Font.BOLD);
    }
    
    public TournamentTable()
    {
        super(true);
        
        setRowHeight(32);
        
        getColumnExt(0).setPreferredWidth(100);
        getColumnExt(1).setPreferredWidth(450);
        getColumnExt(2).setPreferredWidth(100);
        getColumnExt(3).setPreferredWidth(130);
        
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        
        setSortedColumn(0, false);
    }
    
    @Override
    public final void addNotify()
    {
        super.addNotify();
        
        // Registers the table with PopupMenus.gameMenu in ListenerRegistry while displayable;
        // removeNotify drops it again.
        ListenerRegistry.addTrigger(this, 3, this, PopupMenus.gameMenu);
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
        return renderer;
    }
    
    @Override
    public final String[] getColumnNames()
    {
        if (columnNames == null)
        {
            columnNames = new String[] {Resources.getString(Strings.startColumnKey),
                                        Resources.getString(Strings.tournamentColumnKey), 
                                        Resources.getString(Strings.playersColumnKey),
                                        Resources.getString(Strings.stateColumnKey)  };
        }
        
        return columnNames;
    }
    
    @Override
    protected final void processMouseEvent(MouseEvent e)
    {
        // Runs first so the selection read below already reflects this press.
        super.processMouseEvent(e);
        
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
        {           
            if (getSelectedRow() >= 0)
            {        
                TournamentRow row = (TournamentRow)getRowItem(convertRowIndexToModel(getSelectedRow()));
                
                // A nonzero ClientMain.startTime is compared with row uids: register is withdrawn,
                // and unregister is offered only on the open tournament whose uid equals it.
                if (ClientMain.startTime != 0)
                {
                    ActionSet.registerTournamentAction.removeListener(this);
                    
                    if (row.getUid() == ClientMain.startTime && row.getState() ==  ITournamentManager.State.open)
                        ActionSet.unregisterTournamentAction.addListener(this);
                    else
                        ActionSet.unregisterTournamentAction.removeListener(this);  
                }
                else
                {
                    // With startTime at 0, register is offered when the selected tournament is
                    // open, and unregister is withdrawn.
                    if (row.getState() == ITournamentManager.State.open)
                        ActionSet.registerTournamentAction.addListener(this);
    
                    ActionSet.unregisterTournamentAction.removeListener(this);
                }
                
                // Opening is withheld for cancelled and scheduled tournaments, matching the check
                // in openTournament; the medal action is offered for any selected row.
                if (row.getState() == ITournamentManager.State.cancelled || row.getState() == ITournamentManager.State.scheduled)
                    ActionSet.openTournamentAction.removeListener(this);
                else    
                    ActionSet.openTournamentAction.addListener(this);

                ActionSet.medalAction.addListener(this);
            }
            else
            {
                // With nothing selected the table detaches from all four actions, so none of them
                // acts on a stale row.
                ActionSet.registerTournamentAction.removeListener(this);
                ActionSet.unregisterTournamentAction.removeListener(this);
                ActionSet.openTournamentAction.removeListener(this);
                ActionSet.medalAction.removeListener(this);
            }
        }
        else if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2)
        {
            if (getSelectedRow() >= 0)
            {        
                TournamentRow row = (TournamentRow)getRowItem(convertRowIndexToModel(getSelectedRow()));
                
                openTournament(row);
            }
        }
    }
    
    public final void actionStateChanged(BoundAction action)
    {
        // Each action applies to the currently selected row; with no selection the event is
        // ignored.
        int selectedRow = getSelectedRow();
        
        if (selectedRow >= 0)
        {
            TournamentRow row = (TournamentRow)getRowItem(convertRowIndexToModel(selectedRow));
            
            if (action == ActionSet.registerTournamentAction)
                TournamentListener.subscribeTournament(row.getUid());
            else if (action == ActionSet.unregisterTournamentAction)
                TournamentListener.unsubscribeTournament();
            else if (action == ActionSet.openTournamentAction)
                openTournament(row);
            else if (action == ActionSet.medalAction)
                TournamentListener.logTournamentMessage(row.getUid(), row.getMedalName());
        }   
    }
    
    private static void openTournament(TournamentRow row)
    {
        // Cancelled and scheduled tournaments are never opened; otherwise the data is fetched from
        // the tournament service by uid, and a null result opens nothing.
        if (row.getState() != ITournamentManager.State.cancelled && row.getState() != ITournamentManager.State.scheduled)
        {
            ITournamentService.TournamentInfo tournamentInfo =  ClientMain.getServerContext().tournamentService.getTournamentData(row.uid);
            
            if (tournamentInfo != null)
                ClientMain.showTournament(tournamentInfo);
        }
    }
}
