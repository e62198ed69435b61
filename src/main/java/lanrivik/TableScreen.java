package lanrivik;

import base.IChatRoom;
import base.game.IGameController;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.TablePlayer;
import base.game.brisca.BriscaAction;
import base.game.brisca.BriscaRequest;
import base.game.brisca.BriscaStateMachine;
import base.ui.IListHandler;

import brisca.gui.java.ICardTable;
import brisca.gui.java.TableScene;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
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
 * Main game screen. Cares about player events, shows animations on the
 * table and plays game sounds.
 */
@SuppressWarnings("serial")
public final class TableScreen extends GameView implements IGameController.Listener, ICardTable.Callback
{
	private RoundPanel statusPanel;
	private UserTable playerList;
	/**
	 * Events this client sent and has not yet seen come back from the controller, oldest first.
	 * onGameEvent compares each incoming event with the head of this list.
	 */
	private List pendingEvents = new ArrayList();
	JTextPane infoPane;
	
	private ICardTable cardTable;
	private JComponent tableContainer;
	private BriscaStateMachine stateMachine;
	private BriscaRequest request;
	private JToolBar toolBar;
	IGameController gameController;
	
	//=== implementation

	protected final JComponent getCenterComponent()
	{
		// create card table for this game
		TableScene scene = new TableScene(Keys.TABLE_SCENE, new ResourceContext());
		cardTable = scene.getCardTable();
		
		JComponent container = tableContainer = new SubstanceBorderPanel(3);
		container.add(scene);
		
		return container;
	}
	
	protected final JComponent createTopComponent()
	{
		// player list
		playerList = new UserTable(true);
		JScrollPane listScroll = new JScrollPane(playerList);
		listScroll.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
		listScroll.putClientProperty(Keys.WATERMARK_PROPERTY, new ImageIcon(Resources.getImage(Keys.PLAYER_LIST_WATERMARK)));
		
		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		listPanel.add(listScroll);
		listPanel.setPreferredSize(new Dimension(100, 30));

		// status/info tabs to complement table view
		JTabbedPane tabs = new JTabbedPane();
		tabs.setBorder(new EmptyBorder(4, 5, 0, 5));
		
		// status
		JXPanel statusPanelContainer = new JXPanel(new MigLayout(Keys.STATUS_LAYOUT, Keys.STATUS_GRID, Keys.STATUS_GRID));
		statusPanel = new RoundPanel();
		statusPanelContainer.add(statusPanel);
		
		// info
		infoPane = new JTextPane();
		infoPane.setEditable(false);
		infoPane.setOpaque(false);
		infoPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		infoPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
		infoPane.addHyperlinkListener(new HyperlinkOpener2());
		infoPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		
		JScrollPane infoPaneScroll = new JScrollPane(infoPane);
		infoPaneScroll.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
		infoPaneScroll.putClientProperty(Keys.WATERMARK_PROPERTY, new ImageIcon(Resources.getImage(Keys.INFO_WATERMARK)));
		
		JPanel infoPanelContainer = new JPanel(new BorderLayout());
		infoPanelContainer.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		infoPanelContainer.add(infoPaneScroll);
		infoPanelContainer.setPreferredSize(new Dimension(100, 30));
		
		// listen changes to populate information ui
		tabs.addChangeListener(new InfoTabListener2(this));
		
		tabs.addTab(Resources.get(Keys.TAB_STATUS), statusPanelContainer);
		tabs.addTab(Resources.get(Keys.TAB_PLAYERS), listPanel);
		tabs.addTab(Resources.get(Keys.TAB_INFO), infoPanelContainer);
		
		return tabs;
	}
	
	protected final boolean usesSplitLayout()
	{
		return true;
	}
	
	protected final JToolBar createToolBar()
	{
		// Built once on first call; later calls return the same toolbar with the same two buttons.
		if (toolBar == null)
		{
			toolBar = new JToolBar();
			toolBar.add(ActionSet.profileAction.createButton());
			toolBar.add(ActionSet.reportAction.createButton());
		}
		
		return toolBar;
	}
	
	protected final void onEnter(IGameController gameController, IChatRoom room,
			IListHandler userListHandler)
	{
		this.gameController = gameController;
		
		// reset table and status panels
		cardTable.setState(null);
		cardTable.setPlayersInfos(null);
		cardTable.setCallback(null);
		cardTable.showGetReadyBanner(false);
		statusPanel.setRoundState(request, null, 0);
		
		// start listening
		contentPanel.setChatRoom(room);
		this.gameController.enterGame(ClientMain.getClient());
		this.gameController.addListener(this);

		playerList.setListHandler(userListHandler);
		
		// disable table actions until the game state is known
		ActionSet.reportAction.removeListener(this);
		ActionSet.profileAction.removeListener(this);
		ActionSet.banAction.removeListener(this);

		// A new table starts with no suppressed rematch prompt.
		rematchPending = false;
	}
	
	protected final void onExit()
	{
		unregisterActive();

		// stop listening and detach from gui
		playerList.setListHandler(null);
		contentPanel.setChatRoom(null);
		
		// try to exit game room
		try
		{
			// Failures here are ignored so the rest of the UI teardown below always runs.
			gameController.removeListener(this);
		}
		catch (Exception e)
		{
		}
		
		try
		{
			gameController.exitGame(ClientMain.getClient());
		}
		catch (Exception e)
		{
		}
		
		// Every listener callback returns early once this is null, so late events after exit do
		// nothing.
		gameController = null;
		
		// reset ui and clocks
		cardTable.setCallback(null);
		cardTable.setState(null);
		statusPanel.setRoundState(null, null, 0);
		// Stops tickClocks from being called for this screen.
		ClientMain.listenerHub.removeListener(this);
		
		// reset event queue
		pendingEvents.clear();
	}

	//=== game controller handling

	/**
	 * {@link IGameController.Listener} implementation. Gets notified of game events sent by
	 * other room users; processes these and updates the table state.
	 * 
	 * @param controller game controller where event was raised from
	 * @param playerIndex index of the player that sent the event.
	 * @param e event object.
	 */
	public final void onGameEvent(IGameController controller, int playerIndex, Object e)
	{
		// already closed?
		if (this.gameController == null)
			return;
		
		// remove pending events and check whether ui needs to be reset
		boolean updateUi = true;
		
		if (!pendingEvents.isEmpty())
		{
			// Only the oldest pending event is compared. A match means the table already animated
			// this action when it was played locally, so only the local machine still has to apply
			// it.
			Object expectedEvent = pendingEvents.remove(0);
			
			// On a mismatch, another event got in first. All predictions are dropped and the table
			// is rebuilt from a clone of the local machine, which has not yet applied e; the
			// action is then applied to the table below like a remote one.
			if (!expectedEvent.equals(e))
			{
				// another user played before; reset ui with local state machine
				pendingEvents.clear();
				// A clone, so the table never holds the same machine object that stateMachine
				// refers to.
				cardTable.applyState((BriscaStateMachine)stateMachine.clone());
			}
			else
			{
				// event was removed from pending list so the ui
				// already reflects that; just need to process it
				// in the local state machine
				updateUi = false;
			}
		}
		
		// process event
		Player gamePlayer;
		
		// playerIndex indexes request.getPlayers(), as in every branch below.
		if (e instanceof IGameController.Timeout)
		{
			// report and keep waiting
			gamePlayer = (Player)request.getPlayers().get(playerIndex);
			ClientMain.broadcastMessage(Resources.format(Keys.MSG_PLAYER_TIMEOUT, new Object[] { gamePlayer.getNickname() }));
			((Playable)ClientMain.imageCache.get(Keys.SND_TIMEOUT)).play();
			
			if (playerIndex == this.gameIndex)
				ClientMain.broadcastMessage(Resources.get(Keys.MSG_OWN_TIMEOUT));
		}
		else if ("RESET".equals(e))
		{
			// reset event; nothing to report
			return;
		}
		else if ("AB".equals(e) || "RES".equals(e))
		{
			// report and wait
			gamePlayer = (Player)request.getPlayers().get(playerIndex);
			ClientMain.broadcastMessage(Resources.format("AB".equals(e) ? Keys.MSG_EVENT_AB : Keys.MSG_EVENT_RES, new Object[] { gamePlayer.getNickname() }));
			((Playable)ClientMain.imageCache.get(Keys.SND_PLAYER_QUIT)).play();
		}
		else if (e instanceof BriscaAction)
		{
			// new user action in game
			BriscaAction action = (BriscaAction)e;
			
			// keep track of turn changes
			int turnPlayer = stateMachine.turn;
			
			// apply action to local state machine and local table ui
			stateMachine.applyTransition(action);
			
			// When false, the table already shows this action and onAction already played its
			// sound, so both are skipped to avoid doing them twice.
			if (updateUi)
			{
				cardTable.applyAction(action);
				playActionSound(action);
			}
			
			// update player clocks according to rules
			if (action.action != 0 && action.action != 22 &&
				(action.action != 20 ||
				 (action.action == 20 && turnPlayer != stateMachine.turn)))
			{
				// Reached only for action codes other than 0 and 22, and for code 20 only when it
				// moved the turn.
				if (stateMachine.turn == -1)
				{
					// no player on turn now; if somebody was before, give every
					// playing player the idle time
					if (turnPlayer != -1)
					{
						// With no turn, every player whose playerStates entry is 0 gets a 60000 ms
						// (60 s) clock.
						for (int i = 0; i < stateMachine.playerNum; i++)
						{
							if (stateMachine.playerStates[i] == 0)
							{
								TablePlayer playerInfo = (TablePlayer)request.getPlayers().get(i);
								playerInfo.setTime(60000);
								refreshPlayerClock(i);
							}
						}
					}
				}
				else
				{
					// reset clock for new turn player
					TablePlayer playerInfo = (TablePlayer)request.getPlayers().get(stateMachine.turn);
					// The new turn player restarts from the request's full initial time.
					playerInfo.setTime(request.getInitialTime());
					refreshPlayerClock(stateMachine.turn);
				}
			}

			if (action.action == 27)
			{
				// mark winner of last round
				cardTable.selectWinner();
			}
			
			if (action.action == 9)
			{
				cardTable.clearSelection();
			}

			if (action.action == 25)
			{
				// round started; update round info boxes
				statusPanel.setRoundState(request, stateMachine, this.gameIndex);
			}
		}
		
		// Runs after every event except "RESET", which returns earlier.
		scheduleWinnerAction();
	}

	/**
	 * Schedules only on this client's own turn in phase 1. The task fires 3000 ms (3 s) later from
	 * the timer, not from the event that triggered it.
	 */
	private void scheduleWinnerAction()
	{
		// only when it is the current player's turn in phase 1
		if (stateMachine.turn == this.gameIndex && stateMachine.phase == 1)
		{
			BriscaAction action = stateMachine.endTurnWinnerAction(this.gameIndex);

			// pause before sending the turn outcome action
			ClientMain.refreshTimer.schedule(new WinnerActionTask(this, action), 3000);
		}
	}
	
	/**
	 * {@link IGameController.Listener} implementation.
	 * 
	 * @param controller game controller where event was raised from
	 * @param playerIndex index of the player whose state changed.
	 * @param oldState old state of the player that changed state.
	 * @param newState state of the player that changed state.
	 */
	public final void playerStateChanged(IGameController controller, int playerIndex,
			Player.State oldState, Player.State newState)
	{
		// already closed?
		if (this.gameController == null)
			return;
		
		// update player and table
		TablePlayer player = (TablePlayer)request.getPlayers().get(playerIndex);
		player.setState(newState);
		
		// If this user stops being connected and playing, the whole game state is reapplied so the
		// callback and buttons switch to the spectator setup. For anyone else, only the clock is
		// redrawn.
		if (player.getId() == ClientMain.userData.getId() && !player.getState().isConnectedAndPlaying())
			applyGameState(this.state);
		else
			refreshPlayerClock(playerIndex);
	}
	
	/**
	 * {@link IGameController.Listener} implementation.
	 * 
	 * @param controller game controller where event was raised from
	 * @param oldState old state of the game being played.
	 * @param newState new state of the game being played.
	 */
	public final void stateChanged(IGameController controller, IGameController.State oldState, IGameController.State newState)
	{
		// already closed?
		if (this.gameController == null)
			return;

		// start game: play sound
		if (oldState == IGameController.State.initialized && newState == IGameController.State.started)
			((Playable)ClientMain.imageCache.get(Keys.SND_GAME_STARTED)).play();
		
		// stop game: report
		if (oldState == IGameController.State.started && newState == IGameController.State.stopped)
			ClientMain.broadcastMessage(Resources.get(Keys.MSG_GAME_STOPPED));
		
		// apply and update action buttons
		applyGameState(newState);
	}
	
	/**
	 * {@link IGameController.Listener} implementation.
	 * 
	 * @param controller game controller where event was raised from
	 * @param playerIndex index of the player that was entered.
	 * @param userNick nickname of user whose entered room.
	 */
	public final void userEntered(IGameController controller, int playerIndex, String userNick)
	{
		// already closed?
		if (this.gameController == null)
			return;

		// The "player" message is used only when the index has a seat and the game is running.
		// Anyone else gets the visitor message.
		if (request.getPlayer(playerIndex) != null && this.state == IGameController.State.started)
			ClientMain.broadcastMessage(Resources.format(Keys.MSG_PLAYER_ENTERED, new Object[] { userNick }));
		else
			ClientMain.broadcastMessage(Resources.format(Keys.MSG_USER_ENTERED, new Object[] { userNick }));
		
		((Playable)ClientMain.imageCache.get(Keys.SND_USER_ENTERED)).play();
	}

	/**
	 * {@link IGameController.Listener} implementation.
	 * 
	 * @param controller game controller where event was raised from
	 * @param playerIndex index of the player that was entered.
	 * @param userNick nickname of user whose exited room.
	 */
	public final void userExited(IGameController controller, int playerIndex, String userNick)
	{
		// already closed?
		if (this.gameController == null)
			return;

		if (request.getPlayer(playerIndex) != null && this.state == IGameController.State.started)
			ClientMain.broadcastMessage(Resources.format(Keys.MSG_PLAYER_EXITED, new Object[] { userNick }));
		else
			ClientMain.broadcastMessage(Resources.format(Keys.MSG_USER_EXITED, new Object[] { userNick }));
	}
	
	public final void onGameResult(IGameController controller, Object r)
	{
		// already closed?
		if (this.gameController == null)
			return;

		// report winners
		List winners = (List)r;
		
		// The list holds Integer player indices. An empty list reports nothing and plays no sound.
		if (winners.size() > 0)
		{
			for (Iterator i = winners.iterator(); i.hasNext();)
			{
				int pi = ((Integer)i.next()).intValue();
				Player p = (Player)request.getPlayers().get(pi);
				ClientMain.broadcastMessage(Resources.format(Keys.MSG_WINNER, new Object[] { p.getNickname() }));
			}

			((Playable)ClientMain.imageCache.get(Keys.SND_WINNER)).play();
		}
	}
	
	public final void onAwaySanction(IGameController controller, int playerIndex)
	{
		// already closed?
		if (this.gameController == null)
			return;

		Player p = (Player)request.getPlayers().get(playerIndex);
		ClientMain.broadcastMessage(Resources.format(Keys.MSG_AWAY_SANCTION, new Object[] { p.getNickname() }));
	}
	
	public final void rematchRequested(IGameController controller, int playerIndex)
	{
		// already closed?
		if (this.gameController == null)
			return;

		// ask current player for rematch if he is playing
		if (this.gameIndex >= 0 && !rematchPending)
		{
			// Set before the modal dialog so repeat requests are not asked again. It is cleared
			// only when a game starts or a table is entered.
			rematchPending = true;
			
			// show rematch dialog
			Player player = (Player)request.getPlayers().get(playerIndex);
			((Playable)ClientMain.imageCache.get(Keys.SND_QUESTION)).play();
			String m = Resources.format(Keys.MSG_REMATCH_REQUEST, new Object[] { player.getNickname() });
			// The cost line is added only when the request's clubis value is positive.
			if (request.getClubis() > 0)
				m += Keys.MESSAGE_SEPARATOR + Resources.format(Keys.MSG_REMATCH_COST, new Object[] { Integer.valueOf(request.getClubis()) });
			int result = JOptionPane.showConfirmDialog(this, m, Keys.DIALOG_TITLE, JOptionPane.YES_NO_OPTION);
			
			// send response
			gameController.rematchResponse(this.gameIndex, result == JOptionPane.YES_OPTION);

			ActionSet.reportAction.removeListener(this);
		}
	}
	
	public final void rematchResponsed(IGameController controller, int playerIndex, boolean response)
	{
		// already closed?
		if (this.gameController == null)
			return;

		// show response message
		Player player = (Player)request.getPlayers().get(playerIndex);

		if (response)
			ClientMain.broadcastMessage(Resources.format(Keys.MSG_REMATCH_ACCEPTED, new Object[] { player.getNickname() }));
		else
			ClientMain.broadcastMessage(Resources.format(Keys.MSG_REMATCH_REJECTED, new Object[] { player.getNickname() }));
	}
	
	//=====
	
	/**
	 * {@link ICardTable.Callback} implementation.
	 * 
	 * @param action action triggered by current player.
	 */
	public final void onAction(BriscaAction action)
	{
		// already closed?
		if (this.gameController == null)
			return;

		// send to game controller room
		
		// While "RES" or a timeout is pending, the action is not sent. The sound still plays.
		if (!pendingEvents.contains("RES") && !hasPendingTimeout(pendingEvents))
			sendGameEvent(action);
		
		// play sound
		playActionSound(action);
	}
	
	/**
	 * Only codes 0, 1, 3, 23 and 25 have sounds; every other code is silent.
	 */
	private static void playActionSound(BriscaAction action)
	{
		switch (action.action)
		{
		case 0:
			((Playable)ClientMain.imageCache.get(Keys.SND_CARD)).play();
			break;
		case 1:
			((Playable)ClientMain.imageCache.get(Keys.SND_CARD)).play();
			break;
		case 3:
			((Playable)ClientMain.imageCache.get(Keys.SND_CARD)).play();
			break;
		case 23:
			((Playable)ClientMain.imageCache.get(Keys.SND_ACTION)).play();
			break;
		case 25:
			((Playable)ClientMain.imageCache.get(Keys.SND_NEW_ROUND)).play();
			break;
		}
	}

	//=====
	
	@Override
	public final void actionStateChanged(BoundAction action)
	{
		super.actionStateChanged(action);
		
		if (action == ActionSet.profileAction)
		{
			// confirm before sending the resign event
			((Playable)ClientMain.imageCache.get(Keys.SND_QUESTION)).play();
			int result = JOptionPane.showConfirmDialog(this,
				Resources.get(Keys.MSG_CONFIRM_RESIGN), Keys.DIALOG_TITLE, JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION)
			{

				// Goes through pendingEvents, so its echo is matched in onGameEvent, and while it
				// is pending onAction stops sending.
				sendGameEvent("RES");
				
				ActionSet.profileAction.removeListener(this);
			}
		}
		else if (action == ActionSet.reportAction)
		{
			// game rematch
			rematchPending = true;
			
			// The button is disabled whether or not the request succeeded.
			if (!gameController.rematchRequest(this.gameIndex))
				ClientMain.broadcastMessage(Resources.get(Keys.MSG_REMATCH_FAILED));

			ActionSet.reportAction.removeListener(this);
		}
	}

	//=====
	
	protected final void setViewMode(int lastTickInterval)
	{
		// already closed?
		if (this.gameController == null)
			return;

		// tick clock for player on turn
		if (state != IGameController.State.started)
			return;
		
		// The turn is read from the table's copy, which can differ from stateMachine while local
		// events are pending.
		BriscaStateMachine machine = cardTable.getState();

		if (machine.turn >= 0)
		{
			Player player = (Player)request.getPlayers().get(machine.turn);
			// A disconnected player runs down reconnect time instead of turn time.
			int oldTime = (player.getState() == Player.State.disconnected) ? player.getReconnectTime() : player.getTime();
			// Clamped at zero. For example, 300 ms left with a 500 ms tick gives 0, not -200.
			int newTime = (oldTime >= lastTickInterval) ? oldTime - lastTickInterval : 0;
			
			if (player.getState() == Player.State.disconnected)
				player.setReconnectTime(newTime);
			else
				player.setTime(newTime);
			
			// Redrawn only when the whole-second value changes. 2050 to 1950 redraws; 1950 to 1900
			// does not.
			if (oldTime / 1000 != newTime / 1000)
			{
				// update clock
				refreshPlayerClock(machine.turn);
			}
			
			// play clock sound when two and one seconds are left
			if (oldTime > 2000 && newTime <= 2000)
				((Playable)ClientMain.imageCache.get(Keys.SND_CLOCK)).play();
			else if (oldTime > 1000 && newTime <= 1000)
				((Playable)ClientMain.imageCache.get(Keys.SND_CLOCK)).play();
			
			// report timeouts
			if ((oldTime > 0) && (newTime <= 0) && (gameIndex == machine.turn) && pendingEvents.isEmpty())
			{
				// put event in pending list so it dont act until somebody else plays
				// Sent once, on the tick that crosses zero, only for this client's own turn and
				// only with nothing pending. It carries the local machine's stateHash.
				sendGameEvent(new IGameController.Timeout(stateMachine.stateHash));
			}
		}
		else
		{
			// tick clock for all players in round
			for (int i = 0; i < request.getPlayers().size(); i++)
			{ 
				Player player = (Player)request.getPlayers().get(i);

				// With no turn, every player whose state is 0 and who is not yet ready ticks, and
				// any of them can time out.
				if (stateMachine.playerStates[i] == 0 && !stateMachine.readyTable[i])
				{
					int oldTime = (player.getState() == Player.State.disconnected) ? player.getReconnectTime() : player.getTime();
					int newTime = (oldTime >= lastTickInterval) ? oldTime - lastTickInterval : 0;
					
					if (player.getState() == Player.State.disconnected)
						player.setReconnectTime(newTime);
					else
						player.setTime(newTime);
					
					if (oldTime / 1000 != newTime / 1000)
					{
						// update clock
						refreshPlayerClock(i);
					}
					
					// play clock sound when two and one seconds are left
					if (oldTime > 2000 && newTime <= 2000)
						((Playable)ClientMain.imageCache.get(Keys.SND_CLOCK)).play();
					else if (oldTime > 1000 && newTime <= 1000)
						((Playable)ClientMain.imageCache.get(Keys.SND_CLOCK)).play();

					// report timeouts
					if ((oldTime > 0) && (newTime <= 0) && (gameIndex == i) && pendingEvents.isEmpty())
					{
						// put event in pending list so it dont act until somebody else plays
						sendGameEvent(new IGameController.Timeout(stateMachine.stateHash));
					}
				}
			}
		}
	}
	
	//=====

	public final void windowGainedFocus(WindowEvent e)
	{
	}
	
	public final void windowLostFocus(WindowEvent e)
	{
	}
	
	//=====
	
	private void refreshPlayerClock(int pi)
	{
		// state is the clock's full length in ms: 60000 when disconnected or when nobody has the
		// turn, otherwise the request's initial time.
		int state;
		int time;

		// get player state
		Player player = (Player)request.getPlayers().get(pi);
		
		// get time 
		if (((TablePlayer)request.getPlayers().get(pi)).getState() == Player.State.disconnected)
		{
			time = player.getReconnectTime();
			state = 60000;
		}
		else
		{
			time = player.getTime();
			
			if (stateMachine.turn >= 0)
				state = request.getInitialTime();
			else
				state = 60000;
		}
		
		// update clock in table scene
		cardTable.updatePlayerState(pi, time, state, player.getState());
	}
	
	/**
	 * Disables everything and deactivates first, then re-enables only what the new state allows,
	 * so repeated calls never leave stale buttons enabled.
	 */
	private void applyGameState(IGameController.State newState)
	{
		state = newState;
		// Recomputed each time from the user id. A negative index is treated as a spectator by the
		// checks below.
		gameIndex = request.getPlayerIndex(ClientMain.userData.getId());
		// A deep copy, so the table never shares player objects with the request.
		this.cardTable.setPlayersInfos((List)PasswordHasher.deepCopy((Serializable)request.getPlayers()));
		ClientMain.listenerHub.removeListener(this);
		ActionSet.profileAction.removeListener(this);
		ActionSet.banAction.removeListener(this);
		ActionSet.reportAction.removeListener(this);

		unregisterActive();
		
		if (newState == IGameController.State.started)
		{
			registerActive();
			
			rematchPending = false;
			
			// only a connected, playing user gets the table callback
			if (this.gameIndex >= 0 && ((TablePlayer)request.getPlayers().get(gameIndex)).getState().isConnectedAndPlaying())
			{
				cardTable.setCallback(this);
				ClientMain.listenerHub.addListener(this);
				ActionSet.profileAction.addListener(this);
			}
			else
			{
				// spectator
				cardTable.setCallback(null);
				ActionSet.banAction.addListener(this);
			}
		}
		else if (newState == IGameController.State.stopped)
		{
			// disable call-backs
			cardTable.setCallback(null);

			// Rematch is offered only to a seated, valid player when no rematch is pending or
			// blocked.
			if (this.gameIndex >= 0 && ((TablePlayer)request.getPlayers().get(gameIndex)).getState().isValid() &&
				!rematchPending && !showSidebar)
			{
				// players still at the table can request a rematch
				ActionSet.reportAction.addListener(this);
			}
			
			ActionSet.banAction.addListener(this);
		}
		
		if (newState == IGameController.State.initialized)
		{
			cardTable.showGetReadyBanner(true);
			
			if (!isSidebarShown())
			{
				ActionSet.banAction.addListener(this);
				return;
			}
		}
		else
			cardTable.showGetReadyBanner(false);
	}
	
	private void sendGameEvent(Object e)
	{
		// Queued before sending, so the echo can be matched even if the controller delivers it
		// back at once.
		pendingEvents.add(e);
		gameController.doGameEvent(gameIndex, e);
	}
	
	public final Request getRequest()
	{
		return request;
	}
	
	public final void playerGiftChanged(IGameController controller, int playerIndex, String oldId, String newId)
	{
		// already closed?
		if (this.gameController == null)
			return;
		
		// update player and ui
		((TablePlayer)request.getPlayers().get(playerIndex)).setIdGift(newId);
		cardTable.updatePlayerGift(playerIndex, newId);
	}
	
	public final void playerResult(IGameController controller, int playerIndex, int rating, double points, int phoca_delta, boolean contestable, boolean seasonLast)
	{
	}
	
	public final void playerUpdated(IGameController controller, int playerIndex, Player playerResult)
	{
		// Time, reconnect time and state are kept from the old object, because this client updates
		// them from clock ticks and state events.
		TablePlayer newPlayer = (TablePlayer)playerResult;
		
		if (this.gameController != null)
		{
			Player old = (Player)request.getPlayers().get(playerIndex);
			// swap players
			this.request.getPlayers().set(playerIndex, newPlayer);

			// copy properties that will be updated by themselves...
			newPlayer.setTime(old.getTime());
			newPlayer.setReconnectTime(old.getReconnectTime());
			newPlayer.setState(old.getState());
			
			// apply player change to table
			applyGameState(this.state);
		}
	}
	
	public final void newGameData(IGameController controller, StateMachine machine, Request request, IGameController.State state)
	{
		if (this.gameController != null)
		{
			this.request = (BriscaRequest)request;
			stateMachine = (BriscaStateMachine)machine;
			
			// The table is emptied and pending predictions dropped before the new state is
			// applied. The table then gets its own clone.
			cardTable.setState(null);
			pendingEvents.clear();
			applyGameState(state);
			cardTable.setState((BriscaStateMachine)stateMachine.clone());
			this.statusPanel.setRoundState(this.request, stateMachine, this.gameIndex);
			this.scheduleWinnerAction();
		}
	}
}
