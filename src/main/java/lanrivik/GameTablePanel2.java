/*
 * Shows a domino table and keeps two game states: the confirmed DomStateMachine in stateMachine,
 * and a clone held by the board that the local player changes ahead of the server. A local move
 * from applyMove is animated at once, queued in pendingMoves and sent through the controller.
 * onGameEvent confirms the oldest queued move when the server echoes a matching move from this
 * seat. A mismatch, timeout, reset or removal instead empties the queue and gives the board a
 * fresh clone. newGameData must run before the other controller callbacks, which read request and
 * stateMachine; most of them do nothing once onExit nulls gameController.
 */
package lanrivik;

import base.IChatRoom;
import base.game.IGameController;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.TablePlayer;
import base.game.domino.DomRequest;
import base.game.domino.DomStateMachine;
import base.ui.IListHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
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

public final class GameTablePanel2 extends GameView implements IGameController.Listener, MoveCallback {
	/** The root panel holding the board. */
	private JComponent rootPanel;

	/** The client panel of the board and the players. */
	private DominoBoardPanel board;

	/** The client panel showing the list of users connected to the room. */
	private UserTable playerList;

	/** Current state machine of the game. */
	private DomStateMachine stateMachine;

	/** The game request. */
	private DomRequest request;

	/** Current panel showing the game request. */
	private DominoRequestPanel requestPanel;

	/** The game controller. */
	private IGameController gameController;

	/** The list of moves sent to the server but not yet received back. */
	private List pendingMoves = new ArrayList();

	/** Whether the player timeout has been sent to the server. */
	private boolean timeoutSent;

	/** Panel used to display extra information. */
	JTextPane infoPane;

	@Override
	protected JComponent getCenterComponent() {
		// The board is created here and later methods use it without null checks, so this must run
		// before them.
		board = new DominoBoardPanel(); {
			final SubstanceBorderPanel rootPanel = new SubstanceBorderPanel(3);
			rootPanel.add(board);
			this.rootPanel = rootPanel;
		}
		return this.rootPanel;
	}

	@Override
	protected void onEnter(IGameController gc, IChatRoom chatRoom, IListHandler playerListHandler) {
		// gameController also works as the "entered" flag that every callback tests, so it is set
		// before addListener lets events in.
		gameController = gc;
		// The board has no state, no move input and seat 0 until newGameData and applyState supply
		// the real values.
		board.setStateMachine(null);
		board.setMoveListener(null);
		board.setControlledSeat(0);
		this.contentPanel.setChatRoom(chatRoom);
		gameController.enterGame(ClientMain.getClient());
		gameController.addListener(this);
		playerList.setListHandler(playerListHandler);
		// Clears the time bars of all four seats left over from an earlier table.
		for(int i = 0; i < 4; i++)
		{
			TimeBarLabel avatar = board.playerSeats[i].avatar;
			avatar.setValue(0);
			avatar.setMaximum(0);
			avatar.setFlashing(false);
			avatar.setActive(false);
		}
		// Drops action listeners from an earlier game; applyState adds back only those that suit
		// the new state.
		ActionSet.reportAction.removeListener(this);
		ActionSet.profileAction.removeListener(this);
		ActionSet.banAction.removeListener(this);
		rematchPending = false;
	}

	@Override
	protected void onExit() {
		unregisterActive();
		playerList.setListHandler(null);
		contentPanel.setChatRoom(null);
		// Controller failures are swallowed so the rest of the teardown still runs.
		try { gameController.removeListener(this); } catch(Exception ex) { }
		try { gameController.exitGame(ClientMain.getClient()); } catch(Exception ex) { }
		// With gameController null, any callback that still arrives returns at once.
		gameController = null;
		board.setMoveListener(null);
		board.setStateMachine(null);
		ClientMain.listenerHub.removeListener(this);
		pendingMoves.clear();
		timeoutSent = false;
	}

	@Override
	protected JComponent createTopComponent() {
		// Create player panel.
		final JPanel playerPanel;
		// The field playerList is created here; onEnter and onExit set its list handler.
		playerList = new UserTable(true); {
			final JScrollPane scrollPane = new JScrollPane(playerList);
			scrollPane.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
			scrollPane.putClientProperty(Keys.WATERMARK_IMAGE, new ImageIcon(Resources.getImage(Keys.PLAYERS_WATERMARK)));
			final JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
			panel.add(scrollPane);
			panel.setPreferredSize(new Dimension(100, 30));
			playerPanel = panel;
		}

		final JTabbedPane infoTabs = new JTabbedPane();
		infoTabs.setBorder(new EmptyBorder(4, 5, 0, 5));

		// Create game settings panel.
		final JXPanel requestPanel = new JXPanel(new MigLayout(Keys.REQUEST_LAYOUT, Keys.REQUEST_GRID, Keys.REQUEST_GRID)); {
			this.requestPanel = new DominoRequestPanel();
			requestPanel.add(this.requestPanel);
		}

		// Create info panel.
		final JPanel infoPanel; {
			infoPane = new JTextPane();
			infoPane.setEditable(false);
			infoPane.setOpaque(false);
			infoPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			infoPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
			// Hyperlinks in the loaded info page are opened outside the client.
			infoPane.addHyperlinkListener(new HyperlinkOpener6());
			infoPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

			final JScrollPane scrollPane = new JScrollPane(infoPane);
			scrollPane.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
			scrollPane.putClientProperty(Keys.WATERMARK_IMAGE, new ImageIcon(Resources.getImage(Keys.INFO_WATERMARK)));

			infoPanel = new JPanel(new BorderLayout());
			infoPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
			infoPanel.add(scrollPane);
			infoPanel.setPreferredSize(new Dimension(100, 30));
		}

		// InfoTabListener3 checks for index 2, so the info tab must stay the third tab added
		// below.
		infoTabs.addChangeListener(new InfoTabListener3(this));

		infoTabs.addTab(Resources.get(Keys.TAB_REQUEST), requestPanel);
		infoTabs.addTab(Resources.get(Keys.TAB_PLAYERS), playerPanel);
		infoTabs.addTab(Resources.get(Keys.TAB_INFO), infoPanel);

		return infoTabs;
	}

	protected boolean usesSplitLayout() {
		return true;
	}

	private JToolBar toolBar;

	protected JToolBar createToolBar() {
		// The toolbar is built once and reused on later calls.
		if (toolBar == null) {
			toolBar = new JToolBar();
			toolBar.add(ActionSet.profileAction.createButton());
			toolBar.add(ActionSet.reportAction.createButton());
		}
		return toolBar;
	}

	/**
	 * The event is either a control string ("TO", "RESET", "AB", "RES") or a move: null for a
	 * pass, an Integer seat for a ready announcement, an int[] pair or an int[][] batch of
	 * transitions.
	 */
	public void onGameEvent(IGameController gameController, int fromSeat, Object event) {
		if (this.gameController == null) {
			return;
		}
		// Saved before any change so the end of the method can tell when a round has just ended
		// (turn goes from 0 or more to -1).
		final int previousTurn = stateMachine.turn;

		if ("TO".equals(event)) {
			final Player player = (Player) request.getPlayers().get(fromSeat);
			ClientMain.broadcastMessage(Resources.get(Keys.MSG_PLAYER_TIMEOUT, new Object[] {
				player.getNickname()
			}));
			((Playable)ClientMain.imageCache.get(Keys.SOUND_TIMEOUT)).play();
			if (fromSeat == gameIndex) {
				ClientMain.broadcastMessage(Resources.get(Keys.MSG_OWN_TIMEOUT));
			}

			// Cancel any pending moves and reset
			// the state machine to the original.
			if (!pendingMoves.isEmpty()) {
				// Pending moves were applied only to the board's clone, so recloning the untouched
				// confirmed state rolls them back.
				board.setStateMachine((DomStateMachine) stateMachine.clone());
				pendingMoves.clear();
			}
		} else
		if ("RESET".equals(event)) {
			// Cancel any pending moves and reset
			// the state machine to the original.
			if (!pendingMoves.isEmpty() && fromSeat == gameIndex) {
				board.setStateMachine((DomStateMachine) stateMachine.clone());
				pendingMoves.clear();
			}
		} else
		if ("AB".equals(event) || "RES".equals(event)) {
			final Player player = (Player) request.getPlayers().get(fromSeat);
			final int turn = stateMachine.turn;
			// A false result means the removal did not apply, so the event is ignored completely;
			// the boolean picks abandoning over resigning.
			if (!stateMachine.removePlayer(fromSeat, "AB".equals(event))) {
				return;
			}
			ClientMain.broadcastMessage(Resources.get("AB".equals(event) ? Keys.MSG_PLAYER_ABANDONED : Keys.MSG_PLAYER_RESIGNED, new Object[] {
				player.getNickname()
			}));
			// The removal invalidates any queued moves, so the board is resynced and the queue
			// dropped.
			board.setStateMachine((DomStateMachine) stateMachine.clone());
			pendingMoves.clear();
			// When the local player is the one removed, move input stops and the resign action is
			// swapped for the ban action.
			if (fromSeat == gameIndex) {
				board.setMoveListener(null);
				ActionSet.banAction.addListener(this);
				ActionSet.profileAction.removeListener(this);
			}
			((Playable)ClientMain.imageCache.get(Keys.SOUND_PLAYER_REMOVED)).play();
			// Only a removal of the player on turn falls through to the turn-timer reset at the
			// end.
			if (turn != fromSeat) {
				return;
			}
		} else {
			// Any other event is treated as a move to confirm or apply.
			Object move = event;
			int turn = stateMachine.turn;

			// A move of this seat matching the first pending
			// move confirms it; anything else is denied.
			boolean denied = false;
			boolean confirmed = false;
			// Moves are compared by type: Integer by equals, int[] by contents, int[][] deeply. A
			// null matches only null, and any other type never matches, so it counts as denied.
			if (!pendingMoves.isEmpty()) {
				Object pendingMove = pendingMoves.get(0);
				boolean same;
				if (pendingMove == null) {
					same = (move == null);
				} else
				if (move == null || !pendingMove.getClass().equals(move.getClass())) {
					same = false;
				} else {
					if (pendingMove instanceof Integer) {
						same = pendingMove.equals(move);
					} else
					if (pendingMove instanceof int[]) {
						same = Arrays.equals((int[])pendingMove, (int[])move);
					} else
					if (pendingMove instanceof int[][]) {
						same = Arrays.deepEquals((int[][])pendingMove, (int[][])move);
					} else {
						same = false;
					}
				}
				// Example: the queue holds {3, 120} and the same move echoes back from gameIndex.
				// It is applied to stateMachine and dequeued, but the board is not redrawn because
				// it already shows that move.
				if (same && gameIndex == fromSeat) {
					// Remove the move from
					// pending list
					// without redrawing.
					turn = stateMachine.turn;
					if (stateMachine.applyTransition(move)) {
						pendingMoves.remove(0);
					} else {
						// A confirmed move that the confirmed state rejects means the two states
						// have diverged.
						throw new IllegalStateException(Keys.INVALID_MOVE+move);
					}
					confirmed = true;
				} else {
					// Cancel all pending moves and reset
					// the state machine to the original.
					denied = true;
				}
			}
			if (!confirmed) {
				if (denied) {
					// The clone is taken before the move is applied, so the board animates the
					// move on top of the confirmed state.
					board.setStateMachine((DomStateMachine) stateMachine.clone());
					pendingMoves.clear();
				}

				// Apply the move to get the new state.
				turn = stateMachine.turn;
				if (stateMachine.applyTransition(move)) {
					if (move == null) {
						// Animate the pass move.
						board.applyPass();
					} else
					if (move instanceof int[]) {
						board.applyMove(((int[])move)[0], ((int[])move)[1]);
					} else
					if (move instanceof int[][]) {
						// A new board is replayed on the board, and every player who has not won
						// gets the full initial time.
						board.applyTransitions((int[][])move);
						((Playable)ClientMain.imageCache.get(Keys.SOUND_NEW_BOARD)).play();
						// Reset timer of players who haven't won yet,
						// so they'll have time for the next board.
						for(int i = 0; i < stateMachine.playerNum; i++) {
							if (stateMachine.winners[i] == 0) {
								TablePlayer tp = (TablePlayer) request.getPlayers().get(i);
								tp.setTime(request.getInitialTime());
							}
						}
					} else {
						// Reset the board for any other move.
						board.setStateMachine((DomStateMachine) stateMachine.clone());
					}
					// Sounds are only played for passes and int[] moves.
					if (move == null || move instanceof int[]) {
						showMoveHint(turn, (int[])move, stateMachine);
					}
				} else {
					throw new IllegalStateException(Keys.INVALID_MOVE+move);
				}
			}

			// Each processed move allows one new timeout announcement from setViewMode.
			timeoutSent = false;

			// Update the players' time boxes.
			refreshClocks();
		}

		// Reached by every branch that did not return. The player now on turn gets the full
		// initial time. If the round just ended (turn went from 0 or more to -1), players who have
		// not won get 60000 ms for the setup.
		if (stateMachine.turn != -1) {
			// Give the player on turn the full time.
			final TablePlayer player = (TablePlayer) request.getPlayers().get(stateMachine.turn);
			player.setTime(request.getInitialTime());
		} else
		if (previousTurn >= 0) {
			// Reset timer of players who haven't won yet,
			// so they'll have time for the setup.
			for(int i = 0; i < stateMachine.playerNum; i++) {
				if (stateMachine.winners[i] == 0) {
					((TablePlayer) request.getPlayers().get(i)).setTime(60000);
				}
			}
			requestPanel.update(request, stateMachine, gameIndex);
		}
	}

	/**
	 * The player's state is updated in the request and on the seat panel.
	 */
	public void playerStateChanged(IGameController gameController, int index, Player.State oldState, Player.State newState) {
		if (this.gameController == null) {
			return;
		}
		final PlayerPanel playerPanel = board.getPlayerSeat(index);
		final TablePlayer player = (TablePlayer) request.getPlayers().get(index);
		player.setState(newState);
		if (playerPanel != null) {
			playerPanel.updateState(player);
		}
		// If the local player is no longer connected and playing, applyState reruns with the same
		// state, and that turns move input off.
		if (player.getId() == ClientMain.userData.getId() && !player.getState().isConnectedAndPlaying()) {
			applyState(state);
		}
		refreshClocks();
	}

	public void stateChanged(IGameController gameController, IGameController.State oldState, IGameController.State newState) {
		if (this.gameController == null) {
			return;
		}
		// The start sound plays only on initialized to started, and the stop message only on
		// started to stopped.
		if (oldState == IGameController.State.initialized && newState == IGameController.State.started) {
			((Playable)ClientMain.imageCache.get(Keys.SOUND_GAME_STARTED)).play();
		}
		if (oldState == IGameController.State.started && newState == IGameController.State.stopped) {
			ClientMain.broadcastMessage(Resources.get(Keys.MSG_GAME_STOPPED));
		}
		applyState(newState);
	}

	public void userEntered(IGameController gameController, int cookie, String nickname) {
		if (this.gameController == null) {
			return;
		}
		// The "player entered" wording is used only when the cookie matches a seated player in a
		// started game.
		if (request.getPlayer(cookie) == null || state != IGameController.State.started) {
			ClientMain.broadcastMessage(Resources.get(Keys.MSG_USER_ENTERED, new Object[] {
				nickname
			}));
		} else {
			ClientMain.broadcastMessage(Resources.get(Keys.MSG_PLAYER_ENTERED, new Object[] {
				nickname
			}));
		}
		((Playable)ClientMain.imageCache.get(Keys.SOUND_USER_ENTERED)).play();
	}

	public void userExited(IGameController gameController, int cookie, String nickname) {
		if (this.gameController == null) {
			return;
		}
		if (request.getPlayer(cookie) == null || state != IGameController.State.started) {
			ClientMain.broadcastMessage(Resources.get(Keys.MSG_USER_EXITED, new Object[] {
				nickname
			}));
		} else {
			ClientMain.broadcastMessage(Resources.get(Keys.MSG_PLAYER_EXITED, new Object[] {
				nickname
			}));
		}
	}

	public void onGameResult(IGameController gameController, Object result) {
		if (this.gameController == null) {
			return;
		}
		// The result is the winner's seat; a negative value announces no winner.
		int winnerIndex = ((Integer)result).intValue();
		if (winnerIndex >= 0) {
			Player player = (Player) request.getPlayers().get(winnerIndex);
			ClientMain.broadcastMessage(Resources.get(Keys.MSG_WINNER, new Object[] {
				player.getNickname()
			}));
			((Playable)ClientMain.imageCache.get(Keys.SOUND_WINNER)).play();
		}
	}

	public void playerResult(IGameController gameController, int index, int rank, double prize, int gp, boolean disobedient, boolean won) {

	}

	public void onAwaySanction(IGameController gameController, int cookie) {
		if (this.gameController == null) {
			return;
		}
		// The cookie is used directly as an index into the player list here.
		final Player player = (Player) request.getPlayers().get(cookie);
		ClientMain.broadcastMessage(Resources.get(Keys.MSG_AWAY_SANCTION, new Object[] {
			player.getNickname()
		}));
	}

	public void playerUpdated(IGameController gameController, int seat, Player player) {
		if (this.gameController == null) {
			return;
		}
		final PlayerPanel playerPanel = board.getPlayerSeat(seat);
		final Player oldPlayer = (Player) request.getPlayers().get(seat);
		// The new player object replaces the old one but keeps the locally counted clock,
		// reconnect time and state.
		request.getPlayers().set(seat, (TablePlayer)player);
		((TablePlayer)player).setTime(oldPlayer.getTime());
		((TablePlayer)player).setReconnectTime(oldPlayer.getReconnectTime());
		((TablePlayer)player).setState(oldPlayer.getState());
		playerPanel.setPlayer((TablePlayer)player);
		if (player.getId() == ClientMain.userData.getId() && !player.getState().isConnectedAndPlaying()) {
			applyState(state);
		}
	}

	public void playerGiftChanged(IGameController gameController, int cookie, String oldGift, String newGift) {
		if (this.gameController == null) {
			return;
		}
		((TablePlayer)request.getPlayers().get(cookie)).setIdGift(newGift);
		board.getPlayerSeat(cookie).setGift(newGift);
	}

	public void newGameData(IGameController gameController, StateMachine data, Request request, IGameController.State newState) {
		if (this.gameController == null) {
			return;
		}
		// Queued moves refer to the previous state, so they are dropped and the board gets a fresh
		// clone; applyState runs first so gameIndex is current for requestPanel.update.
		this.request = (DomRequest)request;
		this.stateMachine = (DomStateMachine)data;
		this.board.setStateMachine((DomStateMachine) stateMachine.clone());
		pendingMoves.clear();
		timeoutSent = false;
		applyState(newState);
		requestPanel.update(this.request, stateMachine, gameIndex);
		refreshClocks();
	}

	/**
	 * MoveCallback from the board. A move is shown locally first, queued, then sent, and it stays
	 * queued until onGameEvent confirms or denies it.
	 */
	public void applyMove(int[] move) {
		if (gameController == null) {
			return;
		}
		final int previousTurn = board.stateMachine.turn;

		// During the setup the player can only announce being ready.
		if (board.stateMachine.turn == -1) {
			// During setup the only accepted input is a null move while this seat is not ready
			// yet; it becomes a ready announcement.
			if (move != null || board.stateMachine.readyTable[gameIndex]) {
				return;
			}
			// gameIndex is autoboxed to an Integer, which onGameEvent compares with equals against
			// the echoed event.
			pendingMoves.add(gameIndex);
			board.stateMachine.applyTransition(gameIndex);
			gameController.doGameEvent(gameIndex, gameIndex);

			// Reset timer of players who haven't won yet,
			// so they'll have time for the new board.
			if (previousTurn >= 0) {
				for(int i = 0; i < stateMachine.playerNum; i++) {
					if (stateMachine.winners[i] == 0) {
						TablePlayer tp = (TablePlayer) request.getPlayers().get(i);
						tp.setTime(60000);
					}
				}
			}
		} else {
			if (move != null) {
				board.applyMove(move[0], move[1]);	// animate immediately
			} else {
				board.applyPass();	// animate immediately
			}
			// A pass is queued as null, which matches only a null echo.
			pendingMoves.add(move);
			gameController.doGameEvent(gameIndex, move);
		}
		// The board's state is used because it already includes this move, while stateMachine does
		// not yet.
		showMoveHint(previousTurn, move, board.stateMachine);
	}

	/**
	 * Picks a sound. While a turn is running, a pass plays the pass sound, and a move plays the
	 * short sound when |move[1]| < 100 (for example -40) or the long sound otherwise (for example
	 * 150). A change of turn also alerts when the new player has no possible moves or the pieces
	 * entry for the first possible move is 0. Turn -1 plays the round-over sound right after a
	 * turn ended, or the pass sound otherwise.
	 */
	private static void showMoveHint(int previousTurn, int[] move, DomStateMachine stateMachine) {
		if (stateMachine.turn != -1) {
			if (move == null) {
				((Playable)ClientMain.imageCache.get(Keys.SOUND_PASS)).play();
				return;
			}
			else if(Math.abs(move[1]) < 100)
			{
				((Playable)ClientMain.imageCache.get(Keys.SOUND_MOVE_SHORT)).play();
			}
			else
			{
				((Playable)ClientMain.imageCache.get(Keys.SOUND_MOVE_LONG)).play();
			}
			if (previousTurn != stateMachine.turn) {
				List possibleMoves = stateMachine.getPossibleMoves(stateMachine.turn);
				if (possibleMoves.isEmpty() || stateMachine.pieces[((int[])possibleMoves.get(0))[0]] == 0) {
					((Playable)ClientMain.imageCache.get(Keys.SOUND_TURN_ALERT)).play();
				}
			}
		} else if (previousTurn >= 0) {
			((Playable)ClientMain.imageCache.get(Keys.SOUND_ROUND_OVER)).play();
		} else {
			((Playable)ClientMain.imageCache.get(Keys.SOUND_PASS)).play();
		}
	}

	// ---------------------------------------------------------------------------------------------

	@Override
	public void actionStateChanged(BoundAction event) {
		// The base class handles the event first.
		super.actionStateChanged(event);

		if (event == ActionSet.profileAction) {
			((Playable)ClientMain.imageCache.get(Keys.SOUND_QUESTION)).play();
			// profileAction asks to confirm resigning and sends "RES" only on yes.
			if (JOptionPane.showConfirmDialog(this, Resources.get(Keys.MSG_CONFIRM_RESIGN), Keys.DIALOG_TITLE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				gameController.doGameEvent(gameIndex, "RES");
			}
		} else
		if (event == ActionSet.reportAction) {
			// Setting rematchPending first keeps rematchRequested from prompting again, and
			// removing the listener allows one request only.
			rematchPending = true;
			if (!gameController.rematchRequest(gameIndex)) {
				ClientMain.broadcastMessage(Resources.get(Keys.MSG_REMATCH_FAILED));
			}
			ActionSet.reportAction.removeListener(this);
		}
	}

	public void rematchRequested(IGameController gameController, int seat) {
		if (this.gameController == null) {
			return;
		}
		// Only seated players are asked, and only once while a rematch is pending.
		if (this.gameIndex >= 0 && !rematchPending) {
			rematchPending = true;
			Player player = (Player) request.getPlayers().get(seat);
			((Playable)ClientMain.imageCache.get(Keys.SOUND_QUESTION)).play();
			String msg = Resources.get(Keys.MSG_REMATCH_REQUESTED, new Object[] {
				player.getNickname()
			});
			// The cost is added only when getClubis is positive.
			if (request.getClubis() > 0) {
				msg += Keys.MESSAGE_SEPARATOR+Resources.get(Keys.MSG_REMATCH_COST, new Object[] {
					Integer.valueOf(request.getClubis())
				});
			}
			// The dialog blocks until answered, and the answer goes straight back to the
			// controller.
			int n = JOptionPane.showConfirmDialog(this, msg, Keys.DIALOG_TITLE, JOptionPane.YES_NO_OPTION);
			gameController.rematchResponse(this.gameIndex, n == JOptionPane.YES_OPTION);
			ActionSet.reportAction.removeListener(this);
		}
	}

	public void rematchResponsed(IGameController gameController, int seat, boolean accepted) {
		if (this.gameController == null) {
			return;
		}
		Player player = (Player) request.getPlayers().get(seat);
		if (accepted) {
			ClientMain.broadcastMessage(Resources.get(Keys.MSG_REMATCH_ACCEPTED, new Object[] {
				player.getNickname()
			}));
		} else {
			ClientMain.broadcastMessage(Resources.get(Keys.MSG_REMATCH_REJECTED, new Object[] {
				player.getNickname()
			}));
		}
	}

	// ---------------------------------------------------------------------------------------------

	protected void setViewMode(int decrement) {
		// Counts the clocks down by decrement ms, clamped at 0, and only in a started game.
		if (gameController == null) {
			return;
		}
		if (state != IGameController.State.started) {
			return;
		}
		if (board.stateMachine.turn >= 0) {
			Player player = (Player) request.getPlayers().get(board.stateMachine.turn);
			// A disconnected player uses the reconnect clock instead of the move clock.
			int oldTime = player.getState() == Player.State.disconnected ? player.getReconnectTime() : player.getTime();
			int newTime = oldTime >= decrement ? oldTime - decrement : 0;
			if (player.getState() == Player.State.disconnected) {
				player.setReconnectTime(newTime);
			} else {
				player.setTime(newTime);
			}
			// The display refreshes only when the whole second changes: 1500 - 700 = 800 crosses
			// from 1 to 0 and refreshes, while 2300 - 200 = 2100 does not.
			if (oldTime/1000 != newTime/1000) {
				refreshClocks();
			}

			// Check for timeout.
			if (oldTime > 0 && newTime <= 0 && gameIndex == board.stateMachine.turn) {
				if (!timeoutSent) {
					gameController.doGameEvent(gameIndex, "TO");	// announce timeout to game controller
					timeoutSent = true;
				}
			}
		} else {
			// During setup, every player who has neither won nor declared ready counts down at the
			// same time, with the same timeout rule for the own seat.
			for(int i = 0; i < request.getPlayers().size(); i++) {
				Player player = (Player) request.getPlayers().get(i);
				if (stateMachine.winners[i] != 0 || stateMachine.readyTable[i]) {
					continue;
				}

				int oldTime = player.getState() == Player.State.disconnected ? player.getReconnectTime() : player.getTime();
				int newTime = oldTime >= decrement ? oldTime - decrement : 0;
				if (player.getState() == Player.State.disconnected) {
					player.setReconnectTime(newTime);
				} else {
					player.setTime(newTime);
				}
				if (oldTime/1000 != newTime/1000) {
					refreshClocks();
				}

				// Check for timeout.
				if (oldTime > 0 && newTime <= 0 && gameIndex == i) {
					if (!timeoutSent) {
						gameController.doGameEvent(gameIndex, "TO");	// announce timeout to game controller
						timeoutSent = true;
					}
				}
			}
		}
	}

	public void windowGainedFocus(WindowEvent arg0) {
	}

	public void windowLostFocus(WindowEvent arg0) {
	}

	// =============================================================================================

	private void refreshClocks() {
		// Each seat's bar shows reconnect time out of 60000 (flashing) when disconnected.
		// Otherwise it shows move time out of the initial time during play, or out of 60000 during
		// setup.
		for(int i = 0; i < board.stateMachine.playerNum; i++) {
			PlayerPanel playerPanel = board.getPlayerSeat(i);
			Player player = (Player) request.getPlayers().get(i);

			// Update the time text.
			TablePlayer tablePlayer = (TablePlayer) request.getPlayers().get(i);
			if (tablePlayer.getState() == Player.State.disconnected) {
				playerPanel.avatar.setValue(player.getReconnectTime());
				playerPanel.avatar.setMaximum(60000);
				playerPanel.avatar.setFlashing(true);
			} else {
				playerPanel.avatar.setValue(player.getTime());
				if (stateMachine.turn >= 0) {
					playerPanel.avatar.setMaximum(request.getInitialTime());
				} else {
					playerPanel.avatar.setMaximum(60000);
				}
				playerPanel.avatar.setFlashing(false);
			}

			if (state == IGameController.State.started) {
				if (board.stateMachine.turn == i) {
					playerPanel.setHighlighted(true);
					// The "limited" turn label appears when there are possible moves but none
					// whose pieces entry is 0; an empty list counts as unlimited.
					List presumablePossibleMoves = board.stateMachine.getPossibleMoves(board.stateMachine.turn);
					boolean ok;
					if (presumablePossibleMoves.isEmpty()) {
						ok = true;
					} else {
						ok = false;
						Iterator itr = presumablePossibleMoves.iterator();
						while(itr.hasNext()) {
							int[] move = (int[]) itr.next();
							if (board.stateMachine.pieces[move[0]] == 0) {
								ok = true;
								break;
							}
						}
					}
					if (!ok) {
						playerPanel.avatar.setActiveText(Resources.get(Keys.LABEL_TURN_LIMITED));
					} else {
						playerPanel.avatar.setActiveText(Resources.get(Keys.LABEL_TURN));
					}
				} else if (board.stateMachine.turn == -1) {
					// During setup, players are highlighted while they are neither ready nor
					// winners.
					if (!board.stateMachine.readyTable[i] && board.stateMachine.winners[i] == 0) {
						playerPanel.setHighlighted(true);
						playerPanel.avatar.setActiveText(Resources.get(Keys.LABEL_TURN));
					} else {
						playerPanel.setHighlighted(false);
					}
				} else {
					playerPanel.setHighlighted(false);
				}
			} else {
				playerPanel.setHighlighted(false);
			}
		}
	}

	/**
	 * Rebuilds the seat and action wiring for a state.
	 */
	private void applyState(IGameController.State newState) {
		state = newState;
		// A negative index means the user is not seated, so the board is given seat 4, one past
		// the four seats.
		gameIndex = request.getPlayerIndex(ClientMain.userData.getId());
		board.setControlledSeat(gameIndex >= 0 ? gameIndex : 4);
		for(int i = 0; i < request.getPlayers().size(); i++) {
			board.getPlayerSeat(i).setPlayer((TablePlayer) request.getPlayers().get(i));
		}
		// Every listener is removed first so the adds below never register one twice.
		ClientMain.listenerHub.removeListener(this);
		ActionSet.profileAction.removeListener(this);
		ActionSet.banAction.removeListener(this);
		ActionSet.reportAction.removeListener(this);
		unregisterActive();

		// Configure the actions.
		if (newState == IGameController.State.started) {
			registerActive();
			rematchPending = false;
			// Move input and the resign action need a seated player who has not won and is
			// connected and playing; anyone else gets the ban action only.
			if (gameIndex >= 0 && stateMachine.winners[gameIndex] == 0 && ((TablePlayer) request.getPlayers().get(gameIndex)).getState().isConnectedAndPlaying()) {
				board.setMoveListener(this);
				ClientMain.listenerHub.addListener(this);
				ActionSet.profileAction.addListener(this);
			} else {
				board.setMoveListener(null);
				ActionSet.banAction.addListener(this);
			}
		} else
		if (newState == IGameController.State.stopped) {
			board.setMoveListener(null);
			// A rematch is offered only to a valid seated player with no rematch pending and no
			// sidebar shown.
			if (gameIndex >= 0 && ((TablePlayer) request.getPlayers().get(gameIndex)).getState().isValid() && !rematchPending && !showSidebar) {
				ActionSet.reportAction.addListener(this);
			}
			ActionSet.banAction.addListener(this);
		}

		if (newState == IGameController.State.initialized) {
			board.setMessageVisible(true);
			if (!isSidebarShown()) {
				ActionSet.banAction.addListener(this);
			}
		} else {
			board.setMessageVisible(false);
		}

		for(int i = 0; i < 4; i++)
			board.playerSeats[i].setHighlighted(false);
		if (gameIndex >= 0)
			board.getPlayerSeat(gameIndex).setHighlighted(true);

		refreshClocks();
	}

	public Request getRequest() {
		return request;
	}
}
