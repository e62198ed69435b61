/*
 * Swing view of one cinquillo table: it builds the card table scene, a tabbed score/players/rules
 * area and a toolbar, then turns game-controller callbacks into sounds, chat messages and table
 * updates. Controller events advance the shared stateMachine, while the card table works on clones
 * of it, so the local user's own moves can be shown before the server echoes them. sendEvent
 * records each outgoing event in pendingEvents, and onGameEvent uses that queue to skip reapplying
 * an echo or to resync the table when the echo differs. The components must be created before
 * onEnter. newGameData must supply request and stateMachine before the other handlers, which read
 * them. setViewMode counts down the player clocks between events.
 */
package lanrivik;

import base.IChatRoom;
import base.game.IGameController;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.TablePlayer;
import base.game.cinquillo.CinqAction;
import base.game.cinquillo.CinqRequest;
import base.game.cinquillo.CinqStateMachine;
import base.ui.IListHandler;

import cinquillo.gui.java.ICardTable;
import cinquillo.gui.java.TableScene;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.io.Serializable;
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

/**
 * Panel para juego de cinquillo
 */
public final class CinqTablePanel extends GameView implements IGameController.Listener,
                                                                              ICardTable.Callback {

  /**
   * Root of the table scene; getCenterComponent must run before onEnter or onExit, which use
   * cardTable and actionPanel.
   */
  private JComponent   contentPanel;
  /**
   * On-screen state. It receives clones of stateMachine, so a local move changes it before the
   * controller confirms the move.
   */
  private ICardTable   cardTable;
  private UserTable     playerList;
  /**
   * Confirmed state, advanced only by controller events in onGameEvent. Its clones reset the card
   * table when a prediction proves wrong.
   */
  private CinqStateMachine stateMachine;
  private ScorePanel   actionPanel ;
  private JToolBar toolBar;
  private IGameController gameController;
  /**
   * Set by newGameData. Its players list is indexed by seat number and is read by almost every
   * handler.
   */
  private CinqRequest  request;
  /**
   * FIFO of events this client sent whose echo has not yet arrived. The oldest one is compared
   * with each incoming event.
   */
  private List<Object>    pendingEvents = new ArrayList<Object>();
  
  /**
   * Package-visible because RulesTabListener loads the rules page into it the first time the rules
   * tab is opened.
   */
  JTextPane rulesPane;

  public CinqTablePanel() {
  }

  /*#####################################################################
  / Implementación de métodos de AbstractGamePanel
  /####################################################################*/
  
  @Override
  protected final JComponent getCenterComponent() {

    // The table view is built once here. onEnter and onExit reset it with null state and
    // callback rather than creating a new one.
    TableScene tableScene = new TableScene(Assets.TABLE_SCENE_CONFIG, new ResourceContext());
    cardTable = tableScene.getCardTable();
    contentPanel = new SubstanceBorderPanel(3);
    contentPanel.add(tableScene);

    return contentPanel;
  }

  @Override
  protected final JComponent createTopComponent() {
  
    playerList = new UserTable(true);
    JScrollPane playerScroll = new JScrollPane(playerList);
    playerScroll.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
    playerScroll.putClientProperty(Assets.WATERMARK_IMAGE_KEY, 
                                   new ImageIcon(Resources.getImage(Assets.PLAYERS_WATERMARK)));
    JPanel playerContainer = new JPanel(new BorderLayout());
    playerContainer.setBorder(BorderFactory.createEmptyBorder(3,0,0,0));
    playerContainer.add(playerScroll);
    playerContainer.setPreferredSize(new Dimension(100,30));
    
    JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.setBorder(new EmptyBorder(4,5,0,5));
    
    JXPanel scorePanel = new JXPanel(new MigLayout(Assets.SCORE_LAYOUT,Assets.SCORE_GRID,Assets.SCORE_GRID));
    actionPanel = new ScorePanel();
    scorePanel.add(actionPanel);
    
    rulesPane = new JTextPane();
    rulesPane.setEditable(false);
    rulesPane.setOpaque(false);
    rulesPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    rulesPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
    rulesPane.addHyperlinkListener(new HyperlinkOpener4());
    rulesPane.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
    JScrollPane rulesScroll = new JScrollPane(rulesPane);
    rulesScroll.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
    rulesScroll.putClientProperty(Assets.WATERMARK_IMAGE_KEY, 
                                  new ImageIcon(Resources.getImage(Assets.RULES_WATERMARK)));
    JPanel rulesContainer = new JPanel(new BorderLayout());
    rulesContainer.setBorder(BorderFactory.createEmptyBorder(3,0,0,0));
    rulesContainer.add(rulesScroll);
    rulesContainer.setPreferredSize(new Dimension(100,30));
    
    // RulesTabListener reacts to tab index 2, so the rules tab must stay third in the order below.
    tabbedPane.addChangeListener(new RulesTabListener(this));
    tabbedPane.addTab(Resources.get(Assets.SCORE_TAB), scorePanel);
    tabbedPane.addTab(Resources.get(Assets.PLAYERS_TAB), playerContainer);
    tabbedPane.addTab(Resources.get(Assets.RULES_TAB), rulesContainer);
    
    return tabbedPane;
  }

  @Override
  protected final boolean usesSplitLayout() {
    return true;
  }

  @Override
  protected final JToolBar createToolBar() {

    // Built on first call only, so later calls return the same toolbar with the same two buttons.
    if (toolBar == null) {
       toolBar = new JToolBar();
      toolBar.add(ActionSet.profileAction.createButton());
      toolBar.add(ActionSet.reportAction.createButton());
    } 
    return toolBar;
  }
 
  @Override
  protected final void onEnter(IGameController gameController,
                                 IChatRoom chatRoom,
                                 IListHandler playerListHandler) {

    this.gameController = gameController;
    // The table is emptied and loses its callback, so nothing from a previous game shows and no
    // clicks reach the controller until newGameData and applyState supply data.
    cardTable.setState(null);
    cardTable.setPlayersInfos(null);
    cardTable.setCallback(null);
    cardTable.showGetReadyBanner(false);
    actionPanel.setState(request, null, 0);    
    super.contentPanel.setChatRoom(chatRoom);
    
    this.gameController.enterGame(ClientMain.getClient());
    this.gameController.addListener(this);
    playerList.setListHandler(playerListHandler);
    
    // Old action subscriptions are dropped here. applyState re-adds the ones that fit the current
    // controller state.
    ActionSet.reportAction.removeListener(this);
    ActionSet.profileAction.removeListener(this);
    ActionSet.banAction.removeListener(this);
        
    rematchPending = false;
  }

  @Override
  protected final void onExit() {
    
    // Stops the timer that applyState registers when a game starts.
    this.unregisterActive();
    playerList.setListHandler(null);
    super.contentPanel.setChatRoom(null);
    // Each teardown call is wrapped separately, so a failing controller call does not stop the
    // rest of the cleanup.
    try { gameController.removeListener(this);              } catch (Exception e) {}
    try { gameController.exitGame(ClientMain.getClient()); } catch (Exception e) {}
    // With gameController null, every callback below returns at once, so late events after exit
    // are ignored.
    this.gameController = null;
    cardTable.setCallback(null);
    cardTable.setState(null);
    actionPanel.setState(null,null,0);
    ClientMain.listenerHub.removeListener(this);
    pendingEvents.clear();
  }

  /*#####################################################################
  / Respuesta a eventos de controlador de juego
  /####################################################################*/

  public final void onGameEvent(IGameController gameController,int playerIndex,Object event) {
    
    if (this.gameController == null) {
      return;
    }
    // un evento propio ya aplicado en la mesa no se vuelve a aplicar
    boolean triggerEvent = true;
    // Example: the client sent A, then B. An incoming A is removed from the queue and only
    // stateMachine advances, because the table already shows A. An incoming C instead clears the
    // queue and resets the table to a clone of the confirmed state. C is then applied to both the
    // state and the table, since triggerEvent stays true.
    if (!pendingEvents.isEmpty()) {
      if (pendingEvents.remove(0).equals(event)) {
        triggerEvent = false;
      } else {
        pendingEvents.clear();
        cardTable.applyState((CinqStateMachine)stateMachine.clone());
      } 
    } 
    // A timeout is only announced, with an extra message when it hits the local seat. It returns
    // before any state change.
    if (event instanceof IGameController.Timeout) {
      Player player = (Player)request.getPlayers().get(playerIndex);
      ClientMain.broadcastMessage(Resources.get(Assets.PLAYER_TIMEOUT_MESSAGE, new Object[]{player.getNickname()}));
      ((Playable)ClientMain.imageCache.get(Assets.TIMEOUT_SOUND)).play();
      if (playerIndex == gameIndex) {
        ClientMain.broadcastMessage(Resources.get(Assets.OWN_TIMEOUT_MESSAGE));
      }
      return;
    } 
    // A reset needs nothing beyond the pending-queue handling above.
    if ("RESET".equals(event)) {
      return;
    }
    if ("AB".equals(event) || "RES".equals(event)) {
      Player player = (Player)request.getPlayers().get(playerIndex);
      ClientMain.broadcastMessage(Resources.get(("AB".equals(event) ? Assets.ABANDON_MESSAGE : Assets.RESIGN_MESSAGE),
                                      new Object[]{player.getNickname()}));
      ((Playable)ClientMain.imageCache.get(Assets.ABANDON_SOUND)).play();
      return;      
    }
     if (event instanceof CinqAction) {
      CinqAction action = (CinqAction)event;
      // The turn is saved before the transition so a change of turn can be detected below.
      int oldTurn = stateMachine.turn;
      stateMachine.applyTransition(action);
      if (triggerEvent) {
        cardTable.applyAction(action);
        this.showActionHint(action);
      }
      // Clocks are reset after every action code except 0 and 22, and after code 20 only when it
      // moved the turn. Example: oldTurn 1 and new turn 2 give seat 2 request.getInitialTime() and
      // a redraw. A move to turn -1 from a real turn gives 60000 ms to each seat whose
      // playerStates entry is 0.
      if (action.action != 0
          && action.action != 22) {
        if ((action.action != 20)
            || ((action.action == 20) && (oldTurn != stateMachine.turn))) {
          if (stateMachine.turn == -1) {
            if (oldTurn != -1) {
              for (int p = 0; p < stateMachine.playerNum; p++) {
                if (stateMachine.playerStates[p] == 0) {
                   TablePlayer player = (TablePlayer)request.getPlayers().get(p);
                  player.setTime(60000);
                  this.refreshPlayerState(p);
                }
              }
            }
          } else {
            TablePlayer player = (TablePlayer)request.getPlayers().get(stateMachine.turn);
            player.setTime(request.getInitialTime());
            this.refreshPlayerState(stateMachine.turn);
          }
        }
      }
      // Action code 25 refreshes the score panel from the confirmed state.
      if (action.action == 25) {
        actionPanel.setState(request, stateMachine, gameIndex);
      }
    }
  }

  public final void playerStateChanged(IGameController gameController,int playerIndex,Player.State oldState,Player.State newState) {
    
    if (this.gameController == null) {
      return;
    }
    TablePlayer player = (TablePlayer)request.getPlayers().get(playerIndex);
    player.setState(newState);
    // If the local user is no longer connected and playing, applyState runs again and removes the
    // table callback and the resign action. Any other change only redraws that seat.
    if ((player.getId() == ClientMain.userData.getId())
        && !player.getState().isConnectedAndPlaying()) {
      this.applyState(state);
    } else {
      this.refreshPlayerState(playerIndex);
    }
  }

  public final void stateChanged(IGameController gameController,IGameController.State oldState,IGameController.State newState) {
    
    if (this.gameController == null) {
      return;
    }
    if (oldState == IGameController.State.initialized && newState == IGameController.State.started) {
      ((Playable)ClientMain.imageCache.get(Assets.GAME_START_SOUND)).play();
    }
    if (oldState == IGameController.State.started && newState == IGameController.State.stopped) {
      ClientMain.broadcastMessage(Resources.get(Assets.GAME_OVER_MESSAGE));      
    }
    this.applyState(newState);
  }

  public final void userEntered(IGameController gameController,int playerIndex,String user) {
    
    if (this.gameController == null) {
      return;
    }
    // A seated player arriving during a started game gets the "back" message. Spectators, or
    // arrivals before the start, get the plain "entered" message.
    if (request.getPlayer(playerIndex) != null
        && state == IGameController.State.started) {
      ClientMain.broadcastMessage(Resources.get(Assets.PLAYER_BACK_MESSAGE, new Object[]{user}));
    } else {
      ClientMain.broadcastMessage(Resources.get(Assets.USER_ENTERED_MESSAGE, new Object[]{user}));
    }
    ((Playable)ClientMain.imageCache.get(Assets.USER_ENTERED_SOUND)).play();
  }

  public final void userExited(IGameController gameController,int playerIndex,String user) {
    
    if (this.gameController == null) {
      return;
    }
    if (request.getPlayer(playerIndex) != null
        && state == IGameController.State.started) {
      ClientMain.broadcastMessage(Resources.get(Assets.PLAYER_LEFT_MESSAGE, new Object[]{user}));
    } else {
      ClientMain.broadcastMessage(Resources.get(Assets.USER_LEFT_MESSAGE, new Object[]{user}));
    }
  }

  public final void onGameResult(IGameController gameController,Object result) {
    
    if (this.gameController == null) {
      return;
    }
    // The result is read as a list of seat indexes. An empty list produces no message and no
    // sound.
    List<Integer> kicked = (List<Integer>)result;
    if (kicked.size() > 0) {
      for (int playerIndex : (List<Integer>)result) {
        Player player = (Player)request.getPlayers().get(playerIndex);
        ClientMain.broadcastMessage(Resources.get(Assets.RESULT_PLAYER_MESSAGE, new Object[]{player.getNickname()}));        
      }
      ((Playable)ClientMain.imageCache.get(Assets.RESULT_SOUND)).play();
    }
  }

  public final void playerResult(IGameController gameController,int playerIndex,int points,double ratingDelta,int position,boolean winner, boolean forfeit) {
  }

  public final void onAwaySanction(IGameController gameController,int playerIndex) {
    
    if (this.gameController == null) {
      return;
    }
    Player player = (Player)request.getPlayers().get(playerIndex);
    ClientMain.broadcastMessage(Resources.get(Assets.AWAY_SANCTION_MESSAGE, new Object[]{player.getNickname()}));
  }

  public final void rematchRequested(IGameController gameController,int playerIndex) {
    
    if (this.gameController == null) {
      return;
    }
    // Only a seated local user (non-negative gameIndex) is asked to answer.
    if (gameIndex < 0) {
      return;
    }
    // Set before the modal dialog, so a second request arriving while it is open, or while a
    // rematch this user asked for is pending, opens no second dialog.
    if (rematchPending) {
      return;
    }
    rematchPending = true;
    Player requesterPlayer = (Player)request.getPlayers().get(playerIndex);
    ((Playable)ClientMain.imageCache.get(Assets.QUESTION_SOUND)).play();
    String msg = Resources.get(Assets.REMATCH_REQUEST_MESSAGE, new Object[]{requesterPlayer.getNickname()}); 
    // A positive clubis stake is appended to the question so the user sees the cost before
    // answering.
    if (request.getClubis() > 0) {
      msg += Assets.MESSAGE_SEPARATOR + 
             Resources.get(Assets.REMATCH_CLUBIS_MESSAGE, new Object[]{Integer.valueOf(request.getClubis())});
    }
    int choice = JOptionPane.showConfirmDialog(this,msg,Assets.DIALOG_TITLE,JOptionPane.YES_NO_OPTION);
    // The answer is sent for the local seat. A closed dialog counts as a refusal, because only
    // YES_OPTION is accepted.
    this.gameController.rematchResponse(gameIndex,choice == JOptionPane.YES_OPTION);
    ActionSet.reportAction.removeListener(this);
  }

  public final void rematchResponsed(IGameController gameController,int player,boolean acepted) {
    
    if (this.gameController == null) {
      return;
    }
    Player playerInfo = (Player)request.getPlayers().get(player);
    if (acepted) {
      ClientMain.broadcastMessage(Resources.get(Assets.REMATCH_ACCEPTED_MESSAGE, new Object[]{playerInfo.getNickname()}));
    } else {
      ClientMain.broadcastMessage(Resources.get(Assets.REMATCH_REJECTED_MESSAGE, new Object[]{playerInfo.getNickname()}));
    }
  }

  /*#####################################################################
  / Respuesta a eventos de ICardTable.Callback
  /####################################################################*/

  public final void onAction(CinqAction action) {
    if (this.gameController == null) {
      return;
    }
    // Once a resign or a timeout is queued, table moves are no longer sent, but their sound still
    // plays.
    if (!pendingEvents.contains("RES") && !hasPendingTimeout(pendingEvents)) {
      this.sendEvent(action);
    }
    this.showActionHint(action);
  }

  private void showActionHint(CinqAction action) {

    // Cases 0 and 1 break and fall through to the card sound at the end. Case 1 also plays the
    // empty-hand sound when no cards remain to drop. The other listed codes play only their own
    // sound, and unlisted codes play none.
    switch (action.action) {
      case 0:
      break;
      case 1:
        if (cardTable.getState().getCardsToDrop().isEmpty()) {
          ((Playable)ClientMain.imageCache.get(Assets.HAND_EMPTY_SOUND)).play();
        }
      break;
      case 2:
        ((Playable)ClientMain.imageCache.get(Assets.PASS_SOUND)).play();
        if (cardTable.getState().getCardsToDrop().isEmpty()) {
          ((Playable)ClientMain.imageCache.get(Assets.HAND_EMPTY_SOUND)).play();
        }
      return;
      case 3:
        ((Playable)ClientMain.imageCache.get(Assets.ONE_CARD_SOUND)).play();
      return;
      case 23:
        ((Playable)ClientMain.imageCache.get(Assets.WIN_SOUND)).play();
      return;
      case 25:
        ((Playable)ClientMain.imageCache.get(Assets.SCORE_SOUND)).play();
      return;
      default:
      return;
    }
    ((Playable)ClientMain.imageCache.get(Assets.CARD_SOUND)).play();
  }

  /*#####################################################################
  / Respuesta a eventos de usuario
  /####################################################################*/
  
  @Override
  public final void actionStateChanged(BoundAction event) {
    
    super.actionStateChanged(event);
    // The profile button acts as resign here. After a confirmed "RES", the listener is dropped so
    // a second resign cannot be sent.
    if (event == ActionSet.profileAction) {
      ((Playable)ClientMain.imageCache.get(Assets.QUESTION_SOUND)).play();
      if (JOptionPane.showConfirmDialog(this, Resources.get(Assets.RESIGN_CONFIRM_MESSAGE), 
                                        Assets.DIALOG_TITLE, JOptionPane.YES_NO_OPTION) 
                                        == JOptionPane.YES_OPTION) {
        this.sendEvent("RES");
        ActionSet.profileAction.removeListener(this);
      }
    } else if (event == ActionSet.reportAction) {
      // Set before requesting, so an incoming rematch request does not open a dialog for a rematch
      // this user already asked for.
      rematchPending = true;
      if (!gameController.rematchRequest(gameIndex)) {
        ClientMain.broadcastMessage(Resources.get(Assets.REMATCH_FAILED_MESSAGE));    
      }
      ActionSet.reportAction.removeListener(this);
    }
  }
  
  /*#####################################################################
  / Contador de tiempo
  /####################################################################*/
  
  protected final void setViewMode(int ms) {
    // ms is the elapsed time since the last tick. Clocks only run while the game is started.
    if (gameController == null) {
      return;
    }
    if (state != IGameController.State.started) {
      return;
    }
    CinqStateMachine localStateMachine = cardTable.getState();
    // While a seat is on turn, only that seat's clock runs. A disconnected player's reconnect time
    // is counted down instead of the turn time.
    if (localStateMachine.turn >= 0) {
      Player player = (Player)request.getPlayers().get(localStateMachine.turn);
      int prevTime = (player.getState() == Player.State.disconnected) ? 
                      player.getReconnectTime() : player.getTime();
      // The clock is clamped at 0, so ms larger than the remaining time never makes it negative.
      int time = (prevTime >= ms) ? (prevTime - ms) : 0;
      if (player.getState() == Player.State.disconnected) {
        player.setReconnectTime(time);
      } else {
        player.setTime(time);
      }
      // The seat is redrawn only when the whole second changes. Example: 5300 minus 400 gives
      // 4900, so 5 becomes 4 and the seat redraws. 5300 minus 200 gives 5100 and no redraw.
      if ((prevTime / 1000) != (time / 1000)) {
        this.refreshPlayerState(localStateMachine.turn);
      }
      // The else-if plays at most one beep per tick. Example: 2500 minus 1600 gives 900, which
      // crosses both marks but beeps once.
      if ((prevTime > 2000) && (time <= 2000)) {
        ((Playable)ClientMain.imageCache.get(Assets.COUNTDOWN_SOUND)).play();
      } else if ((prevTime > 1000) && (time <= 1000)) {
        ((Playable)ClientMain.imageCache.get(Assets.COUNTDOWN_SOUND)).play();
      }
      // The timeout is sent only on the tick that reaches 0, since afterwards prevTime is 0. It is
      // sent only for the local seat, only with nothing pending, and carries the confirmed state's
      // hash.
      if ((prevTime > 0) && (time <= 0)
          && ((gameIndex == localStateMachine.turn) && this.pendingEvents.isEmpty())) {
        this.sendEvent(new IGameController.Timeout(stateMachine.stateHash));
      }
    } else {
      // With no seat on turn, each player whose playerStates entry is 0 and who is not yet ready
      // counts down alongside the others, with the same redraw, beep and timeout rules.
      for (int i = 0; i < request.getPlayers().size(); i++) {
         Player player = (Player)request.getPlayers().get(i);
        if (stateMachine.playerStates[i] != 0) {
          continue;
        }
        if (stateMachine.readyTable[i]) {
          continue;
        }
        int prevTime = (player.getState() == Player.State.disconnected) ? 
                        player.getReconnectTime() : player.getTime();
        int time = (prevTime >= ms) ? (prevTime - ms) : 0;
        if (player.getState() == Player.State.disconnected) {
          player.setReconnectTime(time);
        } else {
          player.setTime(time);
        }
        if ((prevTime / 1000) != (time / 1000)) {
          this.refreshPlayerState(i);
        }
        if ((prevTime > 2000) && (time <= 2000)) {
          ((Playable)ClientMain.imageCache.get(Assets.COUNTDOWN_SOUND)).play();
        } else if ((prevTime > 1000) && (time <= 1000)) {
          ((Playable)ClientMain.imageCache.get(Assets.COUNTDOWN_SOUND)).play();
        }
        if ((prevTime > 0) && (time <= 0)
            && ((gameIndex == i) && this.pendingEvents.isEmpty())) {
          this.sendEvent(new IGameController.Timeout(stateMachine.stateHash));
        }
      }
    }
  }

  /*#####################################################################
  / Eventos de foco de ventana
  /####################################################################*/

  public final void windowGainedFocus(WindowEvent event) {
    // no queremos recibir este evento
  }

  public final void windowLostFocus(WindowEvent event) {
  }

  /*#####################################################################
  / Métodos de ayuda
  /####################################################################*/

  private void refreshPlayerState(int playerIndex) {

    Player player = (Player)request.getPlayers().get(playerIndex);
    int time, maxTime;
    // A disconnected player's gauge runs against 60000 ms. A connected one runs against the
    // initial turn time while a seat is on turn, and otherwise against 60000 ms.
    if (((TablePlayer)request.getPlayers().get(playerIndex)).getState() ==
         Player.State.disconnected) {
      time = player.getReconnectTime();
      maxTime = 60000;
    } else {
      time = player.getTime();
      if (stateMachine.turn >= 0) {
        maxTime = request.getInitialTime();
      } else {
        maxTime = 60000;
      }
    }
    cardTable.updatePlayerState(playerIndex,time,maxTime, player.getState());
  }

  private void applyState(IGameController.State state) {

    // gameIndex is worked out again on every state change, because player updates can move the
    // local user.
    this.state = state;
    gameIndex = request.getPlayerIndex(ClientMain.userData.getId());
    cardTable.setPlayersInfos((List)PasswordHasher.deepCopy((Serializable)request.getPlayers()));
    // Every subscription is removed first, so after each state change exactly the set chosen below
    // is active.
    ClientMain.listenerHub.removeListener(this);
    ActionSet.profileAction.removeListener(this);
    ActionSet.banAction.removeListener(this);
    ActionSet.reportAction.removeListener(this);
    // Unregistering before the possible registerActive below keeps a single timer running.
    this.unregisterActive();
    if (state == IGameController.State.started) {

      this.registerActive();
      rematchPending = false;
      // During a game, only a seated, connected and playing local user gets table clicks, the
      // listenerHub subscription and the resign action. Anyone else only gets banAction.
      boolean enableTableCallback = (gameIndex >= 0)
          && ((TablePlayer)request.getPlayers().get(gameIndex)).getState().isConnectedAndPlaying();
      if (enableTableCallback) {
        cardTable.setCallback(this);
        ClientMain.listenerHub.addListener(this);
        ActionSet.profileAction.addListener(this);
      } else {
        cardTable.setCallback(null);
        ActionSet.banAction.addListener(this);
      }
    } else if (state == IGameController.State.stopped) {
      cardTable.setCallback(null);
      // Once the game is stopped, the rematch action is offered only to a seated player with a
      // valid state, while no rematch is pending and the sidebar is hidden.
      if ((gameIndex >= 0) && ((TablePlayer)request.getPlayers().get(gameIndex)).getState().isValid()
          && !rematchPending && !showSidebar) {
        ActionSet.reportAction.addListener(this);
      }
      ActionSet.banAction.addListener(this);
    }
    if (state == IGameController.State.initialized) {
      cardTable.showGetReadyBanner(true);
      if (!this.isSidebarShown()) {
        ActionSet.banAction.addListener(this);
      }
    } else {
      cardTable.showGetReadyBanner(false);
    }
  }

  private void sendEvent(Object event) {

    // The event is queued before it is sent, so an echo arriving while doGameEvent runs already
    // finds it in pendingEvents.
    pendingEvents.add(event);
    gameController.doGameEvent(gameIndex, event);
  }

  public final Request getRequest() {
    return request;
  }

  public final void playerGiftChanged(IGameController gameController,int playerIndex,String oldGift,String newGift) {
    
    if (this.gameController == null) {
      return;
    }
    ((TablePlayer)request.getPlayers().get(playerIndex)).setIdGift(newGift);
    cardTable.updatePlayerGift(playerIndex,newGift);
  }

  public final void playerUpdated(IGameController gameController,int index,Player player) {
    
    if (this.gameController == null) {
      return;
    }
    // The new player data replaces the seat, but the locally counted clocks and the state kept by
    // playerStateChanged are carried over, so an update cannot reset a running clock.
    int prevTime = ((Player)request.getPlayers().get(index)).getTime();
    int prevReconnectTime = ((Player)request.getPlayers().get(index)).getReconnectTime();
    Player.State prevState = ((Player)request.getPlayers().get(index)).getState();
    request.getPlayers().set(index,(TablePlayer)player);
    ((TablePlayer)player).setTime(prevTime);
    ((TablePlayer)player).setReconnectTime(prevReconnectTime);
    ((TablePlayer)player).setState(prevState);
    this.applyState(state);
  }

  public final void newGameData(IGameController gameController,StateMachine sm, Request request,IGameController.State newState) {
    
    CinqStateMachine stateMachine = (CinqStateMachine)sm;
    CinqRequest gameRequest = (CinqRequest)request;
    if (this.gameController == null) {
      return;
    }
    // request and stateMachine are stored first because applyState reads request, and gameIndex
    // must be computed before the score panel uses it below.
    this.request = gameRequest;
    this.stateMachine = stateMachine;
    cardTable.setState(null);
    // Predictions made against the previous data no longer apply.
    pendingEvents.clear();
    this.applyState(newState);
    // The table gets a clone, so local moves never change the confirmed stateMachine.
    cardTable.setState((CinqStateMachine)stateMachine.clone());
    actionPanel.setState(gameRequest, stateMachine, gameIndex);
  }
}
