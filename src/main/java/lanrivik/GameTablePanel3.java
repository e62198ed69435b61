/*
 * Drives a game table view from IGameController callbacks. Each server event is applied to an
 * authoritative ParStateMachine, while the ParchisBoard shows a clone so the local user's moves
 * can be drawn at once. Those moves go out through controller.doGameEvent and wait in pendingMoves
 * until onGameEvent sees the same value return. A match is applied silently; a mismatch rebuilds
 * the board from the authoritative machine. getCenterComponent and createTopComponent must build
 * the widgets before onEnter attaches the controller, and newGameData sets request and
 * stateMachine, which the later callbacks read.
 */
package lanrivik;

import base.IChatRoom;
import base.game.IGameController;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.TablePlayer;
import base.game.parchis.ParContract;
import base.game.parchis.ParRequest;
import base.game.parchis.ParStateMachine;
import base.ui.IListHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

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


public final class GameTablePanel3 extends GameView implements IGameController.Listener, SelectionListener {

   /**
    * Authoritative game state, changed only by controller events; the board is given clones of it,
    * never this instance.
    */
   private ParStateMachine stateMachine;
   /**
    * Seated players with their clocks and the initial turn time; replaced by newGameData.
    */
   private ParRequest request;
   /**
    * Null while detached; each callback that does work returns at once when it is null, which is
    * how onExit silences late events.
    */
   private IGameController controller;
   private ParchisBoard board;
   private UserTable playerList;
   private JComponent boardContainer;
   private JToolBar toolBar;
   private TableInfoPanel infoPanel;
   // moves sent to the server and not yet echoed back
   private List pendingMoves;
   /**
    * Set once setViewMode has sent TO for the current turn, so it goes out only once; cleared by a
    * move event, onExit and newGameData.
    */
   private boolean turnTimedOut;
   
   /**
    * Package-visible because TabPageLoader loads the page into it.
    */
   JTextPane infoPane;   
   
   /**
    * pendingMoves holds Integer values in send order, and onGameEvent only compares the first.
    */
   public GameTablePanel3 () {
      pendingMoves = new ArrayList();
   }

   protected final JComponent getCenterComponent () {
      board = new ParchisBoard ();
      boardContainer = new SubstanceBorderPanel (3);
      boardContainer.add (board);
      return boardContainer;
   }


   /**
    * The board is emptied and made inert, and all four zone timers are zeroed. profileAction,
    * reportAction and banAction are detached, so none stays live from a previous table until
    * applyState decides.
    */
   protected final void onEnter (IGameController controller, IChatRoom chatRoom, 
                                    IListHandler listHandler) {
      
      this.controller = controller;
      board.setGame(null);
      board.setMoveListener(null);
      board.setControlledPlayer (2);
      this.contentPanel.setChatRoom (chatRoom);      

      this.controller.enterGame (ClientMain.getClient());
      this.controller.addListener (this);

      playerList.setListHandler (listHandler);
      
      for (int i = 0; i < 4; i++) {
         TimerLabel sp = board.playerZones[i].statusPanel;
         sp.setElapsed (0);
         sp.setTotal (0);
         sp.setSelected (false);
         sp.setActive (false);
      }      

      ActionSet.reportAction.removeListener(this);
      ActionSet.profileAction.removeListener(this);
      ActionSet.banAction.removeListener(this);
      
      rematchPending = false;
   }

   /**
    * Exceptions from the controller are swallowed so the rest of the cleanup still runs; nulling
    * controller then turns later callbacks into no-ops.
    */
   protected final void onExit () {
      
      unregisterActive();
      
      playerList.setListHandler (null);
      contentPanel.setChatRoom (null);

      try {
         controller.removeListener (this);
      } catch (Exception e) {
      }
      try {
         controller.exitGame (ClientMain.getClient());
      } catch (Exception e) {
      }

      controller = null;
      board.setMoveListener (null);
      board.setGame (null);
      ClientMain.listenerHub.removeListener(this);
      pendingMoves.clear();
      turnTimedOut = false;
   }

   
   /**
    * Tab order is info, players, page, and TabPageLoader relies on the page tab sitting at index
    * 2.
    */
   protected final JComponent createTopComponent () {
      JTabbedPane tabs;
      JPanel p;
      JPanel p2;
      JScrollPane sp;
      
      playerList = new UserTable (true);

      sp = new JScrollPane (playerList);
      sp.putClientProperty ("substancelaf.watermark.tobleed", Boolean.TRUE);
      sp.putClientProperty (Keys.WATERMARK_ICON, new ImageIcon (Resources.getImage(Keys.PLAYERS_ICON)));

      p = new JPanel (new BorderLayout());
      p.setBorder (BorderFactory.createEmptyBorder (3, 0, 0, 0));
      p.add (sp);      
      p.setPreferredSize (new Dimension (100, 30));

      tabs = new JTabbedPane();
      tabs.setBorder (new EmptyBorder (4, 5, 0, 5));
      
      
      // Local info-tab container; it shadows the infoPane field, which is assigned below to the
      // page text pane.
      JXPanel infoPane = new JXPanel (new MigLayout (Keys.INFO_LAYOUT, 
                             Keys.INFO_CELLS, 
                             Keys.INFO_CELLS));
      infoPanel = new TableInfoPanel();                       
      infoPane.add (infoPanel);
      
      
      this.infoPane = new JTextPane();
      this.infoPane.setEditable (false);
      this.infoPane.setOpaque (false);
      this.infoPane.setCursor (Cursor.getPredefinedCursor (Cursor.TEXT_CURSOR));   
      this.infoPane.putClientProperty ("substancelaf.noExtraElements", Boolean.TRUE);      
      this.infoPane.addHyperlinkListener (new HyperlinkOpener10());
      this.infoPane.setBorder (BorderFactory.createEmptyBorder (3, 3, 3, 3));
      
      sp = new JScrollPane (this.infoPane);
      sp.putClientProperty ("substancelaf.watermark.tobleed", Boolean.TRUE);
      sp.putClientProperty (Keys.WATERMARK_ICON, new ImageIcon (Resources.getImage(Keys.PAGE_ICON)));

      p2 = new JPanel (new BorderLayout());
      p2.setBorder (BorderFactory.createEmptyBorder (3, 0, 0, 0));
      p2.add (sp);      
      p2.setPreferredSize (new Dimension (100, 30));      
      
      
      tabs.addChangeListener (new TabPageLoader (this));
          
      tabs.addTab (Resources.getString(Keys.INFO_TAB), infoPane);      
      tabs.addTab (Resources.getString(Keys.PLAYERS_TAB), p);
      tabs.addTab (Resources.getString(Keys.PAGE_TAB), p2);
      
      return tabs;      
   }
      
   protected final boolean usesSplitLayout () {
      return false;
   }
   
   
   protected final JToolBar createToolBar () {
      if (toolBar == null) {
         toolBar = new JToolBar();
         
         toolBar.add (ActionSet.profileAction.createButton());
         toolBar.add (ActionSet.reportAction.createButton());
      }
      
      return toolBar;
   }  
   


   /**
    * String payloads are control events; any other payload is cast to Byte as a dice value or
    * piece selection. On each path that does not return early, the clock of the player
    * stateMachine now has on turn is reset to the initial time.
    */
   public final void onGameEvent (IGameController game, int index, Object data) {
      if (controller == null) return;
      
      // Optimistic local moves are dropped and the board is rebuilt from a clone of stateMachine.
      if ("TO".equals (data)) {
         Player player = (Player) request.getPlayers().get (index);
         ClientMain.broadcastMessage (Resources.format(Keys.TIMEOUT_MSG, new Object[] {player.getNickname()}));
         ((Playable) ClientMain.imageCache.get(Keys.TIMEOUT_SOUND)).play();
        
         if (index == gameIndex) {
            ClientMain.broadcastMessage (Resources.getString(Keys.OWN_TIMEOUT_MSG));
         }
         if (!pendingMoves.isEmpty()) {
            board.setGame ((ParStateMachine) stateMachine.clone());
            pendingMoves.clear();
         }
      }
      
      else if ("RESET".equals (data)) {
         // Rolls back only when the event targets the local seat and something is pending.
         if (!pendingMoves.isEmpty()) {
            if (index == gameIndex) {
               board.setGame ((ParStateMachine) stateMachine.clone());
               pendingMoves.clear();
            }
         }
      }      
      
      else if ("AB".equals (data) ||
               "RES".equals (data)) {

         Player player = (Player) request.getPlayers().get (index);

         // Captured before removal, so the check at the end compares against the player on turn
         // when the event arrived.
         int currentIndex = stateMachine.getPlayerIndex ();
         // two-player games use the opposite seats of the board
         int seat = index;
         if (stateMachine.playerNum == 2) {
            seat = index << 1;
         } 
         // Example: index 1 becomes seat 2 in a two-player game. A false result means nothing was
         // removed, so the method returns before broadcasting and before the clock reset.
         if (!stateMachine.removePlayer(seat, "AB".equals (data))) {
            return;
         }            
         ClientMain.broadcastMessage (Resources.format("AB".equals (data) ? 
                      Keys.ABANDON_MSG : Keys.RESIGN_MSG, new Object[] {player.getNickname()}));            
         
         board.setGame ((ParStateMachine) stateMachine.clone());
         pendingMoves.clear();
         if (index == gameIndex) {
            board.setMoveListener (null);
            ActionSet.banAction.addListener(this);
            ActionSet.profileAction.removeListener(this);
         }         
         ((Playable) ClientMain.imageCache.get(Keys.PLAYER_OUT_SOUND)).play();
         // If someone other than the player on turn left, no clock reset is needed.
         if (currentIndex != index) return;
      }
      
      else {
         
 
         byte data2 = ((Byte) data).byteValue();
         boolean moveApplied = false;
         
         // Only the head of pendingMoves can match. Example: the user sent 5 then 7; an event from
         // the local seat carrying 5 is applied to stateMachine only, since the board already
         // shows it, and 7 becomes the head.
         if (!pendingMoves.isEmpty()) {
             
            int pendingMove = ((Integer) pendingMoves.get(0)).intValue();
            if (pendingMove == data2 && (gameIndex == index)) {
               // The echoed move must be legal on the authoritative machine, otherwise processing
               // stops with an IllegalStateException.
               if (!stateMachine.applyTransition (data2)) {
                  throw new IllegalStateException (Keys.BAD_MOVE_MSG + data2);               
               }               
                        
               if (index == gameIndex) {
                  // A non-zero winners entry for the user's turn slot withdraws input the same way
                  // as leaving the game.
                  if (stateMachine.winners[stateMachine.getPlayerTurn (index)] != 0) {
                     board.setMoveListener (null);
                     ActionSet.banAction.addListener(this);
                     ActionSet.profileAction.removeListener(this);
                  }
               }               
               pendingMoves.remove (0);
               moveApplied = true;
            } 
            
            // Any other event while moves are pending resets the board to the authoritative state
            // and drops all pending moves before the event is drawn below.
            if (!moveApplied) {
               board.setGame ((ParStateMachine) stateMachine.clone());
               pendingMoves.clear();
            }
         }
         
         if (!moveApplied) {                 
            
            // An unmatched event is drawn on the board first, then applied to stateMachine. With
            // dice at zero the byte is a dice value, drawn only when non-negative; otherwise it is
            // a piece selection.
            if (stateMachine.dice == 0) {
               if (data2 >= 0) {
                  board.applyDiceResult (data2);
               }
            } else {
               board.movePiece (data2);
            }
            
            // Read before the transition, so the winner check looks at the player who made this
            // move.
            int previousPlayer = stateMachine.turn;
            if (stateMachine.dice == 0) {
               ((Playable) ClientMain.imageCache.get(Keys.DICE_SOUND)).play();
            }
            if (!stateMachine.applyTransition (data2)) {
               throw new IllegalStateException (Keys.BAD_MOVE_MSG + data2);               
            }
            
            if ((stateMachine.winners[previousPlayer] != 0) && 
                (index == gameIndex)) {
               board.setMoveListener (null);
               ActionSet.banAction.addListener(this);
               ActionSet.profileAction.removeListener(this);
            }            
         }
         
         turnTimedOut = false;
         refreshSeats();
      }  
      
      ((TablePlayer) request.getPlayers().get (stateMachine.getPlayerIndex())).setTime 
                                                (request.getInitialTime());
   }    


   /**
    * When the local user stops being connected and playing, applyState reruns with the current
    * state so input and actions are recomputed.
    */
   public final void playerStateChanged (IGameController game, int index, 
                       Player.State oldState, Player.State newState) {
      if (controller == null) return;
      
      PlayerPanel2 pp = board.getPlayerZone (index);
      Player info =  (Player) request.getPlayers().get(index);
      info.setState (newState); 
      pp.setPlayer ((TablePlayer) info);
      
      if ((info.getId() == ClientMain.userData.getId()) &&
         !info.getState().isConnectedAndPlaying()) {
         applyState (state);         
      }

      refreshSeats();
   }

   public final void stateChanged (IGameController game, IGameController.State oldState, 
                                   IGameController.State newState) {
      if (controller == null) return;
      
      if ((oldState == IGameController.State.initialized) &&
          (newState == IGameController.State.started)) {
         
         ((Playable) ClientMain.imageCache.get(Keys.GAME_START_SOUND)).play();
      }
      
      if ((oldState == IGameController.State.started) &&
          (newState == IGameController.State.stopped)) {         
         ClientMain.broadcastMessage (Resources.getString(Keys.GAME_OVER_MSG));
      }      
      applyState (newState);
   }

   public final void userEntered (IGameController game, int index, String nick) {
      if (controller == null) return;
            
      if (request.getPlayer(index) != null && 
          state == IGameController.State.started) {         
         ClientMain.broadcastMessage (Resources.format(Keys.PLAYER_BACK_MSG, new Object[] {nick}));
      } else {
         ClientMain.broadcastMessage (Resources.format(Keys.USER_ENTERED_MSG, new Object[] {nick}));
      }        
      ((Playable) ClientMain.imageCache.get(Keys.USER_ENTERED_SOUND)).play();
   }

   public final void userExited (IGameController game, int index, String nick) {
      if (controller == null) return;
      
      if (request.getPlayer(index) != null && 
          state == IGameController.State.started) {
         ClientMain.broadcastMessage (Resources.format(Keys.PLAYER_EXITED_MSG, new Object[] {nick}));
      } else {
         ClientMain.broadcastMessage (Resources.format(Keys.USER_EXITED_MSG, new Object[] {nick}));
      } 
   }

   /**
    * data must be an Integer array of at least two values. Announced only for a non-negative index
    * and a second value from 1 to the player count minus one; with four players, 1 to 3 pass, 0
    * and 4 do not.
    */
   public final void onGameResult (IGameController game, Object data) {
      if (controller == null) return;
      Integer[] result = (Integer[]) data;
      int idWinner = result[0].intValue();
      int ellapsed = result[1].intValue();
      
      if (idWinner >= 0 && ellapsed > 0 && ellapsed < request.getPlayers().size()) {
         Player info = (Player) request.getPlayers().get(idWinner);
         ClientMain.broadcastMessage (Resources.format(Keys.RESULT_MSG, new Object[] {info.getNickname(), Integer.valueOf(ellapsed)}));
         ((Playable) ClientMain.imageCache.get(Keys.RESULT_SOUND)).play();
      }
   }

   public final void onAwaySanction (IGameController game, int index) {
      if (controller == null) return;
       
      Player player = (Player) request.getPlayers().get (index);
      ClientMain.broadcastMessage (Resources.format(Keys.AWAY_SANCTION_MSG, new Object[] {player.getNickname()}));         
   }
   
   public final void playerResult (IGameController game, int index, int idGame, double pts, 
                       int place, boolean isFinal, boolean tablesEnded) {
   }   
   
   
   /**
    * Only a seated user with no rematch pending is asked. The modal dialog blocks until answered,
    * and any answer but yes, including closing it, is sent as a refusal. reportAction is then
    * detached.
    */
   public final void rematchRequested (IGameController game, int index) {
      if (controller == null) return;
      
      if (gameIndex >= 0 && !rematchPending) {               
         rematchPending = true;
         Player info =  (Player) request.getPlayers().get(index);              
         ((Playable) ClientMain.imageCache.get(Keys.QUESTION_SOUND)).play();
         
         String message = Resources.format(Keys.REMATCH_REQUEST_MSG, new Object[] {info.getNickname()});
         
         if (request.getClubis () > 0) {
            message += Keys.SEPARATOR + Resources.format(Keys.REMATCH_COST_MSG, new Object[] {Integer.valueOf(request.getClubis())});
         }
         
         int response = JOptionPane.showConfirmDialog(this,
            message, Keys.DIALOG_TITLE,
            JOptionPane.YES_NO_OPTION);
         controller.rematchResponse (gameIndex, (response == JOptionPane.YES_OPTION));   
         ActionSet.reportAction.removeListener(this);
      }      
   }   
   
   
   public final void rematchResponsed (IGameController game, int index, boolean accepted) {
      if (controller == null) return;
      
       Player info =  (Player) request.getPlayers().get(index);
       if (accepted) {
           ClientMain.broadcastMessage (Resources.format(Keys.REMATCH_ACCEPTED_MSG, new Object[] {info.getNickname()}));
       } else {
          ClientMain.broadcastMessage (Resources.format(Keys.REMATCH_REJECTED_MSG, new Object[] {info.getNickname()}));          
       }
   }
   


   /**
    * Drawn on the board's clone, queued and sent. The byte sent is compared in onGameEvent with
    * the stored Integer, so a selection must fit in a signed byte for its echo to match. An
    * unchanged turn afterwards gets the repeat-turn sound.
    */
   public final void onChange (int selection) {
      if (controller != null) {
         
         int currentTurn = board.game.turn;
         board.movePiece (selection);
         pendingMoves.add (new Integer (selection));
         controller.doGameEvent (gameIndex, new Byte ((byte) selection));      
         ((Playable) ClientMain.imageCache.get(Keys.MOVE_SOUND)).play();     
         if (currentTurn == board.game.turn) {
            ((Playable) ClientMain.imageCache.get(Keys.REPEAT_TURN_SOUND)).play(); 
         }                  
         ((TablePlayer) request.getPlayers().get (board.game.getPlayerIndex())).setTime 
                                                 (request.getInitialTime());
      }
   }
   
   
   /**
    * Same flow as onChange for a dice value: drawn locally, queued in pendingMoves, sent as a
    * byte.
    */
   public final void onReset (int index) {
      if (controller != null) {
         board.applyDiceResult (index);
         pendingMoves.add(new Integer(index));
         controller.doGameEvent (gameIndex, new Byte((byte) index));
         ((Playable) ClientMain.imageCache.get(Keys.DICE_SOUND)).play();     
         ((TablePlayer) request.getPlayers().get (board.game.getPlayerIndex())).setTime 
                                                 (request.getInitialTime());
      }
   }   
   

   /**
    * profileAction asks for confirmation and sends RES; OK_OPTION and YES_OPTION share a value in
    * Swing, so a yes passes. reportAction sets rematchPending before requesting, so a later
    * incoming request is not prompted, and detaches itself whatever the outcome.
    */
   @Override
   public final void actionStateChanged (BoundAction action) {
      super.actionStateChanged (action);
      
      if (action == ActionSet.profileAction) {
         ((Playable) ClientMain.imageCache.get(Keys.QUESTION_SOUND)).play();          
         int response = JOptionPane.showConfirmDialog(this,
                        Resources.getString(Keys.RESIGN_CONFIRM_MSG), Keys.DIALOG_TITLE,
                        JOptionPane.YES_NO_OPTION);

         if (response == JOptionPane.OK_OPTION) {
            controller.doGameEvent (gameIndex, "RES");         
         }
      }
      
      else if (action == ActionSet.reportAction) {                  
         rematchPending = true;
         if (!controller.rematchRequest (gameIndex)) {
            ClientMain.broadcastMessage (Resources.getString(Keys.REMATCH_FAILED_MSG));
         }         
         ActionSet.reportAction.removeListener(this);                  
      }      
   }
   
   /**
    * Counts down the on-turn player's clock, or reconnect time while disconnected, clamping at
    * zero. Example: 1500 with lapse 700 leaves 800; 1500/1000 is 1 and 800/1000 is 0, so seats are
    * redrawn. TO is sent only when the clock runs out on the local user's turn.
    */
   protected final void setViewMode (int lapse) {
      if (controller == null)
         return;
      if (state != IGameController.State.started)
         return;
      int restElapsed = 0;      
      Player userInfo = (Player) request.getPlayers().get (
                                board.game.getPlayerIndex());
      int elapsed = (userInfo.getState() == Player.State.disconnected) ?
                    userInfo.getReconnectTime() : userInfo.getTime();
      if (elapsed >= lapse)
         restElapsed = elapsed - lapse;
      if (userInfo.getState() == Player.State.disconnected)
         userInfo.setReconnectTime (restElapsed);         
      else
         userInfo.setTime (restElapsed);
      if ((elapsed/1000) != (restElapsed/1000))
         refreshSeats();
      
      if (elapsed > 0 && 
          restElapsed <= 0 && 
          gameIndex == board.game.getPlayerIndex() && 
         !turnTimedOut) {
         controller.doGameEvent (gameIndex, "TO");
         turnTimedOut = true;
      }
   }
   
   public final void windowGainedFocus (WindowEvent e) {
   }

   public final void windowLostFocus (WindowEvent e) {
   } 
   
   
    
   /**
    * Returns early before newGameData gives the board a game. Disconnected players show reconnect
    * time against a fixed total of 60000 with the timer selected; others show turn time against
    * the initial time.
    */
   private void refreshSeats () {
     
      if (board.game == null) return;

      for (int i = 0; i < board.game.playerNum; i++) {
         PlayerPanel2 playerBox = board.getPlayerZone(i);
         Player userInfo = (Player) request.getPlayers().get(i);         
         
         
         TablePlayer player = (TablePlayer) request.getPlayers().get (i);         
         if (player.getState() == Player.State.disconnected) {
            playerBox.statusPanel.setElapsed (userInfo.getReconnectTime());               
            playerBox.statusPanel.setTotal (60000);
            playerBox.statusPanel.setSelected (true);
         } else {
            playerBox.statusPanel.setElapsed (userInfo.getTime());               
            playerBox.statusPanel.setTotal (request.getInitialTime());
            playerBox.statusPanel.setSelected (false);
         }         
         

         // The hint checks run in order: dice at zero, then mustExitHome, then mustBreakBridge,
         // with the move hint as fallback.
         if (state == IGameController.State.started) {
            playerBox.setHighlighted (board.game.getPlayerIndex() == i);
            if (board.game.getPlayerIndex() == i) {
               if (board.game.dice == 0) {
                  playerBox.statusPanel.setOverrideText (Resources.getString(Keys.ROLL_HINT));
               } else if (board.game.mustExitHome()) {
                  playerBox.statusPanel.setOverrideText (Resources.getString(Keys.EXIT_HOME_HINT));        
               } else if (board.game.mustBreakBridge()) {
                  playerBox.statusPanel.setOverrideText (Resources.getString(Keys.BREAK_BRIDGE_HINT));                   
               } else {
                  playerBox.statusPanel.setOverrideText (Resources.getString(Keys.MOVE_HINT));
               }         
            }
         } else {
            playerBox.setHighlighted (false);
         }                 
      }
   }
   
   
   /**
    * Disables every action and deregisters the panel, then enables only what the new state allows.
    * request must already be set, because the player index is read from it. A negative gameIndex
    * is treated as not seated.
    */
   private void applyState (IGameController.State state) {
      
      this.state = state;
      gameIndex = request.getPlayerIndex (ClientMain.userData.getId());
        
      
      // Everything is detached first so each branch adds only its own listeners, and repeated
      // calls leave no earlier registrations live.
      ClientMain.listenerHub.removeListener(this);
      ActionSet.profileAction.removeListener(this);
      ActionSet.banAction.removeListener(this);
      ActionSet.reportAction.removeListener(this);
      
      unregisterActive();
      
      if (state == IGameController.State.started) {
         
         
         registerActive();

         // two-player games use the opposite seats of the board
         int controlledPlayerId = 
            (request.getPlayers().size() == 2) && (gameIndex == 1) ? 2 : gameIndex;
               
         // Example: in a two-player request the user at index 1 controls seat 2, index 0 controls
         // seat 0; with more players the seat equals gameIndex.
         board.setControlledPlayer ((gameIndex >= 0) ? controlledPlayerId : 
                             4);         
         rematchPending = false;
                  
         // The && order keeps a negative gameIndex from indexing winners or the player list.
         if ((gameIndex >= 0) && 
             (stateMachine.winners[controlledPlayerId] == 0) && 
             (((TablePlayer) request.getPlayers().get( gameIndex)).getState().isConnectedAndPlaying())) {
            board.setMoveListener (this);
            ClientMain.listenerHub.addListener(this);
            ActionSet.profileAction.addListener(this);
         } else {
            board.setMoveListener (null);
            ActionSet.banAction.addListener(this);
         }
      } else if (state == IGameController.State.stopped) {
         board.setMoveListener (null);
         board.setControlledPlayer (100);
         
         // reportAction needs a seated, valid player, no rematch pending and the sidebar hidden;
         // banAction is attached regardless.
         if ((gameIndex >= 0) && 
             (((TablePlayer) request.getPlayers().get( gameIndex)).getState().isValid()) && 
             !rematchPending && !showSidebar) {
            ActionSet.reportAction.addListener(this);
         }     
         ActionSet.banAction.addListener(this);
      } else {
         board.setControlledPlayer (100);
      }
      
      if (state == IGameController.State.initialized) {
         board.setShowButton (true);
         if (!isSidebarShown()) {
            ActionSet.banAction.addListener(this);
         }         
      } else {
         board.setShowButton (false);
      }
      
      // refreshSeats runs last and rewrites the highlight of each seat below playerNum.
      for (int i = 0; i < 4; i++) {
         board.playerZones[i].setHighlighted (false);
      }      
      if (gameIndex >= 0) {
         board.getPlayerZone (gameIndex).setHighlighted (true);
      }
      refreshSeats();
   }
   
   
   
   public final Request getRequest () {
      return request;
   }


   public final void playerGiftChanged (IGameController game, int index, String ownerId, String gift) {
      if (controller == null) return;
      
      ((TablePlayer) request.getPlayers().get (index)).setIdGift (gift);
      board.getPlayerZone (index).setGift (gift);
   }


   /**
    * Copies time, reconnect time and state from the old entry, since setViewMode and
    * playerStateChanged track those locally rather than taking them from the update.
    */
   public final void playerUpdated(IGameController game, int id, Player newInfo) {      
      
      TablePlayer info = (TablePlayer) newInfo;
      
      if (controller == null) return;
      PlayerPanel2 pbox = board.getPlayerZone(id);
      
      Player info3 = (Player) request.getPlayers().get (id);   

      request.getPlayers().set (id, info);
      
      
      info.setTime (info3.getTime());
      info.setReconnectTime (info3.getReconnectTime());
      info.setState (info3.getState());

      pbox.setPlayer (info);
      
      if ((info.getId() == ClientMain.userData.getId()) &&
         !info.getState().isConnectedAndPlaying()) {
         applyState (state);
      }      
   }
   

   /**
    * applyState runs before the zones get their players, then refreshSeats draws the clocks.
    */
   public final void newGameData (IGameController game, StateMachine newGame, Request newRequest, IGameController.State newState) {
      
      ParStateMachine newStateMachine = (ParStateMachine) newGame;      
      ParRequest newParRequest = (ParRequest) newRequest;
      
      if (controller == null) return;

      this.request = newParRequest;
      this.stateMachine = newStateMachine;
      this.board.setGame ((ParStateMachine) stateMachine.clone());

      ParContract contract = (ParContract) newParRequest.getContract();
      infoPanel.titleLabel.setIcon (new CompositeIcon (newParRequest.getFlagMask()));
      String title = Resources.getString(Keys.TABLE_TITLE);
      infoPanel.titleLabel.setText (title);
      if (newParRequest.getClubis() > 0) {
         infoPanel.clubisLabel.setVisible (true);
         // Tables of four, rounded up: 4 players gives 3/4+1 = 1, 5 gives 4/4+1 = 2.
         int tableCount = (newParRequest.getPlayers().size() - 1) / 4 + 1;
         infoPanel.clubisLabel.setText (Resources.format(Keys.CLUBIS_MSG, 
               new Object[] {Integer.valueOf(newParRequest.getClubis()), Integer.valueOf(tableCount)}));
      } else {
         infoPanel.clubisLabel.setVisible (false);
      }

      // Options 1, 2 and 16 each land in one list. substring(0, 3) needs each rule name to have at
      // least three characters.
      StringBuffer disabledRules = new StringBuffer();
      StringBuffer enabledRules = new StringBuffer();
      if (contract.hasOption (1)) {
         enabledRules.append (Resources.getString(Keys.RULE_1_NAME).substring (0, 3));
         enabledRules.append (Keys.RULE_SEPARATOR);
         enabledRules.append (Resources.getString(Keys.RULE_1_ON));
         enabledRules.append (Keys.SEPARATOR);
      } else {
         disabledRules.append (Resources.getString(Keys.RULE_1_OFF));
         disabledRules.append (Keys.SEPARATOR);
      }
      if (contract.hasOption (2)) {
         enabledRules.append (Resources.getString(Keys.RULE_2_NAME).substring (0, 3));
         enabledRules.append (Keys.RULE_SEPARATOR);
         enabledRules.append (Resources.getString(Keys.RULE_2_ON));
         enabledRules.append (Keys.SEPARATOR);
      } else {
         disabledRules.append (Resources.getString(Keys.RULE_2_OFF));
         disabledRules.append (Keys.SEPARATOR);
      }
      if (contract.hasOption (16)) {
         enabledRules.append (Resources.getString(Keys.RULE_16_NAME).substring (0, 3));
         enabledRules.append (Keys.RULE_SEPARATOR);
         enabledRules.append (Resources.getString(Keys.RULE_16_ON));
         enabledRules.append (Keys.SEPARATOR);
      } else {
         disabledRules.append (Resources.getString(Keys.RULE_16_OFF));
         disabledRules.append (Keys.SEPARATOR);
      }
      infoPanel.disabledRulesLabel.setVisible (disabledRules.length() > 0);
      infoPanel.disabledRulesText.setVisible (disabledRules.length() > 0);
      infoPanel.enabledRulesLabel.setVisible (enabledRules.length() > 0);
      infoPanel.enabledRulesText.setVisible (enabledRules.length() > 0);
      infoPanel.disabledRulesText.setText (disabledRules.toString());
      infoPanel.enabledRulesText.setText (enabledRules.toString());
      infoPanel.revalidate();
      
      pendingMoves.clear();
      turnTimedOut = false;
      
      applyState (newState);

      for (int i = 0; i < newParRequest.getPlayers().size(); i++) {
         board.getPlayerZone(i).setPlayer(
            (TablePlayer) newParRequest.getPlayers().get(i));
      }
      
      refreshSeats();
   }
}
