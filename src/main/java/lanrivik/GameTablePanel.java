/*
 * Runs the client side of a Chinchon table: getCenterComponent and createTopComponent build the
 * card scene and the score, players and info tabs. onEnter then subscribes to the game controller,
 * and each controller callback updates the local ChiStateMachine, clocks, card table, messages and
 * sounds; once onExit clears the controller, every callback does nothing. Local moves arrive
 * through onAction and leave via sendEvent, which queues them in pendingEvents so their echo is
 * not replayed. applyState picks the registered hooks from the game state and the user's seat, and
 * setViewMode runs clocks down by a millisecond delta.
 */
package lanrivik;

import base.IChatRoom;
import base.game.IGameController;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.TablePlayer;
import base.game.chinchon.ChiAction;
import base.game.chinchon.ChiRequest;
import base.game.chinchon.ChiStateMachine;
import base.ui.IListHandler;

import chinchon.gui.java.ICardTable;
import chinchon.gui.java.TableScene;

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

public final class GameTablePanel extends GameView implements IGameController.Listener, ICardTable.Callback {

	/**
	 * Only ever receives clones of stateMachine and deep copies of the player list, never the
	 * objects this panel updates.
	 */
	private ICardTable cardTable;
	private ChinchonScorePanel seatRow;
	JTextPane infoPane;
	private JComponent root;
	/**
	 * Advanced by every ChiAction echo in onGameEvent; the card table is reset from it when an
	 * echo does not match.
	 */
	private ChiStateMachine stateMachine;
	private ChiRequest request;
	private IGameController controller;
	private JToolBar toolBar;
	private UserTable playerList;
	// events sent by this client that have not come back from the controller yet
	private List pendingEvents = new ArrayList();

	/**
	 * Also captures the scene's card table, which onEnter, onExit and the callbacks dereference,
	 * so this has to run before them.
	 */
	protected final JComponent getCenterComponent() {
		TableScene tableScene = new TableScene(Assets.TABLE_SCENE_RESOURCE, new ResourceContext());
		cardTable = tableScene.getCardTable();
		root = new SubstanceBorderPanel(3);
		root.add(tableScene);
		return root;
	}

	/**
	 * Creates seatRow, infoPane and playerList, which onEnter uses; the tabs are score, players
	 * and info in that order.
	 */
	protected final JComponent createTopComponent() {
		playerList = new UserTable(true);
		JScrollPane playerListScrollPane = new JScrollPane(playerList);
		playerListScrollPane.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
		playerListScrollPane.putClientProperty(Assets.WATERMARK_PROPERTY, new ImageIcon(Resources.getImage(Assets.PLAYER_LIST_WATERMARK)));
		JPanel playerListPanel = new JPanel(new BorderLayout());
		playerListPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		playerListPanel.add(playerListScrollPane);
		playerListPanel.setPreferredSize(new Dimension(100, 30));
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(new EmptyBorder(4, 5, 0, 5));
		JXPanel panelScore = new JXPanel(new MigLayout(Assets.SCORE_LAYOUT, Assets.SCORE_LAYOUT_GRID, Assets.SCORE_LAYOUT_GRID));
		seatRow = new ChinchonScorePanel();
		panelScore.add(seatRow);
		infoPane = new JTextPane();
		infoPane.setEditable(false);
		infoPane.setOpaque(false);
		infoPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		infoPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
		infoPane.addHyperlinkListener(new HyperlinkOpener5());
		infoPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		JScrollPane infoScrollPane = new JScrollPane(infoPane);
		infoScrollPane.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
		infoScrollPane.putClientProperty(Assets.WATERMARK_PROPERTY, new ImageIcon(Resources.getImage(Assets.INFO_WATERMARK)));
		JPanel helpPanel = new JPanel(new BorderLayout());
		helpPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		helpPanel.add(infoScrollPane);
		helpPanel.setPreferredSize(new Dimension(100, 30));
		tabbedPane.addChangeListener(new HelpTabListener2(this));
		tabbedPane.addTab(Resources.get(Assets.SCORE_TAB), panelScore);
		tabbedPane.addTab(Resources.get(Assets.PLAYERS_TAB), playerListPanel);
		tabbedPane.addTab(Resources.get(Assets.INFO_TAB), helpPanel);
		return tabbedPane;
	}

	protected final boolean usesSplitLayout() {
		return true;
	}

	protected final JToolBar createToolBar() {
		// Built once and reused on later calls.
		if (toolBar == null) {
			toolBar = new JToolBar();
			toolBar.add(ActionSet.profileAction.createButton());
			toolBar.add(ActionSet.reportAction.createButton());
		}
		return toolBar;
	}

	@Override
	protected final void onEnter(IGameController controller, IChatRoom room, IListHandler playerListHandler) {
		this.controller = controller;
		cardTable.setState(null);
		cardTable.setPlayersInfos(null);
		cardTable.setCallback(null);
		cardTable.showGetReadyBanner(false);
		seatRow.showState(request, null, 0);
		contentPanel.setChatRoom(room);
		this.controller.enterGame(ClientMain.getClient());
		this.controller.addListener(this);
		playerList.setListHandler(playerListHandler);
		ActionSet.reportAction.removeListener(this);
		ActionSet.profileAction.removeListener(this);
		ActionSet.banAction.removeListener(this);
		rematchPending = false;
	}

	@Override
	protected final void onExit() {
		unregisterActive();
		playerList.setListHandler(null);
		contentPanel.setChatRoom(null);
		try {
			controller.removeListener(this);
		} catch(Exception e) {}
		try {
			controller.exitGame(ClientMain.getClient());
		} catch(Exception e) {}
		controller = null;
		cardTable.setCallback(null);
		cardTable.setState(null);
		seatRow.showState(null, null, 0);
		ClientMain.listenerHub.removeListener(this);
		pendingEvents.clear();
	}

	@Override
	public final void onGameEvent(IGameController source, int seatIndex, Object data) {
		if (controller == null) {
			return;
		}
		// an echo of our own pending event was already applied locally;
		// any other event means the local state went out of sync
		boolean applyEvent = true;
		if (!pendingEvents.isEmpty()) {
			if (!pendingEvents.remove(0).equals(data)) {
				pendingEvents.clear();
				cardTable.applyState((ChiStateMachine) stateMachine.clone());
			} else {
				applyEvent = false;
			}
		}
		// Timeout, "RESET", "AB" and "RES" only produce messages and sounds and never reach the
		// state machine; any other non-ChiAction data is ignored.
		if (data instanceof IGameController.Timeout) {
			Player player = (Player) request.getPlayers().get(seatIndex);
			ClientMain.broadcastMessage(Resources.format(Assets.TIMEOUT_MESSAGE, new Object[] { player.getNickname() }));
			Playable sound = (Playable) ClientMain.imageCache.get(Assets.TIMEOUT_SOUND);
			sound.play();
			if (seatIndex == this.gameIndex) {
				ClientMain.broadcastMessage(Resources.get(Assets.OWN_TIMEOUT_MESSAGE));
			}
			return;
		} else if ("RESET".equals(data)) {
			return;
		} else if ("AB".equals(data) || "RES".equals(data)) {
			Player player = (Player) request.getPlayers().get(seatIndex);
			ClientMain.broadcastMessage(Resources.format("AB".equals(data) ? Assets.ABANDON_MESSAGE : Assets.RESIGN_MESSAGE, new Object[] { player.getNickname() }));
			Playable sound = (Playable) ClientMain.imageCache.get(Assets.RESIGN_SOUND);
			sound.play();
			return;
		} else if (!(data instanceof ChiAction)) {
			return;
		}
		ChiAction action = (ChiAction) data;
		int lastTurn = stateMachine.turn;
		stateMachine.applyTransition(action);
		if (applyEvent) {
			cardTable.applyAction(action);
			playActionSound(action);
		}
		// Clocks are reset after any action except 1 and 22, and after 20 only when it changed the
		// turn. When turn goes from a seat to -1, each player whose playerStates entry is 0 gets
		// 60000 ms; otherwise only the player now to move gets the initial time. Example: an
		// action 20 that leaves turn at 2 resets nothing.
		if (action.action != 1 && action.action != 22
				&& (action.action != 20 || action.action == 20 && lastTurn != stateMachine.turn)) {
			if (stateMachine.turn == -1) {
				if (lastTurn != -1) {
					for (int i = 0, l = stateMachine.playerNum; i < l; i++) {
						if (stateMachine.playerStates[i] == 0) {
							((TablePlayer) request.getPlayers().get(i)).setTime(60000);
							refreshPlayer(i);
						}
					}
				}
			} else {
				((TablePlayer) request.getPlayers().get(stateMachine.turn)).setTime(request.getInitialTime());
				refreshPlayer(stateMachine.turn);
			}
		}
		// Action 24 also redraws the score panel.
		if (action.action == 24) {
			seatRow.showState(request, stateMachine, seatIndex);
		}
	}

	@Override
	public final void playerStateChanged(IGameController source, int seatIndex, Player.State oldState, Player.State newState) {
		if (controller == null) {
			return;
		}
		TablePlayer player = (TablePlayer) request.getPlayers().get(seatIndex);
		player.setState(newState);
		if (player.getId() == ClientMain.userData.getId() && !player.getState().isConnectedAndPlaying()) {
			applyState(state);
		} else {
			refreshPlayer(seatIndex);
		}
	}

	@Override
	public final void playerResult(IGameController source, int seatIndex, int result, double amount, int currentTime, boolean inviteFriend, boolean fromChess) {
	}

	/**
	 * The new player object inherits the old one's clock, reconnect time and state, so an update
	 * never resets a running clock, and applyState pushes the new player infos to the card table.
	 */
	public final void playerUpdated(IGameController source, int seatIndex, Player player) {
		if (controller == null) {
			return;
		}
		Player old = (Player) request.getPlayers().get(seatIndex);
		request.getPlayers().set(seatIndex, (TablePlayer) player);
		player.setTime(old.getTime());
		player.setReconnectTime(old.getReconnectTime());
		player.setState(old.getState());
		applyState(state);
	}

	public final void playerGiftChanged(IGameController source, int seatIndex, String giftId, String giftImgId) {
		if (controller == null)
			return;
		((TablePlayer) request.getPlayers().get(seatIndex)).setIdGift(giftImgId);
		cardTable.updatePlayerGift(seatIndex, giftImgId);
	}

	@Override
	public final void stateChanged(IGameController source, IGameController.State oldState, IGameController.State newState) {
		if (controller == null) {
			return;
		}
		if (oldState == IGameController.State.initialized && newState == IGameController.State.started) {
			((Playable) ClientMain.imageCache.get(Assets.GAME_START_SOUND)).play();
		}
		if (oldState == IGameController.State.started && newState == IGameController.State.stopped) {
			ClientMain.broadcastMessage(Resources.get(Assets.GAME_OVER_MESSAGE));
		}
		applyState(newState);
	}

	/**
	 * Queued before sending so the echo finds it at the head of pendingEvents even if doGameEvent
	 * delivers it at once.
	 */
	private void sendEvent(Object event) {
		pendingEvents.add(event);
		controller.doGameEvent(gameIndex, event);
	}

	@Override
	public final void userEntered(IGameController source, int seatIndex, String nickname) {
		if (controller == null) {
			return;
		}
		if (request.getPlayer(seatIndex) != null && state == IGameController.State.started) {
			ClientMain.broadcastMessage(Resources.format(Assets.PLAYER_RETURNED_MESSAGE, new Object[] { nickname }));
		} else {
			ClientMain.broadcastMessage(Resources.format(Assets.USER_ENTERED_MESSAGE, new Object[] { nickname }));
		}
		((Playable) ClientMain.imageCache.get(Assets.USER_ENTERED_SOUND)).play();
	}

	@Override
	public final void userExited(IGameController source, int seatIndex, String nickname) {
		if (controller == null) {
			return;
		}
		if (request.getPlayer(seatIndex) != null && state == IGameController.State.started) {
			ClientMain.broadcastMessage(Resources.format(Assets.PLAYER_EXITED_MESSAGE, new Object[] { nickname }));
		} else {
			ClientMain.broadcastMessage(Resources.format(Assets.USER_EXITED_MESSAGE, new Object[] { nickname }));
		}
	}

	/**
	 * The result is a List of Integer seat indexes: each winner gets a message, the sound plays
	 * once, and an empty list produces nothing.
	 */
	public final void onGameResult(IGameController source, Object result) {
		if (controller == null) {
			return;
		}
		List winners = (List) result;
		if (winners.size() > 0) {
			for (Iterator i = winners.iterator(); i.hasNext();) {
				int seat = ((Integer) i.next()).intValue();
				Player player = (Player) request.getPlayers().get(seat);
				ClientMain.broadcastMessage(Resources.format(Assets.WINNER_MESSAGE, new Object[] { player.getNickname() }));
			}
			((Playable) ClientMain.imageCache.get(Assets.WINNER_SOUND)).play();
		}
	}

	public final void onAwaySanction(IGameController source, int seatIndex) {
		if (controller == null) {
			return;
		}
		Player player = (Player) request.getPlayers().get(seatIndex);
		ClientMain.broadcastMessage(Resources.format(Assets.AWAY_SANCTION_MESSAGE, new Object[] { player.getNickname() }));
	}

	@Override
	public final void rematchRequested(IGameController source, int seatIndex) {
		if (controller == null) {
			return;
		}
		if (this.gameIndex < 0 || rematchPending) {
			return;
		}
		rematchPending = true;
		Player player = (Player) request.getPlayers().get(seatIndex);
		((Playable) ClientMain.imageCache.get(Assets.CONFIRM_SOUND)).play();
		String message = Resources.format(Assets.REMATCH_REQUEST_MESSAGE, new Object[] { player.getNickname() });
		if (request.getClubis() > 0) {
			message += Assets.MESSAGE_SEPARATOR + Resources.format(Assets.REMATCH_CLUBIS_MESSAGE, new Object[] { new Integer(request.getClubis()) });
		}
		int result = JOptionPane.showConfirmDialog(this, message, Assets.TITLE, JOptionPane.YES_NO_OPTION);
		controller.rematchResponse(this.gameIndex, result == JOptionPane.YES_OPTION);
		ActionSet.reportAction.removeListener(this);
	}

	@Override
	public final void rematchResponsed(IGameController source, int seatIndex, boolean accepted) {
		if (controller == null) {
			return;
		}
		Player player = (Player) request.getPlayers().get(seatIndex);
		if (accepted) {
			ClientMain.broadcastMessage(Resources.format(Assets.REMATCH_ACCEPTED_MESSAGE, new Object[] { player.getNickname() }));
		} else {
			ClientMain.broadcastMessage(Resources.format(Assets.REMATCH_DECLINED_MESSAGE, new Object[] { player.getNickname() }));
		}
	}

	@Override
	public final void newGameData(IGameController source, StateMachine stateMachine, Request request, IGameController.State state) {
		if (controller == null) {
			return;
		}
		ChiRequest newRequest = (ChiRequest) request;
		ChiStateMachine newStateMachine = (ChiStateMachine) stateMachine;
		this.request = newRequest;
		this.stateMachine = newStateMachine;
		cardTable.setState(null);
		pendingEvents.clear();
		applyState(state);
		cardTable.setState((ChiStateMachine) newStateMachine.clone());
		seatRow.showState(newRequest, newStateMachine, gameIndex);
	}

	public final Request getRequest() {
		return request;
	}

	@Override
	public final void onAction(ChiAction action) {
		if (controller == null) {
			return;
		}
		// while a "RES" or timeout event is still pending, moves are not sent but their sound still
		// plays
		boolean lastEventRejected = pendingEvents.contains("RES") || hasPendingTimeout(pendingEvents);
		if (!lastEventRejected) {
			sendEvent(action);
		}
		playActionSound(action);
	}

	/**
	 * Codes 1 to 4 share one sound; codes without a case play nothing.
	 */
	private static void playActionSound(ChiAction action) {
		switch (action.action) {
		case 1:
		case 2:
		case 3:
		case 4:
			((Playable) ClientMain.imageCache.get(Assets.COMMON_ACTION_SOUND)).play();
			break;
		case 5:
			((Playable) ClientMain.imageCache.get(Assets.ACTION_5_SOUND)).play();
			break;
		case 6:
			((Playable) ClientMain.imageCache.get(Assets.ACTION_6_SOUND)).play();
			break;
		case 7:
			((Playable) ClientMain.imageCache.get(Assets.ACTION_7_SOUND)).play();
			break;
		case 8:
			((Playable) ClientMain.imageCache.get(Assets.ACTION_8_SOUND)).play();
			break;
		case 23:
			((Playable) ClientMain.imageCache.get(Assets.ACTION_23_SOUND)).play();
			break;
		case 24:
			((Playable) ClientMain.imageCache.get(Assets.ACTION_24_SOUND)).play();
			break;
		}
	}

	@Override
	public final void actionStateChanged(BoundAction event) {
		super.actionStateChanged(event);
		if (event == ActionSet.profileAction) {
			((Playable) ClientMain.imageCache.get(Assets.CONFIRM_SOUND)).play();
			int result = JOptionPane.showConfirmDialog(this, Resources.get(Assets.RESIGN_CONFIRM_MESSAGE),
					Assets.TITLE, JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				sendEvent("RES");
				ActionSet.profileAction.removeListener(this);
			}
		} else if (event == ActionSet.reportAction) {
			rematchPending = true;
			if (!controller.rematchRequest(gameIndex)) {
				ClientMain.broadcastMessage(Resources.get(Assets.REMATCH_FAILED_MESSAGE));
			}
			ActionSet.reportAction.removeListener(this);
		}
	}

	/**
	 * Runs only in a started game. The local stateMachine is the card table's copy and shadows the
	 * field, while the timeout hash is read from the field through this. Each clock is cut by
	 * delta and clamped at 0, using the reconnect time for a disconnected player, and the display
	 * refreshes only when the whole second changes. Example: 2300 ms with delta 500 becomes 1800,
	 * so second 2 turns to 1, the seat refreshes and the warning plays for crossing 2000.
	 */
	protected final void setViewMode(int delta) {
		if (controller == null) {
			return;
		}
		if (state != IGameController.State.started) {
			return;
		}
		ChiStateMachine stateMachine = cardTable.getState();
		if (stateMachine.turn >= 0) {
			Player player = (Player) request.getPlayers().get(stateMachine.turn);
			int ms = player.getState() == Player.State.disconnected ? player.getReconnectTime() : player.getTime();
			int oldMs = ms;
			if (ms >= delta) {
				ms -= delta;
			} else {
				ms = 0;
			}
			if (player.getState() == Player.State.disconnected) {
				player.setReconnectTime(ms);
			} else {
				player.setTime(ms);
			}
			if (oldMs / 1000 != ms / 1000) {
				refreshPlayer(stateMachine.turn);
			}
			if (oldMs > 1000 * 2 && ms <= 1000 * 2) {
				((Playable) ClientMain.imageCache.get(Assets.CLOCK_WARNING_SOUND)).play();
			} else if (oldMs > 1000 && ms <= 1000) {
				((Playable) ClientMain.imageCache.get(Assets.CLOCK_WARNING_SOUND)).play();
			}
			// Only the client whose own seat ran out sends the timeout, and only with no event in
			// flight, so one expiry yields one Timeout.
			if (oldMs > 0 && ms <= 0) {
				if (this.gameIndex == stateMachine.turn && pendingEvents.isEmpty()) {
					sendEvent(new IGameController.Timeout(this.stateMachine.stateHash));
				}
			}
		} else {
			// between hands every seated player that is not ready runs its own clock
			for (int i = 0; i < request.getPlayers().size(); i++) {
				Player player = (Player) request.getPlayers().get(i);
				if (this.stateMachine.playerStates[i] == 0) {
					// Players already marked ready keep their clock frozen.
					if (this.stateMachine.readyTable[i]) {
						continue;
					}
					int ms = player.getState() == Player.State.disconnected ? player.getReconnectTime() : player.getTime();
					int oldMs = ms;
					if (ms >= delta) {
						ms -= delta;
					} else {
						ms = 0;
					}
					if (player.getState() == Player.State.disconnected) {
						player.setReconnectTime(ms);
					} else {
						player.setTime(ms);
					}
					if (oldMs / 1000 != ms / 1000) {
						refreshPlayer(i);
					}
					if (oldMs > 1000 * 2 && ms <= 1000 * 2) {
						((Playable) ClientMain.imageCache.get(Assets.CLOCK_WARNING_SOUND)).play();
					} else if (oldMs > 1000 && ms <= 1000) {
						((Playable) ClientMain.imageCache.get(Assets.CLOCK_WARNING_SOUND)).play();
					}
					if (oldMs > 0 && ms <= 0) {
						if (this.gameIndex == i && pendingEvents.isEmpty()) {
							sendEvent(new IGameController.Timeout(this.stateMachine.stateHash));
						}
					}
				}
			}
		}
	}

	/**
	 * The maximum is 60000 ms for a disconnected player or between hands (turn below 0), otherwise
	 * the request's initial time; e.g. a disconnected player with 20000 left passes 20000 and
	 * 60000.
	 */
	private void refreshPlayer(int seatIndex) {
		Player player = (Player) request.getPlayers().get(seatIndex);
		int ms;
		int max;
		if (((TablePlayer) request.getPlayers().get(seatIndex)).getState() == Player.State.disconnected) {
			ms = player.getReconnectTime();
			max = 60000;
		} else {
			ms = player.getTime();
			if (stateMachine.turn >= 0) {
				max = request.getInitialTime();
			} else {
				max = 60000;
			}
		}
		cardTable.updatePlayerState(seatIndex, ms, max, player.getState());
	}

	/**
	 * Recomputes gameIndex from the user's id on every call and gives the card table a deep copy
	 * of the players, so later edits here do not reach it. All hooks are removed first, so each
	 * call registers from nothing: in a started game a connected, playing user gets the card
	 * callback, the listener hub and profileAction, anyone else only banAction; a stopped game
	 * adds reportAction only for a valid seated user with no rematch pending and no sidebar, plus
	 * banAction.
	 */
	private void applyState(IGameController.State state) {
		this.state = state;
		gameIndex = request.getPlayerIndex(ClientMain.userData.getId());
		List playerList = request.getPlayers();
		cardTable.setPlayersInfos((List) PasswordHasher.deepCopy((Serializable) playerList));
		ClientMain.listenerHub.removeListener(this);
		ActionSet.profileAction.removeListener(this);
		ActionSet.banAction.removeListener(this);
		ActionSet.reportAction.removeListener(this);
		GameTablePanel panel;
		unregisterActive();
		if (state == IGameController.State.started) {
			registerActive();
			rematchPending = false;
			panel = this;
			boolean joined = panel.gameIndex >= 0 && ((TablePlayer) panel.request.getPlayers().get(panel.gameIndex)).getState().isConnectedAndPlaying();
			if (joined) {
				cardTable.setCallback(this);
				ClientMain.listenerHub.addListener(this);
				ActionSet.profileAction.addListener(this);
			} else {
				cardTable.setCallback(null);
				ActionSet.banAction.addListener(this);
			}
		} else if (state == IGameController.State.stopped) {
			cardTable.setCallback(null);
			panel = this;
			if (panel.gameIndex >= 0 && ((TablePlayer) panel.request.getPlayers().get(panel.gameIndex)).getState().isValid() && !rematchPending && !showSidebar) {
				ActionSet.reportAction.addListener(this);
			}
			ActionSet.banAction.addListener(this);
		}
		// In the initialized state the get-ready banner shows, and banAction is hooked only while
		// no sidebar is shown.
		if (state == IGameController.State.initialized) {
			cardTable.showGetReadyBanner(true);
			if (!isSidebarShown()) {
				ActionSet.banAction.addListener(this);
				return;
			}
		} else {
			cardTable.showGetReadyBanner(false);
		}
	}

	public final void windowGainedFocus(WindowEvent e) {
	}

	public final void windowLostFocus(WindowEvent e) {
	}
}
