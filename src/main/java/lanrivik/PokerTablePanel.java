/*
 * Drives a poker table view from game controller callbacks and from user input. Controller
 * callbacks are wrapped as tasks in pendingTasks and run in arrival order only while the card
 * table is not busy; when a table transition stops, the remaining tasks are drained later on the
 * event queue. Moves by the local player go through sendEvent, which records them in
 * pendingEvents, and that record holds back further moves, timeouts and the automatic ok until new
 * game data clears it. setViewMode acts as the clock tick that counts down player times. Every
 * callback returns early once onExit has set the controller to null.
 */
package lanrivik;

import base.IChatRoom;
import base.game.IGameController;
import base.game.IGameController;
import base.game.IGameController;
import base.game.IGameController;
import base.game.Player;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.TablePlayer;
import base.game.poker.PokerAction;
import base.game.poker.PokerRequest;
import base.game.poker.PokerSMSupport;
import base.game.poker.PokerStateMachine;
import base.ui.IListHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

import poker.gui.java.ICardTable;
import poker.gui.java.ICardTable;
import poker.gui.java.TableScene;

public final class PokerTablePanel extends GameView 
                            implements IGameController.Listener,
                                       ICardTable.Callback
{
    /**
     * Assigned in getCenterComponent; onEnter and most other methods use it without a null check.
     */
    ICardTable cardTable;
    JTextPane logPane;
    PokerRequestSummaryPanel requestSummary;
    private UserTable chatPane;
    IGameController controller;
    /**
     * Latest state from newGameData; the card table receives a clone of it, not this object.
     */
    PokerStateMachine stateMachine;
    PokerRequest request;
    private int maxReconnectTime;
    private JToolBar toolBar;
    private JComponent tableView;
    
    /**
     * Events this client has sent; cleared only by newGameData and onExit, and while non-empty the
     * clock tick and the automatic ok do nothing.
     */
    List pendingEvents = new ArrayList();
    /**
     * Tasks waiting for the card table to become idle, run first in, first out.
     */
    List pendingTasks = new ArrayList();
    
    // card table sound tag -> client sound key
    static final Map actionAliases = new HashMap();
    
    /**
     * Maps each card table sound tag to the cache key TableSoundPlayer plays; a tag with no entry
     * plays no sound.
     */
    static
    {
        actionAliases.put(Assets.TABLE_SOUND_1, Assets.CLIENT_SOUND_1);
        actionAliases.put(Assets.TABLE_SOUND_2, Assets.CLIENT_SOUND_2);
        actionAliases.put(Assets.TABLE_SOUND_3, Assets.CLIENT_SOUND_3);
        actionAliases.put(Assets.TABLE_SOUND_4, Assets.CLIENT_SOUND_4);
        actionAliases.put(Assets.TABLE_SOUND_5, Assets.CLIENT_SOUND_5);
        actionAliases.put(Assets.TABLE_SOUND_6, Assets.CLIENT_SOUND_6);
        actionAliases.put(Assets.TABLE_SOUND_7, Assets.TABLE_SOUND_7);
        actionAliases.put(Assets.TABLE_SOUND_8, Assets.CLIENT_SOUND_8);
        actionAliases.put(Assets.TABLE_SOUND_9, Assets.CLIENT_SOUND_9);
        actionAliases.put(Assets.TABLE_SOUND_10, Assets.CLIENT_SOUND_10);
        actionAliases.put(Assets.TABLE_SOUND_11, Assets.CLIENT_SOUND_11);
        actionAliases.put(Assets.TABLE_SOUND_12, Assets.CLIENT_SOUND_12);
        actionAliases.put(Assets.TABLE_SOUND_13, Assets.CLIENT_SOUND_13);
    }
    
    protected final JComponent getCenterComponent()
    {   
        // Building the scene also captures its card table, so this must run before onEnter and the
        // callbacks touch cardTable.
        TableScene scene = new TableScene(Assets.TABLE_SCENE_RESOURCE, new TableSoundPlayer());
        cardTable = scene.getCardTable();
        
        tableView = new SubstanceBorderPanel(3);
        tableView.add(scene);
        return tableView;
    }
    
    /**
     * Builds three tabs in order: request summary, user list and log.
     */
    protected final JComponent createTopComponent()
    {   
        chatPane = new UserTable(true);
        JScrollPane scroller = new JScrollPane(chatPane);   
        
        scroller.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
        scroller.putClientProperty(Assets.WATERMARK_IMAGE_PROPERTY, new ImageIcon(Resources.getImage(Assets.CHAT_WATERMARK_KEY)));
        
        JPanel chatPanel = new JPanel(new BorderLayout());
        chatPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        chatPanel.add(scroller);
        chatPanel.setPreferredSize(new Dimension(100, 30));   
        
        JTabbedPane tabPane = new JTabbedPane();
        tabPane.setBorder(new EmptyBorder(4, 5, 0, 5));
        
        JXPanel panel = new JXPanel(new MigLayout(Assets.SUMMARY_LAYOUT, Assets.SUMMARY_AXIS_LAYOUT, Assets.SUMMARY_AXIS_LAYOUT));
        requestSummary = new PokerRequestSummaryPanel();
        panel.add(requestSummary);
        
        logPane = new JTextPane();
        logPane.setEditable(false);
        logPane.setOpaque(false);
        logPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        logPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
        logPane.addHyperlinkListener(new LinkOpener());
        logPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        
        JScrollPane logScroller = new JScrollPane(logPane);
        
        logScroller.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
        logScroller.putClientProperty(Assets.WATERMARK_IMAGE_PROPERTY, new ImageIcon(Resources.getImage(Assets.LOG_WATERMARK_KEY)));
        
        JPanel logPanel = new JPanel(new BorderLayout());
        logPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        logPanel.add(logScroller);
        logPanel.setPreferredSize(new Dimension(100, 30));
        
        tabPane.addChangeListener(new TabPageLoader2(this));
        tabPane.addTab(Resources.get(Assets.SUMMARY_TAB_KEY), panel);
        tabPane.addTab(Resources.get(Assets.CHAT_TAB_KEY), chatPanel);
        tabPane.addTab(Resources.get(Assets.LOG_TAB_KEY), logPanel);
        
        return tabPane;
    }
    
    protected final boolean usesSplitLayout()
    {
        return true;
    }
    
    protected final JToolBar createToolBar()
    {
        // Created once; later calls return the same toolbar with its two buttons.
        if (toolBar == null)
        {
            toolBar = new JToolBar();
            toolBar.add(ActionSet.profileAction.createButton());
            toolBar.add(ActionSet.reportAction.createButton());
        }
        
        return toolBar;
    }
    
    protected final void onEnter(IGameController controller, IChatRoom room, IListHandler server)
    {
        this.controller = controller;
        
        // Queue, table and summary are reset before the controller listener is added, so events
        // that arrive afterwards land on an empty view.
        pendingTasks.clear();
        cardTable.setState(null);
        cardTable.setPlayersInfos(null);
        cardTable.setCallback(this);
        requestSummary.updateFromRequest(null);
        contentPanel.setChatRoom(room);
        
        this.controller.enterGame(ClientMain.getClient());
        this.controller.addListener(this);
        
        chatPane.setListHandler(server);
        
        // All three action listeners are dropped here and re-added only by onStateChanged
        // according to the next game state.
        ActionSet.reportAction.removeListener(this);
        ActionSet.profileAction.removeListener(this);
        ActionSet.banAction.removeListener(this);
        
        rematchPending = false;
    }
    
    protected final void onExit()
    {
        unregisterActive();
        
        chatPane.setListHandler(null);
        contentPanel.setChatRoom(null);
        
        // Listener removal and game exit are each caught separately so that one failure does not
        // stop the rest of the teardown.
        try
        {
            controller.removeListener(this);
        }
        catch ( Exception e )
        {
        }
        
        try
        {
            controller.exitGame(ClientMain.getClient());
        }
        catch ( Exception e )
        {
        }
        
        // Clearing the controller makes any late callback return at its null check.
        controller = null;        
        cardTable.setCallback(null);
        cardTable.setState(null);
        requestSummary.updateFromRequest(null);
        ClientMain.listenerHub.removeListener(this);
        
        pendingEvents.clear();
        pendingTasks.clear();
    }
    
    public final void onGameEvent(IGameController protocol, int playerIndex, Object data)
    {
        if ( controller==null )
            return;
        
        Runnable task = new ActionApplier(this, data, playerIndex);
       
        // A RESET arriving with an empty queue is applied at once, even if the table is busy;
        // everything else queues behind earlier tasks to keep order.
        if ( "RESET".equals(data) && pendingTasks.isEmpty() )
            task.run();
        else
            enqueueTask(task);
    }
    
    public final void playerStateChanged(IGameController protocol,
                                         int playerIndex,
                                         Player.State oldState,
                                         Player.State newState)
    {
        if ( controller==null )
            return;
        
        enqueueTask(new PlayerStateUpdater(this, playerIndex, newState));
    }
    
    public final void stateChanged(IGameController protocol, IGameController.State oldState, IGameController.State newState)
    {
        if ( controller==null )
            return;
        
        enqueueTask(new GameStateChangeHandler(this, oldState, newState));
    }
    
    public final void userEntered(IGameController protocol, int playerIndex, String name)
    {
        if ( controller==null )
            return;
        
        // A user who holds a seat in the request during a started game gets the return message;
        // anyone else gets the entry message.
        if ( request.getPlayer(playerIndex)!=null && state==IGameController.State.started )
            ClientMain.broadcastMessage(Resources.format(Assets.PLAYER_BACK_KEY, new Object[]{name}));
        else
            ClientMain.broadcastMessage(Resources.format(Assets.USER_ENTERED_KEY, new Object[]{name}));
        ((Playable)ClientMain.imageCache.get(Assets.USER_ENTERED_SOUND)).play();
    }
    
    public final void userExited(IGameController protocol, int playerIndex, String name)
    {
        if ( controller==null )
            return;
        
        if ( request.getPlayer(playerIndex)!=null && state==IGameController.State.started )
        {
            ClientMain.broadcastMessage(Resources.format(Assets.PLAYER_LEFT_KEY, new Object[]{name}));
        }
        else
        {
            ClientMain.broadcastMessage(Resources.format(Assets.USER_EXITED_KEY, new Object[]{name}));
        }
    }
    
    public final void onGameResult(IGameController protocol, Object finalResult)
    {
        if ( controller==null )
            return;
        
        enqueueTask(new PlayerListNotifier(this, finalResult));
    }
    
    public final void onAwaySanction(IGameController protocol, int playerIndex)
    {
        if ( controller==null )
            return;
        
        Player awayPlayer = (Player)request.getPlayers().get(playerIndex);
        ClientMain.broadcastMessage(Resources.format(Assets.AWAY_SANCTION_KEY, new Object[]{awayPlayer.getNickname()}));
    }
    
    public final void rematchRequested(IGameController protocol, int playerIndex)
    {
        if ( controller==null )
            return;
        
        // Unseated users are never asked. Only the first request is prompted until rematchPending is
        // reset.
        if (this.gameIndex<0 || this.rematchPending)
            return;
        
        // Set before the modal dialog, so another request arriving while the dialog is open
        // returns early instead of opening a second prompt.
        this.rematchPending = true;
        Player rematchPlayer = (Player)request.getPlayers().get(playerIndex);
        ((Playable)ClientMain.imageCache.get(Assets.ALERT_SOUND)).play();
        String message = Resources.format(Assets.REMATCH_REQUEST_KEY, new Object[]{rematchPlayer.getNickname()});
        // The cost line is appended only when the request's cost is positive.
        if ( request.getClubis()>0 )
            message+=Assets.MESSAGE_SEPARATOR+Resources.format(Assets.REMATCH_COST_KEY, new Object[]{Integer.valueOf(request.getClubis())});
                               
        int response = JOptionPane.showConfirmDialog(this, 
                                                    message,
                                                    Assets.DIALOG_TITLE,
                                                    JOptionPane.YES_NO_OPTION);
        
        // The answer is sent for the local seat, yes only when the dialog returns YES_OPTION.
        controller.rematchResponse(this.gameIndex, response==JOptionPane.YES_OPTION);
        ActionSet.reportAction.removeListener(this);
    }
    
    public final void rematchResponsed(IGameController protocol, int playerIndex, boolean accepted)
    {
        if ( controller==null )
            return;
        
        Player rematchPlayer = (Player)request.getPlayers().get(playerIndex);
        
        if (accepted)
            ClientMain.broadcastMessage(Resources.format(Assets.REMATCH_ACCEPTED_KEY, new Object[]{rematchPlayer.getNickname()}));
        else
            ClientMain.broadcastMessage(Resources.format(Assets.REMATCH_DECLINED_KEY, new Object[]{rematchPlayer.getNickname()}));
    }
    
    public final void onAction(PokerAction action)
    {
        if ( controller==null )
            return;
        
        if (!canAct())
            return;
        
        // Only actions for the local seat are sent; actions for other seats are dropped.
        if ( action.player!=this.gameIndex )
            return;
        
        // No further moves while a "RES" or timeout event is still pending.
        if ( pendingEvents.contains("RES") || hasPendingTimeout(pendingEvents) )        
            return;
        
        sendEvent(action);
    }
    
    @Override
    public final void actionStateChanged(BoundAction action)
    {
        super.actionStateChanged(action);
        
        // The profile action serves as resign here: after confirmation it sends "RES" and stops
        // listening, so the resign cannot be sent twice.
        if ( action==ActionSet.profileAction )
        {
            ((Playable)ClientMain.imageCache.get(Assets.ALERT_SOUND)).play();
            
            if (JOptionPane.showConfirmDialog(this,
                    Resources.get(Assets.RESIGN_CONFIRM_KEY),
                    Assets.DIALOG_TITLE, 
                    JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
            {
                sendEvent("RES");
                ActionSet.profileAction.removeListener(this);
            }
            
            return;
        }
        
        // The report action serves as the rematch request; rematchPending is set first so incoming
        // rematch requests are not prompted as well.
        if ( action==ActionSet.reportAction )
        {
            rematchPending = true;
            
            if ( !controller.rematchRequest(this.gameIndex) )            
                ClientMain.broadcastMessage(Resources.get(Assets.REMATCH_FAILED_KEY));
            
            ActionSet.reportAction.removeListener(this);
        }
    }
    
    /**
     * Clock tick that subtracts delta milliseconds from player times. It does nothing unless the
     * game has started, no sent event is pending, the table is idle and the state has recorded an
     * event.
     */
    protected final void setViewMode(int delta)
    {
        if ( controller==null )
            return;
        
        if (state!=IGameController.State.started)
            return;
        
        if ( !pendingEvents.isEmpty() )
            return;
        
        if ( cardTable.isBusy() )
            return;
        
        PokerStateMachine sm = cardTable.getState();
        
        if ( sm.lastEvent==0 )
            return;
        
        // While a round is open, only the player to act counts down; for a disconnected player to
        // act, the reconnect time is read but not written back here, while the loop below runs
        // down every disconnected player's reconnect time.
        if ( !sm.isRoundClosed() )
        {
            Player player = (Player)request.getPlayers().get(sm.player);
            int timeLeft = player.getState()==Player.State.disconnected? 
                             player.getReconnectTime():player.getTime();
            // Clamped at zero: 300 ms left with a delta of 500 gives 0.
            int newTimeLeft = timeLeft-delta>=0? timeLeft-delta:0;
            
            if (player.getState()!=Player.State.disconnected)
                player.setTime(newTimeLeft);
            
            // Redraws only when the whole-second count changes: going from 3100 to 2900 changes 3
            // to 2 and refreshes, while 2900 to 2100 does not.
            if ( timeLeft/1000!=newTimeLeft/1000 )
            {
                refreshPlayer(sm.player);
            }
            
            // A warning plays on crossing 2000 ms and again on crossing 1000 ms; because of the
            // else-if, a tick that crosses both plays only once.
            if ( timeLeft>2000 && newTimeLeft<=2000 )
                ((Playable)ClientMain.imageCache.get(Assets.TIME_WARNING_SOUND)).play();
            else if ( timeLeft>1000 && newTimeLeft<=1000 )
                ((Playable)ClientMain.imageCache.get(Assets.TIME_WARNING_SOUND)).play();
            
            // Only the client whose own seat ran out sends the timeout, carrying the state hash;
            // the event it adds to pendingEvents makes later ticks return early.
            if ( timeLeft>0 && newTimeLeft<=0 && this.gameIndex==sm.player 
              && pendingEvents.isEmpty() )
            {
                sendEvent(new IGameController.Timeout(stateMachine.stateHash));
            }
            
            for (int i=0; i<request.getPlayers().size(); i++)
            {
                Player other = (Player)request.getPlayers().get(i);
                timeLeft = other.getState()==Player.State.disconnected? 
                             other.getReconnectTime():other.getTime();
                newTimeLeft = timeLeft-delta>=0? timeLeft-delta:0;
                
                if (other.getState()==Player.State.disconnected)
                {
                    other.setReconnectTime(newTimeLeft);

                    if ( timeLeft/1000!=newTimeLeft/1000 )
                        refreshPlayer(i);
                }
            }
            
            return;
        }
        
        // Once the round is closed, every player with status 0 who is not ready counts down at the
        // same time.
        for (int i=0; i<request.getPlayers().size(); i++)
        {
            Player player = (Player)request.getPlayers().get(i);
            
            if ( stateMachine.players[i].status!= 0 || stateMachine.players[i].ready )
                continue;
            
            int timeLeft = player.getState()==Player.State.disconnected? 
                             player.getReconnectTime():player.getTime();
            int newTimeLeft = timeLeft-delta>=0? timeLeft-delta:0;
            
            if (player.getState()==Player.State.disconnected)
                player.setReconnectTime(newTimeLeft);
            else
            {
                player.setTime(newTimeLeft);
                
                // The timeout is sent only for the local seat, only on the tick that reaches zero,
                // and only when nothing is pending.
                if ( timeLeft>0 && newTimeLeft<=0 && this.gameIndex==i 
                  && pendingEvents.isEmpty() )
                {
                    sendEvent(new IGameController.Timeout(stateMachine.stateHash));
                }
            }
            
            if ( timeLeft/1000!=newTimeLeft/1000 )
            {
                refreshPlayer(i);
            }
            
            if ( timeLeft>2000 && newTimeLeft<=2000 )
                ((Playable)ClientMain.imageCache.get(Assets.TIME_WARNING_SOUND)).play();
            else if ( timeLeft>1000 && newTimeLeft<=1000 )
                ((Playable)ClientMain.imageCache.get(Assets.TIME_WARNING_SOUND)).play();
        }
    }
    
    public final void windowGainedFocus(WindowEvent arg0)
    {
    }
    
    public final void windowLostFocus(WindowEvent arg0)
    {
    }
    
    /**
     * A disconnected player's reconnect time is shown against the largest reconnect time seen in
     * newGameData; otherwise the play time is shown against the request's initial time when
     * someone is to act, or against 15000 ms between rounds.
     */
    final void refreshPlayer(int index)
    {
        Player player = (Player)request.getPlayers().get(index);
        
        int timeLeft = 0;
        int maxTime = 0;
        
        if ( ((TablePlayer)request.getPlayers().get(index)).getState()==Player.State.disconnected )
        {
            timeLeft = player.getReconnectTime();
            maxTime = maxReconnectTime;
        }
        else
        {
            timeLeft = player.getTime();
            
            if ( stateMachine.player>=0 )
                maxTime = request.getInitialTime();
            else
                maxTime = 15000;
        }
        
        cardTable.updatePlayerState(index, timeLeft, maxTime, player.getState());
    }
    
    /**
     * Recomputes the local seat from the current user id and refreshes the table's player infos.
     * All listeners are removed first and then re-added for the new state, so no listener is
     * registered twice.
     */
    void onStateChanged(IGameController.State newState)    
    {
        this.state = newState;
        gameIndex = request.getPlayerIndex(ClientMain.userData.getId());
        cardTable.setPlayersInfos((List)PasswordHasher.deepCopy((Serializable)request.getPlayers()));
        ClientMain.listenerHub.removeListener(this);
        ActionSet.profileAction.removeListener(this);
        ActionSet.banAction.removeListener(this);
        ActionSet.reportAction.removeListener(this);
        
        unregisterActive();
        
        // Started: a player who can act listens to the hub and to resign, and anyone else gets the
        // ban action. Stopped: rematch is offered only to a valid seated player with no rematch
        // pending and no sidebar shown.
        if (newState==IGameController.State.started)
        {
            registerActive();
            
            rematchPending = false;
            
            if (canAct())
            {
                ClientMain.listenerHub.addListener(this);
                ActionSet.profileAction.addListener(this);
            }
            else
            {
                ActionSet.banAction.addListener(this);
            }
        }
        else if (newState==IGameController.State.stopped)
        {
            if (gameIndex>=0 && ((TablePlayer)request.getPlayers().get(gameIndex)).getState().isValid() && !rematchPending && !showSidebar)
                ActionSet.reportAction.addListener(this);
            
            ActionSet.banAction.addListener(this);
        }
        
        // Initialized without a shown sidebar also enables the ban action.
        if ( newState==IGameController.State.initialized 
          && !isSidebarShown() )
        {
            ActionSet.banAction.addListener(this);
        }
    }
    
    private void sendEvent(Object event)
    {
        // Recorded before the controller call; the record blocks further moves, timeouts and the
        // automatic ok until newGameData or onExit clears it.
        pendingEvents.add(event);
        controller.doGameEvent(this.gameIndex, event);
    }
    
    private boolean canAct()
    {
        // True only for a seated player with status 0 who is not out, and only while the game is
        // not over.
        return this.gameIndex>=0 && stateMachine.players[this.gameIndex].status==0
            && stateMachine.players[this.gameIndex].state!=PokerSMSupport.PlayerRecord.State.out 
            && !stateMachine.isGameOver();
    }
    
    public final Request getRequest()
    {
        return request;
    }
    
    public final void playerGiftChanged(IGameController protocol, int playerIndex, String oldGiftName, String newGiftName)
    {
        if ( controller==null )
            return;
        
        ((TablePlayer)request.getPlayers().get(playerIndex)).setIdGift(newGiftName);
        // Both the request's player and the table display are updated so later refreshes agree.
        cardTable.updatePlayerGift(playerIndex, newGiftName);
    }
    
    final void scheduleAutoOk()
    {
        if ( controller==null )
            return;
        
        if ( stateMachine.isGameOver() )
            return;
        
        // The ok is scheduled only for a seated local player who is neither ready nor out, once
        // the round is closed, with mode from 0 to 126, the table idle and nothing pending.
        if ( !cardTable.isBusy() && pendingEvents.isEmpty() && stateMachine.isRoundClosed()  
          && stateMachine.mode>=0 && stateMachine.mode<127 
          && this.gameIndex>=0
          && !stateMachine.players[this.gameIndex].ready
          && stateMachine.players[this.gameIndex].state!=PokerSMSupport.PlayerRecord.State.out )
        {
            PokerAction okAction = stateMachine.newPlayerOkAction(this.gameIndex);
            // The ok action goes out 3000 ms later through the shared refresh timer.
            ClientMain.refreshTimer.schedule(new PokerActionTask(this, okAction), 3000);
        }
    }
    
    private void enqueueTask(Runnable task)
    {
        pendingTasks.add(task);
        
        // A task that starts a table animation makes isBusy true, which stops this loop; the rest
        // wait for onTransitionStopped.
        while ( !cardTable.isBusy() && !pendingTasks.isEmpty() )
        {
            Runnable t = (Runnable)pendingTasks.remove(0);
            t.run();
        }
        
        scheduleAutoOk();
    }
    
    public final void onTransitionStarted()
    {
    }
    
    public final void onTransitionStopped()
    {
        // Remaining tasks are drained later on the event queue instead of inside this callback.
        if ( !pendingTasks.isEmpty() )
            EventQueue.invokeLater(new PendingTasksRunner(this));
        
        scheduleAutoOk();
    }
    
    public final void playerResult(IGameController protocol, int playerIndex, int action, double result, int rank, boolean allottedPointsExceeded, boolean show)
    {
    }
    
    public final void playerUpdated(IGameController protocol, int index, Player player)
    {
        if ( controller==null )
            return;
        
        enqueueTask(new PlayerReplacer(this, index, (TablePlayer)player));
    }
    
    public final void newGameData(IGameController protocol, StateMachine state, Request request, IGameController.State newState)
    {
        if ( controller==null )
            return;
        
        PokerStateMachine pokerState = (PokerStateMachine)(Object)state;
        PokerRequest pokerRequest = (PokerRequest)request;
        // Queued tasks and sent events belong to the old state, so both are dropped when new data
        // replaces it.
        pendingTasks.clear();
        this.request = pokerRequest;
        maxReconnectTime = 0;
        
        // maxReconnectTime becomes the largest reconnect time among players, for example 45000 for
        // players with 30000 and 45000; refreshPlayer uses it as the scale for disconnected
        // players.
        for (Iterator it=this.request.getPlayers().iterator(); it.hasNext();)
        {
            Player player = (Player)it.next();
            if ( player.getReconnectTime()>maxReconnectTime )
                maxReconnectTime = player.getReconnectTime();
        }
        
        stateMachine = pokerState;
        // The table has no state while onStateChanged sets player infos, and only gets its clone
        // of the new state afterwards.
        cardTable.setState(null);
        pendingEvents.clear();
        onStateChanged(newState);
        cardTable.setState((PokerStateMachine)stateMachine.clone());
        requestSummary.updateFromRequest(pokerRequest);
        scheduleAutoOk();
    }
}
