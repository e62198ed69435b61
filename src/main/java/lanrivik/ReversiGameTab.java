/*
 * Shows one reversi table: the board in the centre, tabs for player info, chat and help above it,
 * and a toolbar whose two actions resign and request a rematch. The controller drives it through
 * listener callbacks. newGameData installs the request and state machine, onGameEvent applies
 * moves, and stateChanged and the player callbacks route through updateState, which re-registers
 * move, hub and action listeners for the current state. Moves the user picks are drawn on the
 * board at once and queued in pendingMoves until the server echoes them.
 */
package lanrivik;

import base.IChatRoom;
import base.game.IGameController;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.TablePlayer;
import base.game.reversi.RevContract;
import base.game.reversi.RevRequest;
import base.game.reversi.RevStateMachine;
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
import org.jdesktop.swingx.JXTitledSeparator;

public final class ReversiGameTab
				extends GameView
				implements IGameController.Listener, MoveListener2 {

  private OptionLabelProvider blackPanel;

  private OptionLabelProvider whitePanel;

  private JComponent boardPanel;

  private ReversiBoardPanel board;

  private UserTable chatList;

  /**
   * The model advanced by onGameEvent. The board is given its own clone, so moves drawn on the
   * board do not change this one.
   */
  private RevStateMachine stateMachine;

  private ReversiInfoHeader infoPanel;

  private IGameController controller;

  private RevRequest request;

  /**
   * Cells of moves this user played and sent, oldest first, that are still waiting for the
   * server's echo. The list is cleared when a new game arrives or an echo disagrees.
   */
  private List pendingMoves = new ArrayList();

  private JToolBar toolBar;

  /**
   * Package-visible so TabChangeListener can load the help page into it.
   */
  JTextPane helpPane;

  /**
   * Creates the board that onEnter, onGameEvent and the other callbacks dereference, so it must
   * run before any of them.
   */
  protected final JComponent getCenterComponent() {
    this.board = new ReversiBoardPanel();
    this.boardPanel = new SubstanceBorderPanel(3);
    this.boardPanel.add(this.board);
    return this.boardPanel;
  }

  /**
   * Resets the view for a new table: no board state or move listener, side 2 (neither seat), idle
   * zeroed clocks and no highlight. Action listeners left over from a previous table are removed
   * so they cannot fire before updateState registers the right ones.
   */
  protected final void onEnter(IGameController controller, IChatRoom room, IListHandler hand) {
    this.controller = controller;
    this.board.setState(null);
    this.board.setMoveListener(null);
    this.board.setSide(2);
    this.contentPanel.setChatRoom(room);
    this.controller.enterGame(ClientMain.getClient());
    this.controller.addListener(this);
    this.chatList.setListHandler(hand);
    this.blackPanel.setHighlighted(false);
    this.blackPanel.clock.setElapsed(0);
    this.blackPanel.clock.setActive(false);
    this.blackPanel.clock.setBlinking(false);
    this.whitePanel.clock.setElapsed(0);
    this.whitePanel.clock.setActive(false);
    this.whitePanel.clock.setBlinking(false);
    this.whitePanel.setHighlighted(false);
    ActionSet.reportAction.removeListener(this);
    ActionSet.profileAction.removeListener(this);
    ActionSet.banAction.removeListener(this);
    this.rematchPending = false;
  }

  /**
   * Detaches from the controller. A failure in removeListener or exitGame is swallowed so the rest
   * of the cleanup still runs.
   */
  protected final void onExit() {
    unregisterActive();
    this.chatList.setListHandler(null);
    this.contentPanel.setChatRoom(null);
    try {
      this.controller.removeListener(this);
    } catch (Exception e) { /* ignore */ }
    try {
      this.controller.exitGame(ClientMain.getClient());
    } catch (Exception e) { /* ignore */ }
    // With controller null, the callbacks that check it return at once, which covers events that
    // arrive after leaving.
    this.controller = null;
    this.board.setMoveListener(null);
    this.board.setState(null);
    ClientMain.listenerHub.removeListener(this);
  }

  /**
   * Builds the info, chat and help tabs in that order. TabChangeListener relies on help being at
   * index 2.
   */
  protected final JComponent createTopComponent() {
    this.chatList = new UserTable(true);
    JScrollPane chatScroll = new JScrollPane(this.chatList);
    chatScroll.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
    chatScroll.putClientProperty(Keys.iconProperty, new ImageIcon(Resources.getImage(Keys.chatIcon)));
    JPanel chatPanel = new JPanel(new BorderLayout());
    chatPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
    chatPanel.add(chatScroll);
    chatPanel.setPreferredSize(new Dimension(100, 30));
    JTabbedPane tabs = new JTabbedPane();
    tabs.setBorder(new EmptyBorder(4, 5, 0, 5));
    tabs.setMinimumSize(new Dimension(100, 30));
    JXPanel infoContent = new JXPanel(new MigLayout(Keys.layoutConstraints, Keys.columnConstraints, Keys.rowConstraints));
    // Seat 1 is white and seat 0 is black, matching the rest of this class, where index 0 always
    // maps to the black panel.
    this.whitePanel = new OptionLabelProvider(1);
    this.blackPanel = new OptionLabelProvider(0);
    this.infoPanel = new ReversiInfoHeader();
    infoContent.add(this.infoPanel, Keys.cell);
    infoContent.add(this.blackPanel, Keys.cell);
    infoContent.add(new JXTitledSeparator(Keys.appTitle), Keys.cell);
    infoContent.add(this.whitePanel, Keys.whiteCell);
    this.helpPane = new JTextPane();
    this.helpPane.setEditable(false);
    this.helpPane.setOpaque(false);
    this.helpPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    this.helpPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
    this.helpPane.addHyperlinkListener(new HyperlinkOpener9());
    this.helpPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    JScrollPane helpScroll = new JScrollPane(this.helpPane);
    helpScroll.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
    helpScroll.putClientProperty(Keys.iconProperty, new ImageIcon(Resources.getImage(Keys.helpIcon)));
    JPanel helpPanel = new JPanel(new BorderLayout());
    helpPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
    helpPanel.add(helpScroll);
    helpPanel.setPreferredSize(new Dimension(100, 30));
    tabs.addChangeListener(new TabChangeListener(this));
    tabs.addTab(Resources.get(Keys.infoTabTitle), infoContent);
    tabs.addTab(Resources.get(Keys.chatTabTitle), chatPanel);
    tabs.addTab(Resources.get(Keys.helpTabTitle), helpPanel);
    return tabs;
  }

  protected final boolean usesSplitLayout() {
    return false;
  }

  /**
   * The toolbar is built on the first call and cached, so repeated calls return the same toolbar
   * with one pair of buttons.
   */
  protected final JToolBar createToolBar() {
    if (this.toolBar == null) {
      this.toolBar = new JToolBar();
      this.toolBar.add(ActionSet.profileAction.createButton());
      this.toolBar.add(ActionSet.reportAction.createButton());
    }
    return this.toolBar;
  }

  /**
   * Handles one server game event for the player at index. The strings TO, AB and RES only
   * announce that player and play the alert. Any other data is a move: an Object array holding the
   * cell as a Byte and the mover's remaining time as an Integer.
   */
  public final void onGameEvent(IGameController controller, int index, Object data) {
    if (this.controller == null) return;
    if ("TO".equals(data)) {
      Player p = (Player)this.request.getPlayers().get(index);
      ClientMain.broadcastMessage(Resources.get(Keys.timeoutMessage, new Object[] {p.getNickname()}));
      ((Playable)ClientMain.imageCache.get(Keys.alertSound)).play();
      return;
    } else if ("AB".equals(data)) {
      Player p = (Player)this.request.getPlayers().get(index);
      ClientMain.broadcastMessage(Resources.get(Keys.abandonMessage, new Object[] {p.getNickname()}));
      ((Playable)ClientMain.imageCache.get(Keys.alertSound)).play();
      return;
    } else if ("RES".equals(data)) {
      Player p = (Player)this.request.getPlayers().get(index);
      ClientMain.broadcastMessage(Resources.get(Keys.resignMessage, new Object[] {p.getNickname()}));
      ((Playable)ClientMain.imageCache.get(Keys.alertSound)).play();
      return;
    }
    Object[] arr = (Object[])data;
    byte cell = ((Byte)arr[0]).byteValue();
    int rem = ((Integer)arr[1]).intValue();
    // Cells are numbered row by row: on an 8-wide board, cell 19 is x = 19 % 8 = 3 and y = 19 / 8
    // = 2. The 10-wide board has 100 cells, so every cell fits in a byte.
    int size = ((RevContract)this.request.getContract()).isLarge() ? 10 : 8;
    if (!this.pendingMoves.isEmpty()) {
      // This is an echo of the oldest pending move. The board already shows it, so only the model
      // advances and the entry is dropped.
      if (((Integer)this.pendingMoves.get(0)).equals((int) cell)) {
        this.pendingMoves.remove(0);
        int prevTurn = this.stateMachine.getTurn();
        this.stateMachine.applyTransition(cell);
        int newTurn = this.stateMachine.getTurn();
        // An unchanged turn while the game goes on means the same side moves again, and turnSound
        // signals that.
        if ((newTurn == prevTurn) && !this.stateMachine.isGameOver())
          ((Playable)ClientMain.imageCache.get(Keys.turnSound)).play();
      } else {
        // On a mismatch the server's move is applied to the model, the board is rebuilt from a
        // clone of the model, and every optimistic move is dropped.
        this.stateMachine.applyTransition(cell);
        ((TablePlayer)this.request.getPlayers().get(index)).setTime(rem);
        this.board.setState((RevStateMachine)this.stateMachine.clone());
        this.pendingMoves.clear();
        refreshClocks();
        refreshScores();
        return;
      }
    } else {
      // With nothing pending, the move is not an optimistic one of this client. It is therefore
      // drawn on the board here as well as applied to the model.
      this.board.playMove(cell % size, cell / size);
      int prevTurn = this.stateMachine.getTurn();
      this.stateMachine.applyTransition(cell);
      ((Playable)ClientMain.imageCache.get(Keys.moveSound)).play();
      int newTurn = this.stateMachine.getTurn();
      if ((newTurn == prevTurn) && !this.stateMachine.isGameOver())
        ((Playable)ClientMain.imageCache.get(Keys.turnSound)).play();
      ((TablePlayer)this.request.getPlayers().get(index)).setTime(rem);
    }
    refreshClocks();
    refreshScores();
  }

  /**
   * All action and player listeners are removed first and then re-added for the new state. This
   * keeps registrations from piling up over repeated calls. A negative gameIndex means the user is
   * not seated.
   */
  private void updateState(IGameController.State newState) {
    this.state = newState;
    // The seat is recomputed on every state change, since playerUpdated and newGameData may have
    // replaced players or the request.
    this.gameIndex = this.request.getPlayerIndex(ClientMain.userData.getId());
    ClientMain.listenerHub.removeListener(this);
    ActionSet.profileAction.removeListener(this);
    ActionSet.banAction.removeListener(this);
    ActionSet.reportAction.removeListener(this);
    unregisterActive();

    if (newState == IGameController.State.started) {
      registerActive();
      // The board is oriented for the user's seat, or for side 2 when the user is not seated.
      this.board.setSide(this.gameIndex >= 0 ? this.gameIndex : 2);
      this.rematchPending = false;
      // Only a seated player whose state is connected and playing gets to move; a seated player in
      // any other state falls to the else branch.
      if (this.gameIndex >= 0 && ((TablePlayer)this.request.getPlayers().get(this.gameIndex)).getState().isConnectedAndPlaying()) {
        // Player in game.
        this.board.setMoveListener(this);
        // Hub registration and the resign action (profileAction) are limited to this case, and
        // each updateState call removes both first.
        ClientMain.listenerHub.addListener(this);
        ActionSet.profileAction.addListener(this);
      } else {
        // Observer/Abandoned player.
        this.board.setMoveListener(null);
        ActionSet.banAction.addListener(this);
      }

    } else if (newState == IGameController.State.stopped) {
      // Once the game stops, no one can move and the board returns to side 2.
      this.board.setMoveListener(null);
      this.board.setSide(2);
      // Player in game (and hasn't abandoned).
      if (this.gameIndex >= 0 && ((TablePlayer)this.request.getPlayers().get(this.gameIndex)).getState().isValid() &&
          !this.rematchPending && !this.showSidebar) {
        // The rematch action is offered only when no rematch is already pending and the sidebar is
        // hidden.
        ActionSet.reportAction.addListener(this);
      }
      ActionSet.banAction.addListener(this);
    }

    // The board message is visible only in the initialized state.
    if (newState == IGameController.State.initialized) {
      this.board.setMessageVisible(true);
      if (!isSidebarShown()) {
        ActionSet.banAction.addListener(this);
      }
    } else {
      this.board.setMessageVisible(false);
    }

    // The user's own panel is highlighted: seat 0 lights the black panel and seat 1 the white one.
    if (this.gameIndex >= 0) {
      ((this.gameIndex == 0) ? this.blackPanel : this.whitePanel).setHighlighted(true);
      ((this.gameIndex == 0) ? this.whitePanel : this.blackPanel).setHighlighted(false);
    } else {
      this.whitePanel.setHighlighted(false);
      this.blackPanel.setHighlighted(false);
    }
    refreshClocks();
  }

  /**
   * Stores the new state on the local player. If that player is this user and is no longer
   * connected and playing, updateState is rerun with the current state to withdraw the move
   * listener and the resign action.
   */
  public final void playerStateChanged(IGameController controller, int index, Player.State oldState,
                                       Player.State newState) {
    if (this.controller == null) return;
    OptionLabelProvider panel = (index == 0) ? this.blackPanel : this.whitePanel;
    Player player = (Player)this.request.getPlayers().get(index);
    player.setState(newState);
    if ((player.getId() == ClientMain.userData.getId()) && !player.getState().isConnectedAndPlaying()) {
      updateState(this.state);
    }
    panel.setPlayer(player);
  }

  /**
   * Plays the start sound on the initialized-to-started transition and announces the stop on
   * started-to-stopped, then lets updateState rebuild the registrations.
   */
  public final void stateChanged(IGameController controller, IGameController.State oldState,
                                 IGameController.State newState) {
    if (this.controller == null) return;
    if ((oldState == IGameController.State.initialized) && (newState == IGameController.State.started)) {
      ((Playable)ClientMain.imageCache.get(Keys.startSound)).play();
    }
    if ((oldState == IGameController.State.started) && (newState == IGameController.State.stopped)) {
      ClientMain.broadcastMessage(Resources.get(Keys.stopMessage));
    }
    updateState(newState);
  }

  public final void userEntered(IGameController controller, int index, String name) {
    if (this.controller == null) return;
    // An occupied seat during a started game gets the player-entered message; every other entry is
    // announced as a spectator.
    if ((this.request.getPlayer(index) != null) && (this.state == IGameController.State.started)) {
      ClientMain.broadcastMessage(Resources.get(Keys.enteredMessage, new Object[] {name}));
    } else {
      ClientMain.broadcastMessage(Resources.get(Keys.spectatorEnteredMessage, new Object[] {name}));
    }
    ((Playable)ClientMain.imageCache.get(Keys.enterSound)).play();
  }

  public final void userExited(IGameController controller, int index, String name) {
    if ((this.request.getPlayer(index) != null) && (this.state == IGameController.State.started)) {
      ClientMain.broadcastMessage(Resources.get(Keys.exitedMessage, new Object[] {name}));
    } else {
      ClientMain.broadcastMessage(Resources.get(Keys.spectatorExitedMessage, new Object[] {name}));
    }
  }

  /**
   * Called back by the board, which has this registered as its move listener only while the user
   * is seated and playing.
   */
  public final void onMoveSelected(int x, int y) {
    if (this.controller != null) {
      Object[] arr = new Object[2];
      int size = ((RevContract)this.request.getContract()).isLarge() ? 10 : 8;
      int cell = y * size + x;
      // The time sent is the current mover's remaining time from the local countdown in
      // setViewMode.
      Player p = (Player)this.request.getPlayers().get(this.stateMachine.getTurn());
      arr[0] = new Byte((byte)cell);
      arr[1] = new Integer(p.getTime());
      // The board shows the move at once, and the cell is queued before the event is sent so
      // onGameEvent can match the server's echo against it.
      this.board.playMove(x, y);
      this.pendingMoves.add(Integer.valueOf(cell));
      this.controller.doGameEvent(this.gameIndex, arr);
      refreshScores();
      ((Playable)ClientMain.imageCache.get(Keys.moveSound)).play();
    }
  }

  public final void onGameResult(IGameController controller, Object data) {
    if (this.controller == null) return;
    int index = ((Integer)data).intValue();
    // -1 is a draw, -2 an aborted game, and any other value is the winner's seat index.
    if (index == -1) {
      ClientMain.broadcastMessage(Resources.get(Keys.drawMessage));
    } else if (index == -2) {
      ClientMain.broadcastMessage(Resources.get(Keys.abortMessage));
    } else {
      Player p = (Player)this.request.getPlayers().get(index);
      ClientMain.broadcastMessage(Resources.get(Keys.winnerMessage, new Object[] {p.getNickname()}));
    }
    ((Playable)ClientMain.imageCache.get(Keys.resultSound)).play();
  }

  /**
   * profileAction asks whether to resign and sends RES on yes; reportAction sends a rematch
   * request.
   */
  @Override
  public final void actionStateChanged(BoundAction e) {
    super.actionStateChanged(e);
    if (e == ActionSet.profileAction) {
      ((Playable)ClientMain.imageCache.get(Keys.requestSound)).play();
      if (JOptionPane.showConfirmDialog(this,
                                        Resources.get(Keys.resignQuestion), Keys.appTitle,
                                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        this.controller.doGameEvent(this.gameIndex, "RES");
      }
    } else if (e == ActionSet.reportAction) {
      // rematchPending is set first so a later updateState does not offer the rematch action
      // again. The listener is then removed so it fires only once.
      this.rematchPending = true;
      boolean ok = this.controller.rematchRequest(this.gameIndex);
      if (!ok) {
        ClientMain.broadcastMessage(Resources.get(Keys.rematchFailedMessage));
      }
      ActionSet.reportAction.removeListener(this);
    }
  }

  public final void onAwaySanction(IGameController controller, int index) {
    Player p = (Player)this.request.getPlayers().get(index);
    ClientMain.broadcastMessage(Resources.get(Keys.awayMessage, new Object[] {p.getNickname()}));
  }

  private void refreshScores() {
    this.blackPanel.setCount(this.stateMachine.getNumBlacks());
    this.whitePanel.setCount(this.stateMachine.getNumWhites());
  }

  /**
   * A disconnected player's clock shows the reconnect countdown and blinks; otherwise it shows the
   * remaining time. Only in a started game does the mover's clock run, with turn 0 being black.
   */
  private void refreshClocks() {
    if (((TablePlayer)this.request.getPlayers().get(0)).getState() == Player.State.disconnected) {
      this.blackPanel.clock.setElapsed(((TablePlayer)this.request.getPlayers().get(0)).getReconnectTime());
      this.blackPanel.clock.setBlinking(true);
    } else {
      this.blackPanel.clock.setElapsed(((TablePlayer)this.request.getPlayers().get(0)).getTime());
      this.blackPanel.clock.setBlinking(false);
    }
    if (((TablePlayer)this.request.getPlayers().get(1)).getState() == Player.State.disconnected) {
      this.whitePanel.clock.setElapsed(((TablePlayer)this.request.getPlayers().get(1)).getReconnectTime());
      this.whitePanel.clock.setBlinking(true);
    } else {
      this.whitePanel.clock.setElapsed(((TablePlayer)this.request.getPlayers().get(1)).getTime());
      this.whitePanel.clock.setBlinking(false);
    }
    if (this.state == IGameController.State.started) {
      if (this.stateMachine.getTurn() == 0) {
        this.blackPanel.clock.setActive(true);
        this.whitePanel.clock.setActive(false);
      } else {
        this.blackPanel.clock.setActive(false);
        this.whitePanel.clock.setActive(true);
      }
    } else {
      this.blackPanel.clock.setActive(false);
      this.whitePanel.clock.setActive(false);
    }
  }

  /**
   * Counts down the mover's clock by elapsed, clamped at 0. When the mover is disconnected, the
   * reconnect countdown is used instead.
   */
  protected final void setViewMode(int elapsed) {
    if (this.controller == null) return;
    if (this.state != IGameController.State.started) return;
    Player p = (Player)this.request.getPlayers().get(this.stateMachine.getTurn());
    int rem = (p.getState() == Player.State.disconnected) ? p.getReconnectTime() : p.getTime();
    int newVal = 0;
    if (rem >= elapsed) {
      newVal = rem - elapsed;
    }
    if (p.getState() == Player.State.disconnected) {
      p.setReconnectTime(newVal);
    } else {
      p.setTime(newVal);
    }
    // Clocks are redrawn only when the whole-second value changes. For example, 5300 minus 400
    // gives 4900 (5 to 4) and redraws, while 5300 minus 200 gives 5100 and does not.
    boolean secPassed = rem / 1000 != newVal / 1000;
    if (secPassed) {
      refreshClocks();
    }
    // Only the seated player whose turn it is sends TO, and only on the tick that reaches 0 from a
    // nonzero value, so it is sent once.
    if ((newVal == 0) && (rem != 0) && (this.gameIndex == this.stateMachine.getTurn())) {
      this.controller.doGameEvent(this.gameIndex, "TO");
    }
  }

  /**
   * Asks a seated user with no pending rematch whether to accept, adding the request's Clubis
   * value when it is positive, and sends the answer. Removing the reportAction listener keeps the
   * user from also sending a request.
   */
  public final void rematchRequested(IGameController controller, int index) {
    if (this.controller == null) return;
    if ((this.gameIndex >= 0) && !this.rematchPending) {
      this.rematchPending = true;
      Player p = (Player)this.request.getPlayers().get(index);
      ((Playable)ClientMain.imageCache.get(Keys.requestSound)).play();
      String msg = Resources.get(Keys.rematchQuestion, new Object[] {p.getNickname()});
      if (this.request.getClubis() > 0) {
        msg = msg + Keys.newlineSeparator
                  + Resources.get(Keys.clubisFormat, new Object[] {new Integer(this.request.getClubis())});
      }
      int val = JOptionPane.showConfirmDialog(this, msg, Keys.appTitle, JOptionPane.YES_NO_OPTION);
      this.controller.rematchResponse(this.gameIndex, (val == JOptionPane.YES_OPTION));
      ActionSet.reportAction.removeListener(this);
    }
  }

  public final void rematchResponsed(IGameController controller, int index, boolean yes) {
    if (this.controller == null) return;
    Player p = (Player)this.request.getPlayers().get(index);
    if (yes) {
      ClientMain.broadcastMessage(Resources.get(Keys.rematchAcceptedMessage, new Object[] {p.getNickname()}));
    } else {
      ClientMain.broadcastMessage(Resources.get(Keys.rematchDeclinedMessage, new Object[] {p.getNickname()}));
    }
  }

  /**
   * Focus gain and loss are sent as NAW and AW for the user's seat.
   */
  public final void windowGainedFocus(WindowEvent e) {
    this.controller.doGameEvent(this.gameIndex, "NAW");
  }

  public final void windowLostFocus(WindowEvent e) {
    this.controller.doGameEvent(this.gameIndex, "AW");
  }

  public final Request getRequest() {
    return this.request;
  }

  /**
   * Stores the new gift id on the player and shows it on that seat's panel.
   */
  public final void playerGiftChanged(IGameController controller, int index, String playerId,
                                      String idGift) {
    if (this.controller == null) return;
    ((Player)this.request.getPlayers().get(index)).setIdGift(idGift);
    ((index == 0) ? this.blackPanel : this.whitePanel).
      setGift(((Player)this.request.getPlayers().get(index)).getIdGift());
  }

  // Ignore.
  public final void playerResult(IGameController controller, int index, int wins, double rating,
                                 int rank, boolean ranked, boolean clubed) {}

  /**
   * Swaps in the updated player object but carries over time, reconnect time and state from the
   * old one, since setViewMode and playerStateChanged keep those locally.
   */
  public final void playerUpdated(IGameController controller, int index, Player player) {
    TablePlayer p = (TablePlayer)player;
    if (this.controller == null) return;
    OptionLabelProvider panel = (index == 0) ? this.blackPanel : this.whitePanel;
    Player old = (Player)this.request.getPlayers().get(index);
    this.request.getPlayers().set(index, p);
    p.setTime(old.getTime());
    p.setReconnectTime(old.getReconnectTime());
    p.setState(old.getState());
    panel.setPlayer(p);
    if ((p.getId() == ClientMain.userData.getId()) && !p.getState().isConnectedAndPlaying()) {
      updateState(this.state);
    }
  }

  /**
   * Installs a whole game. The request and model are stored before updateState, which reads the
   * request.
   */
  public final void newGameData(IGameController controller, StateMachine machine, Request request,
                                IGameController.State gameState) {
    RevStateMachine s = (RevStateMachine)machine;
    RevRequest r = (RevRequest)request;
    if (this.controller == null) return;
    this.request = r;
    this.stateMachine = s;
    updateState(gameState);
    // The board gets a clone so its drawn moves stay separate from the model, and pending moves
    // from any earlier game are dropped.
    this.board.setState((RevStateMachine)this.stateMachine.clone());
    this.pendingMoves.clear();
    this.blackPanel.setPlayer((TablePlayer)r.getPlayers().get(0));
    this.whitePanel.setPlayer((TablePlayer)r.getPlayers().get(1));
    ReversiInfoHeader infoPanel = this.infoPanel;
    RevContract contract = (RevContract)r.getContract();
    infoPanel.titleLabel.setIcon(new CompositeIcon(r.getFlagMask()));
    String title = contract.isAnti() ? Resources.get(Keys.antiName) :
                                       Resources.get(Keys.reversiName);
    title += Keys.nameSeparator +
             (contract.isLarge() ? Keys.largeTitle : Keys.smallTitle);
    infoPanel.titleLabel.setText(title);
    // The icon label is shown only when the Clubis value is positive.
    if (r.getClubis() > 0) {
      infoPanel.iconLabel.setVisible(true);
      infoPanel.iconLabel.setText(Keys.appTitle + r.getClubis());
    } else {
      infoPanel.iconLabel.setVisible(false);
    }
    refreshScores();
    refreshClocks();
  }

}
