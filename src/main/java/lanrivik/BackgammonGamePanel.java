/*
 * Runs the client view of one two-player backgammon table. It builds the tabbed top area (seat
 * panels, chat user list, info page), a toolbar with the class-wide doubling action, and the board
 * view in moveHistory. A move made on the board arrives in onMove, is queued in pendingEvents and
 * sent to the controller. Each event that comes back through onGameEvent is matched against that
 * queue, and on a mismatch the board is rebuilt from a clone of stateMachine, which this class
 * advances only from controller events. setViewMode counts clocks down, and onLocalStateChanged
 * decides which listeners this screen holds for the current game state and seat.
 */
package lanrivik;

import base.game.IGameController;
import base.game.Player;
import base.game.TablePlayer;
import base.game.backgammon.BackContract;
import base.game.backgammon.BackEngine;
import base.game.backgammon.BackRequest;
import base.game.backgammon.BackStateMachine;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTitledSeparator;

public final class BackgammonGamePanel extends GameScreen
  implements MoveListener
{
  /**
   * Static, so one action and its button state are shared by every table screen. Each screen
   * subscribes with addListener only while its local player may double, and unsubscribes
   * otherwise.
   */
  private static BoundAction doubleAction;
  private JComponent historyContainer;
  private BackgammonPanel moveHistory;
  /**
   * Seat 0 panel; player1Panel is the seat 1 panel. onPlayerStateChanged and onGiftChanged pick
   * between them by index.
   */
  private TabTitledPanel player0Panel;
  private TabTitledPanel player1Panel;
  private InfoLabelPanel contractPanel;
  // Events sent by this client, waiting for the controller to echo them back
  private List pendingEvents = new ArrayList();
  /**
   * Set once setViewMode has sent a "TO" event, so later ticks at zero time do not send it again.
   * Cleared by every non-control event in onGameEvent, by refresh and by onNewGame.
   */
  private boolean timeoutSent;
  private JToolBar toolBar;
  /**
   * Package-visible so InfoTabListener can load its page the first time the info tab is selected.
   */
  JTextPane infoPane;

  /**
   * Each call creates a new board and replaces moveHistory, so any listener or state set on the
   * previous board is not carried over.
   */
  protected final JComponent getCenterComponent()
  {
    this.moveHistory = new BackgammonPanel();
    this.historyContainer = new SubstanceBorderPanel(3);
    this.historyContainer.add(this.moveHistory);
    return this.historyContainer;
  }

  protected final JComponent createTopComponent()
  {
    this.listPanel = new UserTable(true);

    JScrollPane chatScrollPane = new JScrollPane(this.listPanel);
    chatScrollPane.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
    chatScrollPane.putClientProperty(Keys.WATERMARK_PROPERTY, new ImageIcon(Resources.getImage(Keys.CHAT_WATERMARK)));

    JPanel chatPanel = new JPanel(new BorderLayout());
    chatPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
    chatPanel.add(chatScrollPane);
    chatPanel.setPreferredSize(new Dimension(100, 30));

    JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.setBorder(new EmptyBorder(4, 5, 0, 5));
    tabbedPane.setMinimumSize(new Dimension(100, 30));

    JXPanel gamePanel = new JXPanel(new MigLayout(Keys.LAYOUT_CONSTRAINTS, Keys.COLUMN_CONSTRAINTS, Keys.ROW_CONSTRAINTS));

    // Created in reverse order, but added below in seat order 0, separator, 1.
    this.player1Panel = new TabTitledPanel(1);
    this.player0Panel = new TabTitledPanel(0);

    this.contractPanel = new InfoLabelPanel();
    gamePanel.add(this.contractPanel, Keys.CELL_CONSTRAINT);

    gamePanel.add(this.player0Panel, Keys.CELL_CONSTRAINT);
    gamePanel.add(new JXTitledSeparator(Keys.SEPARATOR_TITLE), Keys.CELL_CONSTRAINT);
    gamePanel.add(this.player1Panel, Keys.LAST_CELL_CONSTRAINT);

    this.infoPane = new JTextPane();
    this.infoPane.setEditable(false);
    this.infoPane.setOpaque(false);
    this.infoPane.setCursor(Cursor.getPredefinedCursor(2));
    this.infoPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
    this.infoPane.addHyperlinkListener(new HyperlinkOpener());
    this.infoPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    JScrollPane infoScrollPane = new JScrollPane(this.infoPane);
    infoScrollPane.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
    infoScrollPane.putClientProperty(Keys.WATERMARK_PROPERTY, new ImageIcon(Resources.getImage(Keys.INFO_WATERMARK)));

    JPanel infoPanel = new JPanel(new BorderLayout());
    infoPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
    infoPanel.add(infoScrollPane);
    infoPanel.setPreferredSize(new Dimension(100, 30));

    // The listener checks for selected index 2, which is the info tab added third below.
    // Reordering the addTab calls would change which tab loads the page.
    tabbedPane.addChangeListener(new InfoTabListener(this));
    tabbedPane.addTab(Resources.getString(Keys.TAB_GAME), gamePanel);
    tabbedPane.addTab(Resources.getString(Keys.TAB_CHAT), chatPanel);
    tabbedPane.addTab(Resources.getString(Keys.TAB_INFO), infoPanel);

    return tabbedPane;
  }

  protected final boolean usesSplitLayout()
  {
    return false;
  }

  /**
   * Built once and then reused. The double button follows doubleAction, so its state depends on
   * which screens are subscribed to that action.
   */
  protected final JToolBar createToolBar()
  {
    if (this.toolBar == null)
    {
      this.toolBar = new JToolBar();

      this.toolBar.add(ActionSet.profileAction.createButton());
      this.toolBar.add(ActionSet.reportAction.createButton());
      this.toolBar.add(new JToolBar.Separator());
      this.toolBar.add(doubleAction.createButton());
    }
    return this.toolBar;
  }

  /**
   * "TO", "AB" and "RES" are only announced and then return without touching the state machine.
   * Any other event is checked against the local queue, applied to the board when needed, and then
   * applied to stateMachine, after which the clocks, sounds, player panels and doubling action are
   * updated.
   */
  public final void onGameEvent(IGameController gameController, int sender, Object event)
  {
    if (this.gameController == null) {
      return;
    }
    if ("TO".equals(event))
    {
      // sender is used directly as an index into the request's player list.
      Player timedOutPlayer = (Player)((BackRequest)this.request).getPlayers().get(sender);

      ClientMain.broadcastMessage(Resources.format(Keys.MSG_TIMEOUT, new Object[] { timedOutPlayer.getNickname() }));

      ((Playable)ClientMain.imageCache.get(Keys.SOUND_TIMEOUT)).play();

      if (sender == this.gameIndex) {
        ClientMain.broadcastMessage(Resources.getString(Keys.MSG_OWN_TIMEOUT));
      }
      // A timeout ends the local player's pending guesses, so the board goes back to a clone of
      // stateMachine, which never applied them.
      if (!this.pendingEvents.isEmpty())
      {
        this.moveHistory.setState((BackStateMachine)((BackStateMachine)this.stateMachine).clone());

        this.pendingEvents.clear();
      }

      return;
    }if ("AB".equals(event))
    {
      Player abortingPlayer = (Player)((BackRequest)this.request).getPlayers().get(sender);

      ClientMain.broadcastMessage(Resources.format(Keys.MSG_ABORT, new Object[] { abortingPlayer.getNickname() }));

      ((Playable)ClientMain.imageCache.get(Keys.SOUND_LEAVE)).play();

      return;
    }if ("RES".equals(event))
    {
      Player resigningPlayer = (Player)((BackRequest)this.request).getPlayers().get(sender);

      ClientMain.broadcastMessage(Resources.format(Keys.MSG_RESIGN, new Object[] { resigningPlayer.getNickname() }));

      ((Playable)ClientMain.imageCache.get(Keys.SOUND_LEAVE)).play();

      return;
    }

    // When local events are pending, onMove has already played their sounds and the board already
    // shows them, so only the comparison is done here.
    if (!this.pendingEvents.isEmpty())
    {
      // The incoming event should be the echo of the oldest locally sent one
      Object expected = this.pendingEvents.get(0);

      boolean matches = false;
      // Dice arrive as int[], and arrays use identity equals. For example, a locally sent {3,5}
      // and an echoed new {3,5} fail equals but pass Arrays.equals.
      if (((event instanceof int[])) && ((expected instanceof int[]))) {
        matches = Arrays.equals((int[])event, (int[])expected);
      }
      else {
        matches = event.equals(expected);
      }
      // The sequence has diverged. Every queued guess is dropped and the board is rebuilt from the
      // state machine. The event itself is then applied to the board and the state machine below.
      if (!matches)
      {
        this.moveHistory.setState((BackStateMachine)((BackStateMachine)this.stateMachine).clone());

        this.pendingEvents.clear();

        refreshPlayerPanels();

        this.moveHistory.applyMove(event);
      }
      else
      {
        // A matching echo is only dequeued, because the board already shows it.
        this.pendingEvents.remove(0);
      }
    }
    else
    {
      // With nothing pending, the event came from the other side. The sound is chosen by type:
      // int[] for dice, Move or Path for a checker, Integer for a value.
      if ((event instanceof int[]))
        ((Playable)ClientMain.imageCache.get(Keys.SOUND_DICE)).play();
      else if (((event instanceof BackEngine.Move)) || ((event instanceof BackEngine.Path)))
      {
        BackEngine.Move move;
        if ((event instanceof BackEngine.Path))
        {
          BackEngine.Path path = (BackEngine.Path)event;
          // A Path is reduced to a Move so the finish and hit tests below can read from and to in
          // one way.
          move = new BackEngine.Move(path.getFrom(), path.getTo(), path.getStep());
        }
        else
        {
          move = (BackEngine.Move)event;
        }
        if ((move.to == BackEngine.FINISH_FIELDS[0]) || (move.to == BackEngine.FINISH_FIELDS[1]))
        {
          ((Playable)ClientMain.imageCache.get(Keys.SOUND_FINISH)).play();
        }
        else {
          ((Playable)ClientMain.imageCache.get(Keys.SOUND_MOVE)).play();
        }
        // Target field holds an opposing checker: play the hit sound a bit later
        if ((((BackStateMachine)this.stateMachine).position[move.to] != 0) && (Math.signum(((BackStateMachine)this.stateMachine).position[move.to]) != Math.signum(((BackStateMachine)this.stateMachine).position[move.from])))
        {
          // The test reads position before applyTransition runs, so position[from] still holds the
          // moving checker. For example, position[from]=3 and position[to]=-1 have different
          // signs, so the hit sound is scheduled 400 ms after the move sound.
          ClientMain.refreshTimer.schedule(new PendingMoveSoundTask(), 400L);
        }
      } else if ((event instanceof Integer)) {
        ((Playable)ClientMain.imageCache.get(Keys.SOUND_VALUE)).play();
      }

      this.moveHistory.applyMove(event);
    }

    // Captured before the transition so the double, accept and decline messages name the player
    // who was on turn, and so a round start or end can be detected.
    int previousTurn = ((BackStateMachine)this.stateMachine).getTurn();
    ((BackStateMachine)this.stateMachine).applyTransition(event);

    if (Keys.EVENT_DOUBLE.equals(event))
    {
      Player player = (Player)((BackRequest)this.request).getPlayers().get(previousTurn);

      ClientMain.broadcastMessage(Resources.format(Keys.MSG_DOUBLE, new Object[] { player.getNickname() }));

      ((Playable)ClientMain.imageCache.get(Keys.SOUND_DOUBLE)).play();
    }
    else if (Keys.EVENT_ACCEPT.equals(event))
    {
      Player player = (Player)((BackRequest)this.request).getPlayers().get(previousTurn);

      ClientMain.broadcastMessage(Resources.format(Keys.MSG_ACCEPT, new Object[] { player.getNickname() }));

      ((Playable)ClientMain.imageCache.get(Keys.SOUND_ACCEPT)).play();
    }
    else if (Keys.EVENT_DECLINE.equals(event))
    {
      Player player = (Player)((BackRequest)this.request).getPlayers().get(previousTurn);

      ClientMain.broadcastMessage(Resources.format(Keys.MSG_DECLINE, new Object[] { player.getNickname() }));
    }

    // A turn of -1 means no player is on turn. Moving from a seat to -1 plays the round-end sound,
    // and moving from -1 to a seat plays the round-start sound.
    if ((previousTurn != -1) && (((BackStateMachine)this.stateMachine).getTurn() == -1))
      ((Playable)ClientMain.imageCache.get(Keys.SOUND_ROUND_END)).play();
    else if ((previousTurn == -1) && (((BackStateMachine)this.stateMachine).getTurn() != -1)) {
      ((Playable)ClientMain.imageCache.get(Keys.SOUND_ROUND_START)).play();
    }
    // When a round ends, both clocks are set to 60000 ms. While -1 continues, the clocks are left
    // as they are. Otherwise the player now on turn gets the request's initial time again.
    if (((BackStateMachine)this.stateMachine).getTurn() == -1)
    {
      if (previousTurn >= 0)
      {
        ((TablePlayer)((BackRequest)this.request).getPlayers().get(0)).setTime(60000);
        ((TablePlayer)((BackRequest)this.request).getPlayers().get(1)).setTime(60000);
      }
    }
    else
    {
      ((TablePlayer)((BackRequest)this.request).getPlayers().get(((BackStateMachine)this.stateMachine).getTurn())).setTime(((BackRequest)this.request).getInitialTime());
    }

    this.timeoutSent = false;

    refreshPlayerPanels();

    // The double button is offered only to a seated, connected, playing local player whom the
    // state machine allows to double at this moment.
    if ((this.gameIndex >= 0) && (((TablePlayer)((BackRequest)this.request).getPlayers().get(this.gameIndex)).getState().isConnectedAndPlaying()) && (((BackStateMachine)this.stateMachine).isAllowToDoubleBetNow(this.gameIndex)))
    {
      doubleAction.addListener(this);
    }
    else
      doubleAction.removeListener(this);
  }
  /**
   * Handles a move made on the local board. The event is queued before it is sent so the echo can
   * be matched in onGameEvent. stateMachine is not advanced here; that happens only when the echo
   * arrives.
   */
  public final void onMove(Object event) {
    if (this.gameController == null) {
      return;
    }
    this.pendingEvents.add(event);

    this.gameController.doGameEvent(this.gameIndex, event);

    refreshPlayerPanels();

    if ((event instanceof int[]))
      ((Playable)ClientMain.imageCache.get(Keys.SOUND_DICE)).play();
    else if (((event instanceof BackEngine.Move)) || ((event instanceof BackEngine.Path)))
    {
      BackEngine.Move move;
      if ((event instanceof BackEngine.Path))
      {
        BackEngine.Path path = (BackEngine.Path)event;
        move = new BackEngine.Move(path.getFrom(), path.getTo(), path.getStep());
      }
      else
      {
        move = (BackEngine.Move)event;
      }
      if ((move.to == BackEngine.FINISH_FIELDS[0]) || (move.to == BackEngine.FINISH_FIELDS[1]))
      {
        ((Playable)ClientMain.imageCache.get(Keys.SOUND_FINISH)).play();
      }
      else {
        ((Playable)ClientMain.imageCache.get(Keys.SOUND_MOVE)).play();
      }
      // The same hit test as in onGameEvent. stateMachine has not applied this move yet, so from
      // and to still show the pre-move board.
      if ((((BackStateMachine)this.stateMachine).position[move.to] != 0) && (Math.signum(((BackStateMachine)this.stateMachine).position[move.to]) != Math.signum(((BackStateMachine)this.stateMachine).position[move.from])))
      {
        ClientMain.refreshTimer.schedule(new ScheduledMoveSoundTask(), 400L);
      }
    } else if ((event instanceof Integer)) {
      ((Playable)ClientMain.imageCache.get(Keys.SOUND_VALUE)).play();
    }
  }

  public final void playerResult(IGameController gameController, int player, int place, double rating, int points, boolean first, boolean second)
  {
  }

  /**
   * result is an Integer: -1 announces nothing, -2 announces a draw, and any other value is the
   * winner's seat index. The result sound plays in every case.
   */
  public final void onGameResult(IGameController gameController, Object result)
  {
    if (this.gameController == null) {
      return;
    }
    int winner = ((Integer)result).intValue();
    if (winner != -1)
    {
      if (winner == -2)
      {
        ClientMain.broadcastMessage(Resources.getString(Keys.MSG_DRAW));
      }
      else
      {
        Player winningPlayer = (Player)((BackRequest)this.request).getPlayers().get(winner);

        ClientMain.broadcastMessage(Resources.format(Keys.MSG_WINNER, new Object[] { winningPlayer.getNickname() }));
      }

    }

    ((Playable)ClientMain.imageCache.get(Keys.SOUND_RESULT)).play();
  }

  /**
   * A double click sends EVENT_DOUBLE and unsubscribes at once, so the button cannot send a second
   * double. onGameEvent subscribes again if a later state allows it.
   */
  @Override
  public final void actionStateChanged(BoundAction action)
  {
    super.actionStateChanged(action);

    if ((action == doubleAction) && (this.gameIndex >= 0) && (((BackStateMachine)this.stateMachine).isAllowToDoubleBetNow(this.gameIndex)))
    {
      this.gameController.doGameEvent(this.gameIndex, Keys.EVENT_DOUBLE);

      doubleAction.removeListener(this);
    }
  }

  /**
   * elapsed is subtracted from a seat's clock if that seat is on turn, or if no one is on turn and
   * the seat is not ready. Between rounds, both blocks can run in the same call. A disconnected
   * player's reconnect time is counted instead of the game time.
   */
  protected final void setViewMode(int elapsed)
  {
    if (this.gameController == null) {
      return;
    }
    if (this.state != IGameController.State.started) {
      return;
    }
    if ((((BackStateMachine)this.stateMachine).getTurn() == 0) || ((((BackStateMachine)this.stateMachine).getTurn() == -1) && (!((BackStateMachine)this.stateMachine).readyFlags[0])))
    {
      Player firstPlayer = (Player)((BackRequest)this.request).getPlayers().get(0);

      int previousTime = firstPlayer.getState() == Player.State.disconnected ? firstPlayer.getReconnectTime() : firstPlayer.getTime();

      // The result is clamped at 0. For example, previousTime 300 with elapsed 400 gives 0 rather
      // than -100.
      int remaining = previousTime < elapsed ? 0 : previousTime - elapsed;

      if (firstPlayer.getState() == Player.State.disconnected)
      {
        firstPlayer.setReconnectTime(remaining);
      }
      else
      {
        firstPlayer.setTime(remaining);
      }
      // Panels repaint only when the whole second changes. For example, 5300 to 4900 goes from 5
      // to 4 and repaints, while 5300 to 5100 does not.
      if (previousTime / 1000 != remaining / 1000)
        refreshPlayerPanels();
      // The comparison with getTurn is never true while the turn is -1, so a timeout is sent only
      // by the local player on turn, and only once until timeoutSent is cleared.
      if ((remaining == 0) && (this.gameIndex == ((BackStateMachine)this.stateMachine).getTurn()) && (!this.timeoutSent))
      {
        this.gameController.doGameEvent(this.gameIndex, "TO");

        this.timeoutSent = true;
      }
    }
    if ((((BackStateMachine)this.stateMachine).getTurn() == 1) || ((((BackStateMachine)this.stateMachine).getTurn() == -1) && (!((BackStateMachine)this.stateMachine).readyFlags[1])))
    {
      Player secondPlayer = (Player)((BackRequest)this.request).getPlayers().get(1);

      int previousTime = secondPlayer.getState() == Player.State.disconnected ? secondPlayer.getReconnectTime() : secondPlayer.getTime();

      int remaining = previousTime < elapsed ? 0 : previousTime - elapsed;

      if (secondPlayer.getState() == Player.State.disconnected)
      {
        secondPlayer.setReconnectTime(remaining);
      }
      else
      {
        secondPlayer.setTime(remaining);
      }
      if (previousTime / 1000 != remaining / 1000)
        refreshPlayerPanels();
      if ((remaining == 0) && (this.gameIndex == ((BackStateMachine)this.stateMachine).getTurn()) && (!this.timeoutSent))
      {
        this.gameController.doGameEvent(this.gameIndex, "TO");

        this.timeoutSent = true;
      }
    }
  }

  /**
   * Detaches the board from this screen and clears all per-game local state. Seat index 2 is the
   * value onLocalStateChanged also gives a started game with no local seat.
   */
  protected final void refresh()
  {
    this.moveHistory.setMoveListener(null);
    this.moveHistory.setState(null);
    this.moveHistory.setPlayerIndex(2);

    this.pendingEvents.clear();

    this.timeoutSent = false;
    this.rematchPending = false;

    doubleAction.removeListener(this);
  }

  /**
   * pendingEvents is cleared before the board is reseeded, so no echo from the previous game can
   * be matched against the new board.
   */
  protected final void onNewGame()
  {
    this.pendingEvents.clear();

    this.timeoutSent = false;

    this.moveHistory.setState((BackStateMachine)((BackStateMachine)this.stateMachine).clone());

    BackRequest backRequest = (BackRequest)this.request;
    InfoLabelPanel infoLabelPanel = this.contractPanel;
    BackContract contract = (BackContract)backRequest.getContract();

    infoLabelPanel.textLabel.setIcon(new CompositeIcon(backRequest.getFlagMask()));

    String typeText = contract.hasOption(1) ? Resources.getString(Keys.TYPE_WITH_OPTION) : Resources.getString(Keys.TYPE_PLAIN);

    String contractText = typeText + Keys.SEPARATOR + BackgammonSetupDialog.decorateNumber(contract.getScoreLimit());

    if (backRequest.getClubis() > 0)
    {
      infoLabelPanel.iconLabel.setVisible(true);

      // The group count rounds the player count up to fours. For example, 2 players gives 1/4+1 =
      // 1, and 5 players gives 4/4+1 = 2.
      int groups = (backRequest.getPlayers().size() - 1) / 4 + 1;

      infoLabelPanel.iconLabel.setText(Resources.format(Keys.MSG_CLUBIS, new Object[] { Integer.valueOf(backRequest.getClubis()), Integer.valueOf(groups) }));
    }
    else {
      infoLabelPanel.iconLabel.setVisible(false);
    }
    infoLabelPanel.textLabel.setText(contractText);

    // Binds both seats and then recomputes the local seat and listeners for the new request.
    onPlayerChanged(0);
    onPlayerChanged(1);
    onLocalStateChanged();
  }

  protected final void onPlayerChanged(int index)
  {
    TabTitledPanel playerPanel = index == 0 ? this.player0Panel : this.player1Panel;

    TablePlayer tablePlayer = (TablePlayer)((BackRequest)this.request).getPlayers().get(index);

    playerPanel.setPlayer(tablePlayer);
  }

  /**
   * gameIndex is below 0 when the local user has no seat. Every listener is removed first so that
   * the adds below never register this screen twice.
   */
  protected final void onLocalStateChanged()
  {
    this.gameIndex = ((BackRequest)this.request).getPlayerIndex(ClientMain.userData.getId());

    ClientMain.listenerHub.removeListener(this);
    ActionSet.profileAction.removeListener(this);
    ActionSet.banAction.removeListener(this);
    ActionSet.reportAction.removeListener(this);
    doubleAction.removeListener(this);

    unregisterActive();

    if (this.state == IGameController.State.started)
    {
      registerActive();

      this.moveHistory.setPlayerIndex(this.gameIndex >= 0 ? this.gameIndex : 2);

      this.rematchPending = false;

      // Only a seated, connected, playing user gets the board's move callbacks, the listener hub
      // and the double action. Anyone else gets only the ban action.
      if ((this.gameIndex >= 0) && (((TablePlayer)((BackRequest)this.request).getPlayers().get(this.gameIndex)).getState().isConnectedAndPlaying()))
      {
        this.moveHistory.setMoveListener(this);

        ClientMain.listenerHub.addListener(this);
        ActionSet.profileAction.addListener(this);

        if (((BackStateMachine)this.stateMachine).isAllowToDoubleBetNow(this.gameIndex))
          doubleAction.addListener(this);
      }
      else {
        this.moveHistory.setMoveListener(null);
        ActionSet.banAction.addListener(this);
      }
    } else {
      if (this.state == IGameController.State.stopped)
      {
        this.moveHistory.setMoveListener(null);
        this.moveHistory.setPlayerIndex(3);

        // The report action is offered only after a stopped game, to a valid seat, with no rematch
        // pending and the sidebar hidden.
        if ((this.gameIndex >= 0) && (((TablePlayer)((BackRequest)this.request).getPlayers().get(this.gameIndex)).getState().isValid()) && (!this.rematchPending) && (!this.showSidebar))
        {
          ActionSet.reportAction.addListener(this);
        }
        ActionSet.banAction.addListener(this);
      }
      else {
        this.moveHistory.setMoveListener(null);
        this.moveHistory.setPlayerIndex(3);
      }
    }
    if (this.state == IGameController.State.initialized)
    {
      this.moveHistory.setMessageVisible(true);

      if (!isSidebarShown())
      {
        ActionSet.banAction.addListener(this);
      }
    }
    else {
      this.moveHistory.setMessageVisible(false);
    }
    refreshPlayerPanels();
  }

  /**
   * A disconnected player's clock shows the reconnect time and blinks. In a started game, the
   * clock is active for the player on turn, or between rounds for a player who is not yet ready.
   */
  protected final void onPlayerStateChanged(int index)
  {
    LabelBase playerPanel = index == 0 ? this.player0Panel : this.player1Panel;
    Player player;
    if ((player = (Player)((BackRequest)this.request).getPlayers().get(index)).getState() == Player.State.disconnected)
    {
      playerPanel.clock.setElapsed(((TablePlayer)((BackRequest)this.request).getPlayers().get(index)).getReconnectTime());

      playerPanel.clock.setBlinking(true);
    }
    else
    {
      playerPanel.clock.setElapsed(((TablePlayer)((BackRequest)this.request).getPlayers().get(index)).getTime());

      playerPanel.clock.setBlinking(false);
    }

    if (this.state == IGameController.State.started)
    {
      if (((BackStateMachine)this.stateMachine).getTurn() == index)
        playerPanel.clock.setActive(true);
      else if (((BackStateMachine)this.stateMachine).getTurn() == -1)
        playerPanel.clock.setActive(!((BackStateMachine)this.stateMachine).readyFlags[index]);
      else
        playerPanel.clock.setActive(false);
    }
    else {
      playerPanel.clock.setActive(false);
    }
    playerPanel.setCount(((BackStateMachine)this.stateMachine).getScore()[index]);

    playerPanel.setPlayer(player);
  }

  private void refreshPlayerPanels()
  {
    onPlayerStateChanged(0);
    onPlayerStateChanged(1);
  }

  protected final void onGiftChanged(int index)
  {
    TabTitledPanel playerPanel = index == 0 ? this.player0Panel : this.player1Panel;

    playerPanel.setGift(((Player)((BackRequest)this.request).getPlayers().get(index)).getIdGift());
  }

  /**
   * Runs once per class load, so every table screen shares this action and its ListenerRegistry
   * attachment.
   */
  static
  {
    doubleAction = new BoundAction(Resources.getString(Keys.DOUBLE_NAME), Resources.getString(Keys.DOUBLE_DESCRIPTION), new ImageIcon(Resources.getImage(Keys.DOUBLE_ICON)), null);

    ListenerRegistry.attach(doubleAction);
  }
}
