/*
 * Keeps a card table view in step with a networked Escoba game run through an IGameController.
 * newGameData installs the request and the state machine and gives the table a clone. This
 * client's moves go out through sendGameEvent, which queues them in pendingActions, and
 * onGameEvent applies every incoming event to the state machine after comparing it with the queue
 * head. setViewMode counts player clocks down and can send a Timeout. applyGameState re-wires the
 * table callback and the toolbar listeners for each game state. Listener callbacks skip their work
 * while gameController is null, which is before onEnter and after onExit.
 */
package lanrivik;

import base.IChatRoom;
import base.game.IGameController;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.TablePlayer;
import base.game.escoba.EscobaAction;
import base.game.escoba.EscobaRequest;
import base.game.escoba.EscobaStateMachine;
import base.ui.IListHandler;

import escoba.gui.java.ICardTable;
import escoba.gui.java.TableScene;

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

public final class EscobaGamePanel extends GameView implements
		IGameController.Listener, ICardTable.Callback {
	private ICardTable cardTable;
	private UserTable playerList;
	private JToolBar toolBar;
	private ScoreTablePanel infoPanel;
	/**
	 * Package-visible so ActionSendTask can submit events; it is set in onEnter and nulled in
	 * onExit, and the callbacks check it for null.
	 */
	IGameController gameController;
	private EscobaStateMachine stateMachine;
	private EscobaRequest request;
	/**
	 * Events this client has sent whose echo from the controller has not arrived yet, oldest
	 * first; onGameEvent removes the head on each incoming event, and the list is emptied on a
	 * mismatch, on new game data and on exit.
	 */
	private List pendingActions = new ArrayList();
	/**
	 * Package-visible so RulesTabListener2 can load the rules page into it.
	 */
	JTextPane rulesPane;
	private JComponent cardArea;

	/**
	 * cardTable is assigned only here, from the TableScene built for this panel, so the other
	 * methods rely on this having run first.
	 */
	protected final JComponent getCenterComponent() {
		TableScene scene = new TableScene(Keys.tableSceneName, new ResourceContext());
		this.cardTable = scene.getCardTable();
		this.cardArea = new SubstanceBorderPanel(3);
		this.cardArea.add(scene);
		return this.cardArea;
	}

	protected final JComponent createTopComponent() {
		// Players tab
		this.playerList = new UserTable(true);
		JScrollPane scrollPane = new JScrollPane(this.playerList);
		scrollPane.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
		scrollPane.putClientProperty(Keys.watermarkImageProperty,
				new ImageIcon(Resources.getImage(Keys.playersWatermark)));
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		contentPane.add(scrollPane);
		contentPane.setPreferredSize(new Dimension(100, 30));

		JTabbedPane tabs = new JTabbedPane();
		tabs.setBorder(new EmptyBorder(4, 5, 0, 5));

		// Info tab
		JXPanel infoTab = new JXPanel(new MigLayout(Keys.infoLayoutConstraints, Keys.infoGridConstraints,
				Keys.infoGridConstraints));
		this.infoPanel = new ScoreTablePanel();
		infoTab.add(this.infoPanel);

		// Rules tab
		this.rulesPane = new JTextPane();
		this.rulesPane.setEditable(false);
		this.rulesPane.setOpaque(false);
		this.rulesPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		this.rulesPane.putClientProperty("substancelaf.noExtraElements",
				Boolean.TRUE);
		this.rulesPane.addHyperlinkListener(new HyperlinkOpener7());
		this.rulesPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		JScrollPane rulesScrollPane = new JScrollPane(this.rulesPane);
		rulesScrollPane
				.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
		rulesScrollPane.putClientProperty(Keys.watermarkImageProperty, new ImageIcon(Resources.getImage(Keys.rulesWatermark)));
		JPanel rulesContentPane = new JPanel(new BorderLayout());
		rulesContentPane.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		rulesContentPane.add(rulesScrollPane);
		rulesContentPane.setPreferredSize(new Dimension(100, 30));
		tabs.addChangeListener(new RulesTabListener2(this));

		// The Rules tab must stay third, because RulesTabListener2 loads the page only when index
		// 2 is selected.
		tabs.addTab(Resources.getString(Keys.infoTabTitle), infoTab);
		tabs.addTab(Resources.getString(Keys.playersTabTitle), contentPane);
		tabs.addTab(Resources.getString(Keys.rulesTabTitle), rulesContentPane);
		return tabs;
	}

	protected final boolean usesSplitLayout() {
		return true;
	}

	/**
	 * Built once and cached, so repeated calls return the same toolbar.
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
	 * Empties the table's state, player infos and callback before entering, so the table starts
	 * blank, and drops this panel from the toolbar actions, which applyGameState alone adds back.
	 * The request here is whatever the previous game left, which is null on first entry.
	 */
	protected final void onEnter(IGameController game, IChatRoom chatRoom,
			IListHandler playerList) {
		this.gameController = game;
		this.cardTable.setState(null);
		this.cardTable.setPlayersInfos(null);
		this.cardTable.setCallback(null);
		this.cardTable.showGetReadyBanner(false);
		this.infoPanel.updateScores(this.request, null, 0);
		this.contentPanel.setChatRoom(chatRoom);
		this.gameController.enterGame(ClientMain.getClient());
		this.gameController.addListener(this);
		this.playerList.setListHandler(playerList);
		ActionSet.reportAction.removeListener(this);
		ActionSet.profileAction.removeListener(this);
		ActionSet.banAction.removeListener(this);
		this.rematchPending = false;
	}

	/**
	 * Controller exceptions from removeListener and exitGame are swallowed so the rest of the
	 * teardown still runs; nulling gameController afterwards makes later callbacks skip their
	 * work.
	 */
	protected final void onExit() {
		this.unregisterActive();
		this.playerList.setListHandler(null);
		this.contentPanel.setChatRoom(null);

		try {
			this.gameController.removeListener(this);
		} catch (Exception e) {
		}

		try {
			this.gameController.exitGame(ClientMain.getClient());
		} catch (Exception e) {
		}

		this.gameController = null;
		this.cardTable.setCallback(null);
		this.cardTable.setState(null);
		this.infoPanel.updateScores(null, null, 0);

		ClientMain.listenerHub.removeListener(this);
		this.pendingActions.clear();
	}

	/**
	 * Each incoming event first consumes the head of pendingActions. A match is taken as this
	 * client's own echo: the state machine still advances, but the table animation and the sound
	 * are skipped, since onAction already played the sound. A mismatch drops the whole queue and
	 * resets the table to a clone of the state machine taken before this event is applied; the
	 * event is then animated normally. Example: with the queue [A, C], event B arrives, the queue
	 * empties, the table is reset, and B is applied to both the machine and the table.
	 */
	public final void onGameEvent(IGameController game, int userIndex, Object event) {
		if (this.gameController != null) {
			boolean apply = true;
			if (!this.pendingActions.isEmpty()) {
				if (this.pendingActions.remove(0).equals(event)) {
					apply = false;
				} else {
					this.pendingActions.clear();
					this.cardTable.applyState((EscobaStateMachine) this.stateMachine.clone());
				}
			}

			// Timeouts only announce the player and play a sound; they are not applied to the
			// state machine.
			if (event instanceof IGameController.Timeout) {
				Player player = (Player) this.request.getPlayers().get(userIndex);
				ClientMain.broadcastMessage(Resources.format(Keys.timeoutMessage, new Object[] { player
						.getNickname() }));
				((Playable) ClientMain.imageCache.get(Keys.timeoutSound)).play();
				if (userIndex == this.gameIndex) {
					ClientMain.broadcastMessage(Resources.getString(Keys.ownTimeoutMessage));
				}
			} else if (!"RESET".equals(event)) {
				if (!"AB".equals(event) && !"RES".equals(event)) {
					if (event instanceof EscobaAction) {
						EscobaAction action = (EscobaAction) event;
						int lastTurn = this.stateMachine.turn;
						this.stateMachine.applyTransition(action);

						if (apply) {
							this.cardTable.applyAction(action);
							playActionSound(action);
						}
						
						// Clocks are reset after any action except codes 0 and 22, and after code
						// 20 only when it changed the turn. When the turn becomes -1 from a real
						// turn, every player whose playerStates entry is 0 gets 60000 ms;
						// otherwise the player now on turn gets the request's initial time.
						// Example: code 20 that leaves the turn at 2 changes no clock.
						if (action.action != 0 
								&& action.action != 22
								&& (action.action != 20 
									|| action.action == 20 && lastTurn != this.stateMachine.turn)) {
							if (this.stateMachine.turn == -1) {
								// If the turn was already -1, the waiting clocks keep running
								// instead of being reset.
								if (lastTurn != -1) {
									for (int i = 0; i < this.stateMachine.playerNum; ++i) {
										if (this.stateMachine.playerStates[i] == 0) {
											TablePlayer p = (TablePlayer)this.request.getPlayers().get(i);
											p.setTime(60000);
											updatePlayerDisplay(i);
										}
									}
								}
							} else {
								TablePlayer p = (TablePlayer)this.request.getPlayers().get(this.stateMachine.turn);
								p.setTime(this.request.getInitialTime());
								updatePlayerDisplay(this.stateMachine.turn);
							}
						}
						
						if (action.action == 1) {
							this.cardTable.clearSelection();
						}
						// Only action code 25 refreshes the score tab.
						if (action.action == 25) {
                            this.infoPanel.updateScores(this.request, this.stateMachine, this.gameIndex);
					    }
					}
				} else {
					// AB and RES announce the player with the abandoned or the resigned message;
					// the state machine is not touched.
					Player player = (Player) this.request.getPlayers().get(userIndex);
					ClientMain.broadcastMessage(Resources
									.format(
											"AB".equals(event) ? Keys.abandonedMessage
													: Keys.resignedMessage,
											new Object[] { player
													.getNickname() }));
					((Playable) ClientMain.imageCache.get(Keys.playerLeftSound)).play();
				}
			} else {
				// RESET stops here without scheduleAutoShow, though a matching queue head was
				// already removed above.
				return;
			}

			// Runs after every event except RESET, so any event that leaves this client on turn in
			// phase 1 leads to an auto-show.
			this.scheduleAutoShow();
		}
	}
	
	/**
	 * When this client holds the turn in phase 1, schedules the state machine's endShowCardsAction
	 * to be sent 3000 ms later on the shared refresh timer. The task calls doGameEvent directly
	 * rather than sendGameEvent, so the action is not queued in pendingActions, and its echo is
	 * applied and animated like a remote event.
	 */
	private void scheduleAutoShow() {
        if (this.stateMachine.turn == this.gameIndex && this.stateMachine.phase == 1) {
        	EscobaAction endShowCards = this.stateMachine.endShowCardsAction();
        	ClientMain.refreshTimer.schedule(new ActionSendTask(this, endShowCards), 3000L);
        }
    }

	/**
	 * Stores the new state on the local player. If the player is this user and is no longer
	 * connected and playing, applyGameState re-wires the table and the listeners and resends all
	 * player infos, so the single-seat update is skipped.
	 */
	public final void playerStateChanged(IGameController game, int userIndex,
			Player.State oldState, Player.State newState) {
		if (this.gameController != null) {
			TablePlayer player = (TablePlayer) this.request.getPlayers().get(
					userIndex);
			player.setState(newState);
			if (player.getId() == ClientMain.userData.getId()) {
				if (!player.getState().isConnectedAndPlaying()) {
					this.applyGameState(this.state);
					return;
				}
			}

			this.updatePlayerDisplay(userIndex);
		}
	}

	/**
	 * Only the transitions from initialized to started and from started to stopped add a sound or
	 * a message; every transition then goes through applyGameState.
	 */
	public final void stateChanged(IGameController game,
			IGameController.State oldState, IGameController.State newState) {
		if (this.gameController != null) {
			if (oldState == IGameController.State.initialized
					&& newState == IGameController.State.started) {
				((Playable) ClientMain.imageCache.get(Keys.gameStartSound)).play();
			}

			if (oldState == IGameController.State.started
					&& newState == IGameController.State.stopped) {
				ClientMain.broadcastMessage(Resources.getString(Keys.gameOverMessage));
			}

			this.applyGameState(newState);
		}
	}

	/**
	 * A user already in the request who enters while the game runs is announced as a returning
	 * player, anyone else as a new user; the sound plays in both cases.
	 */
	public final void userEntered(IGameController game, int id, String nickname) {
		if (this.gameController != null) {
			if (this.request.getPlayer(id) != null && this.state == IGameController.State.started) {
				ClientMain.broadcastMessage(Resources.format(Keys.playerReturnedMessage, new Object[] { nickname }));
			} else {
				ClientMain.broadcastMessage(Resources.format(Keys.userEnteredMessage, new Object[] { nickname }));
			}

			((Playable) ClientMain.imageCache.get(Keys.userEnteredSound)).play();
		}
	}

	public final void userExited(IGameController game, int id, String nickname) {
		if (this.gameController != null) {
			if (this.request.getPlayer(id) != null && this.state == IGameController.State.started) {
				ClientMain.broadcastMessage(Resources.format(Keys.playerExitedMessage, new Object[] { nickname }));
			} else {
				ClientMain.broadcastMessage(Resources.format(Keys.userExitedMessage, new Object[] { nickname }));
			}

		}
	}

	/**
	 * winnerIds is read as a List of Integer whose values index the request's player list; an
	 * empty list gives neither messages nor the result sound.
	 */
	public final void onGameResult(IGameController game, Object winnerIds) {
		if (this.gameController != null) {
			List winners = (List) winnerIds;
			if (winners.size() > 0) {
				Iterator iterator = winners.iterator();

				while (iterator.hasNext()) {
					int winnerId = ((Integer) iterator.next()).intValue();
					Player player = (Player) this.request.getPlayers().get(
							winnerId);
					ClientMain.broadcastMessage(Resources.format(Keys.winnerMessage, new Object[] {
							player.getNickname() }));
				}

				((Playable) ClientMain.imageCache.get(Keys.gameResultSound)).play();
			}
		}
	}

	public final void onAwaySanction(IGameController game, int id) {
		if (this.gameController != null) {
			Player player = (Player) this.request.getPlayers().get(id);
			ClientMain.broadcastMessage(Resources.format(Keys.awaySanctionMessage, new Object[] { player
					.getNickname() }));
		}
	}

	/**
	 * Only a seated client (gameIndex >= 0) with no rematch pending is asked, so later requests,
	 * including any that arrive after this client asked through actionStateChanged, open no
	 * dialog. The modal yes/no dialog blocks until answered, and a result of 0 (yes) is sent as
	 * acceptance. The cost line is added only when getClubis() is positive.
	 */
	public final void rematchRequested(IGameController game,
			int requesterIndex) {
		if (this.gameController != null) {
			if (this.gameIndex >= 0 && !this.rematchPending) {
				this.rematchPending = true;
				Player player = (Player) this.request.getPlayers().get(
						requesterIndex);
				((Playable) ClientMain.imageCache.get(Keys.questionSound)).play();
				String message = Resources.format(Keys.rematchRequestMessage, new Object[] { player.getNickname() });
				if (this.request.getClubis() > 0) {
					message = message + Keys.messageSeparator + Resources.format(Keys.rematchCostMessage, new Object[] { this.request.getClubis() });
				}
				
				int response = JOptionPane.showConfirmDialog(this, message, Keys.dialogTitle, 0);
				this.gameController.rematchResponse(this.gameIndex, response == 0);
				ActionSet.reportAction.removeListener(this);
			}
		}
	}

	public final void rematchResponsed(IGameController game, int userIndex, boolean value) {
		if (this.gameController != null) {
			Player player = (Player) this.request.getPlayers().get(userIndex);
			if (value) {
				ClientMain.broadcastMessage(Resources.format(Keys.rematchAcceptedMessage, new Object[] { player.getNickname() }));
			} else {
				ClientMain.broadcastMessage(Resources.format(Keys.rematchDeclinedMessage, new Object[] { player.getNickname() }));
			}
		}
	}
	
	/**
	 * Card table callback; the sound plays here at once, which is why onGameEvent mutes the echo
	 * of a queued move.
	 */
	public final void onAction(EscobaAction action) {
		if (this.gameController != null) {
			// Nothing is sent while a RES or timeout entry is pending, but the sound still plays.
			if (!this.pendingActions.contains("RES") && !hasPendingTimeout(this.pendingActions)) {
				this.sendGameEvent(action);
			}

			playActionSound(action);
		}
	}

	/**
	 * Codes 0, 1 and 3 share the card sound, 23 and 25 have their own, and every other code is
	 * silent.
	 */
	private static void playActionSound(EscobaAction action) {
		switch (action.action) {
			case 0 :
				((Playable) ClientMain.imageCache.get(Keys.cardSound)).play(); break;
			case 1 :
				((Playable) ClientMain.imageCache.get(Keys.cardSound)).play(); break;
			case 3 :
				((Playable) ClientMain.imageCache.get(Keys.cardSound)).play(); break;
			case 23 :
				((Playable) ClientMain.imageCache.get(Keys.specialActionSound)).play(); break;
			case 25:
				((Playable) ClientMain.imageCache.get(Keys.scoreSound)).play();
		}
	}

	/**
	 * profileAction asks for confirmation and sends RES, removing the listener only on
	 * confirmation, so a declined dialog can be opened again. reportAction requests a rematch:
	 * rematchPending is set first so rematchRequested ignores requests from then on, and the
	 * listener is then removed so the button acts only once until applyGameState adds it back.
	 */
	@Override
	public final void actionStateChanged(BoundAction evt) {
		super.actionStateChanged(evt);
		if (evt == ActionSet.profileAction) {
			((Playable) ClientMain.imageCache.get(Keys.questionSound)).play();
			if (JOptionPane.showConfirmDialog(this, Resources.getString(Keys.resignConfirmMessage), Keys.dialogTitle, 0) == 0) {
				this.sendGameEvent("RES");
				ActionSet.profileAction.removeListener(this);
			}
		} else if (evt == ActionSet.reportAction) {
			this.rematchPending = true;
			if (!this.gameController.rematchRequest(this.gameIndex)) {
				ClientMain.broadcastMessage(Resources.getString(Keys.rematchFailedMessage));
			}

			ActionSet.reportAction.removeListener(this);
		}

	}
	
	/**
	 * Chooses the clock to show: a disconnected player's reconnect time against 60000 ms,
	 * otherwise the player's own time against the request's initial time while a turn is active,
	 * or against 60000 ms when no one is on turn, matching the 60000 ms reset in onGameEvent.
	 */
	private void updatePlayerDisplay(int userIndex) {
		Player p = (Player)this.request.getPlayers().get(userIndex);
		int time;
		int timeMax;
		if (((TablePlayer)this.request.getPlayers().get(userIndex)).getState() == Player.State.disconnected) {
			time = p.getReconnectTime();
			timeMax = 60000;
		} else {
			time = p.getTime();
			if (this.stateMachine.turn >= 0) {
				timeMax = request.getInitialTime();
			} else {
				timeMax = 60000;
			}
		}
		this.cardTable.updatePlayerState(userIndex, time, timeMax, p.getState());
	}
	
	/**
	 * Advances clocks by time milliseconds, only while the game is started. The turn is read from
	 * the card table's state, and when there is one only that player counts down, on the reconnect
	 * clock if disconnected.
	 */
	protected final void setViewMode(int time) {
		if (this.gameController == null) {
			return;
		}
		
		if (this.state != IGameController.State.started) {
			return;
		}
		
		EscobaStateMachine state = this.cardTable.getState();
		
		if (state.turn >= 0) {
			Player p = (Player)this.request.getPlayers().get(state.turn);
			int oldTime;
			int newTime;
			oldTime = (p.getState() == Player.State.disconnected) ? p.getReconnectTime()
						: p.getTime();
			// Clamped at zero: 400 left minus 500 elapsed gives 0.
			newTime = oldTime >= time ? oldTime - time : 0;
			
			if (p.getState() == Player.State.disconnected) {
				p.setReconnectTime(newTime);
			} else {
				p.setTime(newTime);
			}
			
			// Redisplays only when the whole second changes: 2300 minus 500 gives 1800, so 2
			// becomes 1, the seat is redrawn and, since 2000 was crossed, the warning sounds.
			if (oldTime / 1000 != newTime / 1000) {
				this.updatePlayerDisplay(state.turn);
			}
			if (oldTime > 2000 && newTime <= 2000) {
				((Playable) ClientMain.imageCache.get(Keys.clockWarningSound)).play();
			} else if (oldTime > 1000 && newTime <= 1000) {
				((Playable) ClientMain.imageCache.get(Keys.clockWarningSound)).play();
			}
			
			// Sent once, on the tick that reaches zero, and only for this client's seat with
			// nothing queued; the Timeout carries the current state hash.
			if (oldTime > 0 && newTime <= 0 && this.gameIndex == state.turn && this.pendingActions.isEmpty()) {
				this.sendGameEvent(new IGameController.Timeout(this.stateMachine.stateHash));
			}
		} else {
			// Count down the players who are not ready yet
			
			for (int i = 0; i < this.request.getPlayers().size(); ++i) {
				Player p = (Player)this.request.getPlayers().get(i);
				// Only players whose playerStates entry is 0 and who are not in readyTable count
				// down, by the same rules as the turn branch, but this branch reads the panel's
				// state machine rather than the table's.
				if (stateMachine.playerStates[i] == 0 && !stateMachine.readyTable[i]) {
					int oldTime;
					int newTime;
					oldTime = (p.getState() == Player.State.disconnected) ? p.getReconnectTime()
								: p.getTime();
					newTime = oldTime >= time ? oldTime - time : 0;
					
					if (p.getState() == Player.State.disconnected) {
						p.setReconnectTime(newTime);
					} else {
						p.setTime(newTime);
					}
					
					if (oldTime / 1000 != newTime / 1000) {
						this.updatePlayerDisplay(i);
					}
					if (oldTime > 2000 && newTime <= 2000) {
						((Playable) ClientMain.imageCache.get(Keys.clockWarningSound)).play();
					} else if (oldTime > 1000 && newTime <= 1000) {
						((Playable) ClientMain.imageCache.get(Keys.clockWarningSound)).play();
					}
					
					if (oldTime > 0 && newTime <= 0 && this.gameIndex == i && this.pendingActions.isEmpty()) {
						this.sendGameEvent(new IGameController.Timeout(this.stateMachine.stateHash));
					}
				}
			}
		}
	}
	
	/**
	 * Recomputes this client's seat and gives the table fresh player infos, then removes this
	 * panel from the listener hub and from every toolbar action before re-adding only what the
	 * state calls for, so repeated calls never register twice. A negative seat is treated as not
	 * seated.
	 */
	private void applyGameState(IGameController.State state) {
		this.state = state;
		this.gameIndex = this.request.getPlayerIndex(ClientMain.userData.getId());
		this.cardTable.setPlayersInfos((List) PasswordHasher.deepCopy((Serializable) this.request.getPlayers()));
		ClientMain.listenerHub.removeListener(this);
		ActionSet.profileAction.removeListener(this);
		ActionSet.banAction.removeListener(this);
		ActionSet.reportAction.removeListener(this);
		this.unregisterActive();
		// Started: a seated player who is connected and playing gets the table callback, the
		// listener hub and profileAction; anyone else gets only banAction.
		if (state == IGameController.State.started) {
			this.registerActive();
			this.rematchPending = false;
			if (this.gameIndex >= 0) {
				TablePlayer p = (TablePlayer)request.getPlayers().get(this.gameIndex);
				if (p.getState().isConnectedAndPlaying()) {
					this.cardTable.setCallback(this);
					ClientMain.listenerHub.addListener(this);
					ActionSet.profileAction.addListener(this);
				} else {
					this.cardTable.setCallback(null);
					ActionSet.banAction.addListener(this);
				}
			} else {
				this.cardTable.setCallback(null);
				ActionSet.banAction.addListener(this);
			}

		} else if (state == IGameController.State.stopped) {
			// Stopped: the table callback is cleared, a valid seated player with no rematch
			// pending and no sidebar shown gets reportAction for a rematch, and banAction is
			// always added.
			this.cardTable.setCallback(null);
			if (this.gameIndex >= 0) {
				TablePlayer p = (TablePlayer)request.getPlayers().get(this.gameIndex);
				if (p.getState().isValid() && !this.rematchPending && !this.showSidebar) {
					ActionSet.reportAction.addListener(this);
				}
			}
			ActionSet.banAction.addListener(this);

		}
		
		// Initialized: the get-ready banner is shown and banAction is added only when the sidebar
		// is hidden; every other state hides the banner.
		if (state == IGameController.State.initialized) {
			this.cardTable.showGetReadyBanner(true);
			if (!this.isSidebarShown()) {
				ActionSet.banAction.addListener(this);
				return;
			}
		} else {
			this.cardTable.showGetReadyBanner(false);
		}
	}

	/**
	 * Queues the event before sending it, so an echo that arrives even during doGameEvent finds it
	 * at the head of pendingActions.
	 */
	private void sendGameEvent(Object event) {
		this.pendingActions.add(event);
		this.gameController.doGameEvent(this.gameIndex, event);
	}

	public final Request getRequest() {
		return this.request;
	}

	public final void windowGainedFocus(WindowEvent e) {
	}

	public final void windowLostFocus(WindowEvent e) {
	}

	public final void playerGiftChanged(IGameController game, int userIndex,
			String idUnewGift, String idAnewGift) {
		if (this.gameController != null) {
			TablePlayer player = (TablePlayer) this.request.getPlayers().get(
					userIndex);
			player.setIdGift(idAnewGift);
			this.cardTable.updatePlayerGift(userIndex, idAnewGift);
		}
	}

	public final void playerResult(IGameController game, int userIndex,
			int userId, double rating, int points, boolean isWinner, boolean isQuitter) {
	}

	/**
	 * userId is used as a list index. The new player object replaces the old one but keeps the
	 * clock, the reconnect clock and the state that this panel tracks itself; applyGameState then
	 * pushes the updated infos to the table.
	 */
	public final void playerUpdated(IGameController game, int userId,
			Player newPlayer) {
		TablePlayer newTablePlayer = (TablePlayer) newPlayer;
		int userIndex = userId;
		if (this.gameController != null) {
			Player oldPlayer = (Player) this.request.getPlayers().get(
					userIndex);
			this.request.getPlayers().set(userIndex, newTablePlayer);
			newTablePlayer.setTime(oldPlayer.getTime());
			newTablePlayer.setReconnectTime(oldPlayer.getReconnectTime());
			newTablePlayer.setState(oldPlayer.getState());
			this.applyGameState(this.state);
		}
	}

	/**
	 * The table is cleared and the queue emptied before applyGameState, which needs the new
	 * request to find this client's seat; only after that does the table get a clone of the state
	 * machine, followed by the score tab and a possible auto-show.
	 */
	public final void newGameData(IGameController game, StateMachine machine,
			Request gameRequest, IGameController.State gameState) {
		EscobaStateMachine newStateMachine = (EscobaStateMachine) machine;
		EscobaRequest newRequest = (EscobaRequest) gameRequest;

		if (this.gameController != null) {
			this.request = newRequest;
			this.stateMachine = newStateMachine;
			this.cardTable.setState(null);
			pendingActions.clear();
			this.applyGameState(gameState);
			this.cardTable.setState((EscobaStateMachine) this.stateMachine.clone());
			this.infoPanel.updateScores(this.request, newStateMachine,
					this.gameIndex);
			scheduleAutoShow();
		}
	}
}
