/*
 * Swing view for a two-seat gomoku table that builds the board, a tabbed players/chat/info area
 * and a toolbar, and serves as both the controller's listener and the board's move listener.
 * newGameData installs the request and the authoritative state machine, while the board draws from
 * a clone of it. onStateChanged then rebuilds which actions, focus listener and move input are
 * bound. Local moves are drawn at once, queued in pendingMoves and sent to the controller, and
 * onGameEvent matches the echoes against that queue or resyncs the board. Guarded callbacks return
 * early while gameController is null, which holds before onEnter and after onExit.
 */
package lanrivik;

import base.IChatRoom;
import base.game.IGameController;
import base.game.IGameController;
import base.game.IGameController;
import base.game.Player;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.TablePlayer;
import base.game.gomoku.GomokuRequest;
import base.game.gomoku.GomokuStateMachine;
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

public final class GomokuTablePanel extends GameView implements IGameController.Listener, MoveListener2 {

    /**
     * Keeps the new board in the board field, which every handler below draws on, and returns the
     * bordered container that wraps it.
     */
    protected final JComponent getCenterComponent() {
        board = new GomokuBoardPanel();
        boardContainer = new SubstanceBorderPanel(3);
        boardContainer.add(board);
        return boardContainer;
    }

    /**
     * Binds the view to a table: the controller is stored so the guarded callbacks start acting,
     * the board loses any game and move input, and both clocks and highlights are reset. Seat side
     * 2 is the value used wherever no local seat plays. All action listeners are dropped so
     * nothing from an earlier table stays bound until onStateChanged adds the right ones.
     */
    protected final void onEnter(IGameController controller, IChatRoom room, IListHandler handler) {
        gameController = controller;
        board.setGame((GomokuStateMachine)null);
        board.setMoveListener((MoveListener2)null);
        board.setHumanSide(2);
        contentPanel.setChatRoom(room);
        gameController.enterGame(ClientMain.getClient());
        gameController.addListener(this);
        chatList.setListHandler(handler);
        blackPlayerPanel.setHighlighted(false);
        blackPlayerPanel.clock.setElapsed(0);
        blackPlayerPanel.clock.setActive(false);
        blackPlayerPanel.clock.setBlinking(false);
        whitePlayerPanel.clock.setElapsed(0);
        whitePlayerPanel.clock.setActive(false);
        whitePlayerPanel.clock.setBlinking(false);
        whitePlayerPanel.setHighlighted(false);
        ActionSet.reportAction.removeListener(this);
        ActionSet.profileAction.removeListener(this);
        ActionSet.banAction.removeListener(this);
        rematchPending = false;
    }

    /**
     * Each controller call is wrapped so a failing controller still lets the chat, board and focus
     * listener be released. Clearing gameController afterwards makes callbacks that arrive later
     * return early.
     */
    protected final void onExit() {
        unregisterActive();
        chatList.setListHandler(null);
        contentPanel.setChatRoom(null);
        try {
            gameController.removeListener(this);
        }
        catch(Exception ignored) { }
        try {
            gameController.exitGame(ClientMain.getClient());
        }
        catch(Exception ignored) { }
        gameController = null;
        board.setMoveListener((MoveListener2)null);
        board.setGame((GomokuStateMachine)null);
        ClientMain.listenerHub.removeListener(this);
    }

    /**
     * Builds three tabs in a fixed order (players, chat, info); InfoTabListener4 relies on the
     * info tab being index 2 when it loads the page lazily.
     */
    protected final JComponent createTopComponent() {
        chatList = new UserTable(true);
        JScrollPane chatScrollPane;
        (chatScrollPane = new JScrollPane(chatList)).putClientProperty("substancelaf.watermark.tobleed", 
                Boolean.TRUE);
        chatScrollPane.putClientProperty(Assets.WATERMARK_KEY, new ImageIcon(Resources.getImage(Assets.CHAT_WATERMARK)));
        JPanel chatListPanel = new JPanel(new BorderLayout());
        chatListPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        chatListPanel.add(chatScrollPane);
        chatListPanel.setPreferredSize(new Dimension(100, 30));
        JTabbedPane tabs;
        (tabs = new JTabbedPane()).setBorder(new EmptyBorder(4, 5, 0, 5));
        tabs.setMinimumSize(new Dimension(100, 30));
        // Rows are game info, black seat, a titled separator, then white seat; panels 0 and 1
        // match the seat indices used by every handler.
        JXPanel playersPanel = new JXPanel(new MigLayout(Assets.INFO_LAYOUT, Assets.INFO_COLUMNS, Assets.INFO_ROWS));
        blackPlayerPanel = new NamedRowPanel(0);
        whitePlayerPanel = new NamedRowPanel(1);
        gameInfoPanel = new LabelPanel();
        playersPanel.add(gameInfoPanel, Assets.ROW_CONSTRAINT);
        playersPanel.add(blackPlayerPanel, Assets.ROW_CONSTRAINT);
        playersPanel.add(new JXTitledSeparator(Assets.TITLE), Assets.ROW_CONSTRAINT);
        playersPanel.add(whitePlayerPanel, Assets.LAST_ROW_CONSTRAINT);
        infoPane = new JTextPane();
        infoPane.setEditable(false);
        infoPane.setOpaque(false);
        infoPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        infoPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
        // Activated links in the info page are passed to HyperlinkOpener8.
        infoPane.addHyperlinkListener(new HyperlinkOpener8());
        infoPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        JScrollPane infoScrollPane;
        (infoScrollPane = new JScrollPane(infoPane)).putClientProperty("substancelaf.watermark.tobleed", 
                Boolean.TRUE);
        infoScrollPane.putClientProperty(Assets.WATERMARK_KEY, new ImageIcon(Resources.getImage(Assets.INFO_WATERMARK)));
        JPanel infoPanel = new JPanel(new BorderLayout());
        infoPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        infoPanel.add(infoScrollPane);
        infoPanel.setPreferredSize(new Dimension(100, 30));
        tabs.addChangeListener(new InfoTabListener4(this));
        tabs.addTab(Resources.get(Assets.PLAYERS_TAB), playersPanel);
        tabs.addTab(Resources.get(Assets.CHAT_TAB), chatListPanel);
        tabs.addTab(Resources.get(Assets.INFO_TAB), infoPanel);
        return tabs;
    }

    protected final boolean usesSplitLayout() {
        return false;
    }

    /**
     * Created on the first call and cached, so later calls return the same toolbar instead of
     * adding the two buttons again.
     */
    protected final JToolBar createToolBar() {
        if(toolBar == null) {
            toolBar = new JToolBar();
            toolBar.add(ActionSet.profileAction.createButton());
            toolBar.add(ActionSet.reportAction.createButton());
        }
        return toolBar;
    }

    /**
     * i is the seat and obj is either a marker string or a move array. A marker announces the
     * seat's nickname, plays a sound and returns, leaving the board and state machine untouched. A
     * move updates the state machine, the clock and the board.
     */
    public final void onGameEvent(IGameController controller, int i, Object obj) {
        if(gameController == null) {
            return;
        }
        if("TO".equals(obj)) {
            ClientMain.broadcastMessage(Resources.format(Assets.PLAYER_TIMED_OUT, 
                    new Object[] {
                        ((Player)gameRequest.getPlayers().get(i)).getNickname()
                    }));
            ((Playable) ClientMain.imageCache.get(Assets.PLAYER_OUT_SOUND)).play();
            return;
        }
        if("AB".equals(obj)) {
            ClientMain.broadcastMessage(Resources.format(Assets.PLAYER_ABANDONED, 
                    new Object[] {
                        ((Player)gameRequest.getPlayers().get(i)).getNickname()
                    }));
            ((Playable) ClientMain.imageCache.get(Assets.PLAYER_OUT_SOUND)).play();
            return;
        }
        if("RES".equals(obj)) {
            ClientMain.broadcastMessage(Resources.format(Assets.PLAYER_RESIGNED, 
                    new Object[] {
                        ((Player)gameRequest.getPlayers().get(i)).getNickname()
                    }));
            ((Playable) ClientMain.imageCache.get(Assets.PLAYER_OUT_SOUND)).play();
            return;
        }
        // A move: board cell (row * 15 + column) and the mover's remaining time
        Object values[] = (Object[])obj;
        int cell = ((Integer)values[0]).intValue();
        int time = ((Integer)values[1]).intValue();
        gameRequest.getContract();
        // Own moves were already drawn; a mismatch with the echoed move resyncs the board
        if(!pendingMoves.isEmpty()) {
            // A mismatch applies this event's cell to stateMachine, then redraws the board from a
            // copy of stateMachine and drops every pending move.
            if(!((Integer)pendingMoves.get(0)).equals(cell)) {
                stateMachine.applyTransition(cell);
                ((TablePlayer)gameRequest.getPlayers().get(i)).setTime(time);
                board.setGame((GomokuStateMachine)stateMachine.clone());
                pendingMoves.clear();
                refreshClocks();
                return;
            }
            // The echo matches the oldest queued move, so it is only dequeued: the stone is
            // already drawn and the state machine advances below. Example: with a queue of [108]
            // and an echo of 108, the queue empties.
            pendingMoves.remove(0);
        } else {
            // Another seat's move, or one not queued here. The sound follows the side on turn
            // before the transition, where 0 is black.
            if(stateMachine.getTurn() == 0) {
                ((Playable) ClientMain.imageCache.get(Assets.BLACK_STONE_SOUND)).play();
            } else {
                ((Playable) ClientMain.imageCache.get(Assets.WHITE_STONE_SOUND)).play();
            }
            // Splits the cell back into column and row: 108 gives column 108 % 15 = 3 and row 108
            // / 15 = 7.
            board.playStone(cell % 15, cell / 15);
            ((TablePlayer)gameRequest.getPlayers().get(i)).setTime(time);
        }
        // stateMachine advances only here and in the resync branch, never in onMoveSelected, so
        // getTurn still names the mover until this line runs.
        stateMachine.applyTransition(cell);
        refreshClocks();
    }

    /**
     * Rebuilds input and action bindings for the given state. All listeners are removed first, so
     * each branch adds exactly the set it needs and repeated calls do not stack registrations. A
     * negative gameIndex is treated as not seated.
     */
    private void onStateChanged(IGameController.State state) {
        this.state = state;
        // The seat is looked up by the local user's id on every call, so it always follows the
        // current gameRequest.
        gameIndex = gameRequest.getPlayerIndex(ClientMain.userData.getId());
        ClientMain.listenerHub.removeListener(this);
        ActionSet.profileAction.removeListener(this);
        ActionSet.banAction.removeListener(this);
        ActionSet.reportAction.removeListener(this);
        unregisterActive();
        // In a started game, a seat that is connected and playing gets move input, focus reports
        // through listenerHub and the resign prompt bound to profileAction. Anyone else, including
        // a seated player who dropped, gets banAction only.
        if(state == IGameController.State.started) {
            registerActive();
            board.setHumanSide(gameIndex >= 0 ? gameIndex : 2);
            // A new game clears any earlier rematch request, so the next stop can offer one again.
            rematchPending = false;
            if(gameIndex >= 0 && ((TablePlayer)gameRequest.getPlayers().get(gameIndex)).getState().
                    isConnectedAndPlaying()) {
                board.setMoveListener(this);
                ClientMain.listenerHub.addListener(this);
                ActionSet.profileAction.addListener(this);
            } else {
                board.setMoveListener((MoveListener2)null);
                ActionSet.banAction.addListener(this);
            }
        } else
        if(state == IGameController.State.stopped) {
            board.setMoveListener((MoveListener2)null);
            board.setHumanSide(2);
            if(gameIndex >= 0 && ((TablePlayer)gameRequest.getPlayers().get(gameIndex)).getState().
                    isValid() && !rematchPending && !showSidebar) {
                ActionSet.reportAction.addListener(this);
            }
            ActionSet.banAction.addListener(this);
        }
        // This test stands apart from the chain above, so started and stopped both hide the board
        // message and only initialized shows it.
        if(state == IGameController.State.initialized) {
            board.setMessageVisible(true);
            if(!isSidebarShown()) {
                ActionSet.banAction.addListener(this);
            }
        } else {
            board.setMessageVisible(false);
        }
        // Seat 0 highlights the black panel and seat 1 the white one; watchers highlight neither.
        if(gameIndex >= 0) {
            (gameIndex == 0 ? blackPlayerPanel : whitePlayerPanel).setHighlighted(true);
            (gameIndex != 0 ? blackPlayerPanel : whitePlayerPanel).setHighlighted(false);
        } else {
            whitePlayerPanel.setHighlighted(false);
            blackPlayerPanel.setHighlighted(false);
        }
        // Clocks are refreshed last, after the state field is updated, so the active clock matches
        // the new state.
        refreshClocks();
    }


    /**
     * Stores the new state on seat i's player. If that seat is the local user and it is no longer
     * connected and playing, bindings are rebuilt under the current state, which withdraws move
     * input and the resign prompt.
     */
    public final void playerStateChanged(IGameController controller, int i, Player.State oldState, Player.State newState) {
        if(gameController == null) {
            return;
        }
        NamedRowPanel namedrowpanel = i != 0 ? whitePlayerPanel : blackPlayerPanel;
        Player player;
        (player = (Player)gameRequest.getPlayers().get(i)).setState(newState);
        if(player.getId() == ClientMain.userData.getId() && !player.getState().isConnectedAndPlaying()) {
            onStateChanged(state);
        }
        namedrowpanel.setPlayer(player);
    }

    /**
     * The start sound plays only on initialized to started, and a stop is announced only when
     * leaving started; every transition then rebinds through onStateChanged.
     */
    public final void stateChanged(IGameController controller, IGameController.State oldState,
            IGameController.State newState) {
        if(gameController == null) {
            return;
        }
        if(oldState == IGameController.State.initialized && newState == IGameController.State.started) {
            ((Playable) ClientMain.imageCache.get(Assets.GAME_START_SOUND)).play();
        }
        if(oldState == IGameController.State.started && newState == IGameController.State.stopped) {
            ClientMain.broadcastMessage(Resources.get(Assets.GAME_STOPPED));
        }
        onStateChanged(newState);
    }

    public final void userEntered(IGameController controller, int i, String s) {
        if(gameController == null) {
            return;
        }
        // An occupied seat during a started game means a player came back, so the returned message
        // is used instead of the generic entered one.
        if(gameRequest.getPlayer(i) != null && state == IGameController.State.started) {
            ClientMain.broadcastMessage(Resources.format(Assets.PLAYER_RETURNED, 
                    new Object[] {
                        s
                    }));
        } else {
            ClientMain.broadcastMessage(Resources.format(Assets.USER_ENTERED, 
                    new Object[] {
                        s
                    }));
        }
        ((Playable) ClientMain.imageCache.get(Assets.USER_ENTERED_SOUND)).play();
    }

    public final void userExited(IGameController controller, int i, String s) {
        // Same split as userEntered: an occupied seat in a started game gets the player-left
        // message, anyone else the user-left message.
        if(gameRequest.getPlayer(i) != null && state == IGameController.State.started) {
            ClientMain.broadcastMessage(Resources.format(Assets.PLAYER_LEFT, 
                    new Object[] {
                        s
                    }));
        } else {
            ClientMain.broadcastMessage(Resources.format(Assets.USER_LEFT, 
                    new Object[] {
                        s
                    }));
        }
    }

    /**
     * Called by the board when the local player picks column i and row j. The stone is drawn at
     * once, queued in pendingMoves and sent with the mover's remaining time, while the state
     * machine waits for the echo in onGameEvent. Example: column 3, row 7 gives cell 7 * 15 + 3 =
     * 108.
     */
    public final void onMoveSelected(int i, int j) {
        if(gameController != null) {
            Object aobj[] = new Object[2];
            gameRequest.getContract();
            int k = j * 15 + i;
            // stateMachine has not advanced yet, so getTurn still names the local mover whose time
            // is sent and whose stone sound plays below.
            Player player = (Player)gameRequest.getPlayers().get(stateMachine.getTurn());
            aobj[0] = new Integer(k);
            aobj[1] = new Integer(player.getTime());
            board.playStone(i, j);
            pendingMoves.add(Integer.valueOf(k));
            gameController.doGameEvent(gameIndex, aobj);
            if(stateMachine.getTurn() == 0) {
                ((Playable) ClientMain.imageCache.get(Assets.BLACK_STONE_SOUND)).play();
            } else {
                ((Playable) ClientMain.imageCache.get(Assets.WHITE_STONE_SOUND)).play();
            }
        }
    }

    /**
     * obj is -1 for a draw, -2 for an aborted game, and otherwise the winner's seat index. The
     * winning line is marked first when the state machine reports five in a row with a known start
     * cell.
     */
    public final void onGameResult(IGameController controller, Object obj) {
        if(gameController == null) {
            return;
        }
        if(stateMachine.fiveInARow() && stateMachine.getWinFrom() != -1) {
            board.showMarker(stateMachine.getWinFrom(), stateMachine.getWinTo());
        }
        int i;
        if((i = ((Integer)obj).intValue()) == -1) {
            ClientMain.broadcastMessage(Resources.get(Assets.RESULT_DRAW));
        } else
        if(i == -2) {
            ClientMain.broadcastMessage(Resources.get(Assets.RESULT_ABORTED));
        } else {
            ClientMain.broadcastMessage(Resources.format(Assets.PLAYER_WON, 
                    new Object[] {
                        ((Player)gameRequest.getPlayers().get(i)).getNickname()
                    }));
        }
        ((Playable) ClientMain.imageCache.get(Assets.GAME_OVER_SOUND)).play();
    }

    @Override
    public final void actionStateChanged(BoundAction clientevent) {
        super.actionStateChanged(clientevent);
        if(clientevent == ActionSet.profileAction) {
            ((Playable) ClientMain.imageCache.get(Assets.QUESTION_SOUND)).play();
            if(JOptionPane.showConfirmDialog(this, Resources.get(Assets.CONFIRM_RESIGN), Assets.TITLE, 0) == 0) {
                gameController.doGameEvent(gameIndex, "RES");
            }
            return;
        }
        if(clientevent == ActionSet.reportAction) {
            rematchPending = true;
            if(!gameController.rematchRequest(gameIndex)) {
                ClientMain.broadcastMessage(Resources.get(Assets.REMATCH_FAILED));
            }
            ActionSet.reportAction.removeListener(this);
        }
    }

    /**
     * Only announces the sanction for seat i; no player or clock state changes here.
     */
    public final void onAwaySanction(IGameController controller, int i) {
        Player player = (Player)gameRequest.getPlayers().get(i);
        ClientMain.broadcastMessage(Resources.format(Assets.AWAY_SANCTION, 
                new Object[] {
                    player.getNickname()
                }));
    }

    /**
     * Shows each seat's remaining time, or its reconnect time blinking while disconnected, with
     * seat 0 on the black panel and seat 1 on the white. During a started game only the clock of
     * the side on turn runs; otherwise both stop.
     */
    private void refreshClocks() {
        if(((TablePlayer)gameRequest.getPlayers().get(0)).getState() == Player.State.disconnected) {
            blackPlayerPanel.clock.setElapsed(((TablePlayer)gameRequest.getPlayers().get(0)).
                    getReconnectTime());
            blackPlayerPanel.clock.setBlinking(true);
        } else {
            blackPlayerPanel.clock.setElapsed(((TablePlayer)gameRequest.getPlayers().get(0)).getTime());
            blackPlayerPanel.clock.setBlinking(false);
        }
        if(((TablePlayer)gameRequest.getPlayers().get(1)).getState() == Player.State.disconnected) {
            whitePlayerPanel.clock.setElapsed(((TablePlayer)gameRequest.getPlayers().get(1)).
                    getReconnectTime());
            whitePlayerPanel.clock.setBlinking(true);
        } else {
            whitePlayerPanel.clock.setElapsed(((TablePlayer)gameRequest.getPlayers().get(1)).getTime());
            whitePlayerPanel.clock.setBlinking(false);
        }
        if(state == IGameController.State.started) {
            if(stateMachine.getTurn() == 0) {
                blackPlayerPanel.clock.setActive(true);
                whitePlayerPanel.clock.setActive(false);
                return;
            }
            blackPlayerPanel.clock.setActive(false);
            whitePlayerPanel.clock.setActive(true);
            return;
        } else {
            blackPlayerPanel.clock.setActive(false);
            whitePlayerPanel.clock.setActive(false);
            return;
        }
    }

    /**
     * Clock tick that subtracts i from the side on turn, using reconnect time if that side is
     * disconnected and clamping at zero. Example: 5300 left with i = 400 gives 4900, and since
     * 5300 / 1000 = 5 differs from 4900 / 1000 = 4 the clocks redraw; a tick from 5300 to 5100
     * does not. Only the client whose seat is on turn sends TO at zero.
     */
    protected final void setViewMode(int i) {
        if(gameController == null) {
            return;
        }
        if(state != IGameController.State.started) {
            return;
        }
        // A disconnected player spends reconnect time instead of game time
        Player player;
        int j = (player = (Player)gameRequest.getPlayers().get(stateMachine.getTurn())).
                getState() != Player.State.disconnected ? player.getTime() : player.getReconnectTime();
        int k = j >= i ? j - i : 0;
        if(player.getState() == Player.State.disconnected) {
            player.setReconnectTime(k);
        } else {
            player.setTime(k);
        }
        if(j / 1000 != k / 1000) {
            refreshClocks();
        }
        if(k == 0 && gameIndex == stateMachine.getTurn()) {
            gameController.doGameEvent(gameIndex, "TO");
        }
    }

    /**
     * Shows at most one dialog per stop to a seated user: rematchPending blocks a second dialog
     * and, through onStateChanged, the user's own request. When Clubis is above zero, the cost is
     * appended. A YES is sent as acceptance, and reportAction is unbound so this client cannot
     * also send its own request.
     */
    public final void rematchRequested(IGameController controller, int i) {
        if(gameController == null) {
            return;
        }
        if(gameIndex >= 0 && !rematchPending) {
            rematchPending = true;
            Player player = (Player)gameRequest.getPlayers().get(i);
            ((Playable) ClientMain.imageCache.get(Assets.QUESTION_SOUND)).play();
            String s = Resources.format(Assets.REMATCH_REQUESTED, 
                    new Object[] {
                        player.getNickname()
                    });
            if(gameRequest.getClubis() > 0) {
                s = s + Assets.MESSAGE_SEPARATOR + Resources.format(Assets.REMATCH_COST, 
                        new Object[] {
                            Integer.valueOf(
                                gameRequest.getClubis())
                        });
            }
            int j = JOptionPane.showConfirmDialog(this, s, Assets.TITLE, 0);
            gameController.rematchResponse(gameIndex, j == 0);
            ActionSet.reportAction.removeListener(this);
        }
    }

    /**
     * Only announces whether seat i accepted or declined the rematch.
     */
    public final void rematchResponsed(IGameController controller, int i, boolean flag) {
        if(gameController == null) {
            return;
        }
        Player player = (Player)gameRequest.getPlayers().get(i);
        if(flag) {
            ClientMain.broadcastMessage(Resources.format(Assets.REMATCH_ACCEPTED, 
                    new Object[] {
                        player.getNickname()
                    }));
        } else {
            ClientMain.broadcastMessage(Resources.format(Assets.REMATCH_DECLINED, 
                    new Object[] {
                        player.getNickname()
                    }));
        }
    }

    /**
     * Registered only while the local player is seated and playing, so gameIndex is a valid seat
     * here.
     */
    public final void windowGainedFocus(WindowEvent event) {
        gameController.doGameEvent(gameIndex, "NAW");
    }

    /**
     * Counterpart of windowGainedFocus: losing focus is reported as AW under the local seat.
     */
    public final void windowLostFocus(WindowEvent event) {
        gameController.doGameEvent(gameIndex, "AW");
    }

    /**
     * Null until newGameData installs a request.
     */
    public final Request getRequest() {
        return gameRequest;
    }

    /**
     * Stores s1 as seat i's gift id, then shows that stored value in the seat's panel.
     */
    public final void playerGiftChanged(IGameController controller, int i, String s, String s1) {
        if(gameController == null) {
            return;
        }
        ((Player)gameRequest.getPlayers().get(i)).setIdGift(s1);
        (i == 0 ? blackPlayerPanel : whitePlayerPanel).setGift(((Player)gameRequest.
                getPlayers().get(i)).getIdGift());
    }

    public final void playerResult(IGameController controller,
            int i, int j, double d, int k, boolean flag, boolean flag2) {
    }

    /**
     * Swaps in the updated player for seat i but carries over the old entry's time, reconnect time
     * and state, so clocks and connection state kept by this view survive the update. As in
     * playerStateChanged, a local user who is no longer playing triggers a rebind.
     */
    public final void playerUpdated(IGameController controller, int i, Player player) {
        TablePlayer tablePlayer = (TablePlayer)player;
        if(gameController == null) {
            return;
        }
        NamedRowPanel namedrowpanel = i != 0 ? whitePlayerPanel : blackPlayerPanel;
        Player player1 = (Player)gameRequest.getPlayers().get(i);
        gameRequest.getPlayers().set(i, tablePlayer);
        tablePlayer.setTime(player1.getTime());
        tablePlayer.setReconnectTime(player1.getReconnectTime());
        tablePlayer.setState(player1.getState());
        namedrowpanel.setPlayer(tablePlayer);
        if(tablePlayer.getId() == ClientMain.userData.getId() && !tablePlayer.getState().isConnectedAndPlaying()) {
            onStateChanged(state);
        }
    }

    /**
     * Installs a full game snapshot in which the request and machine become the authoritative
     * copies. The board gets a clone, so drawing on it never changes stateMachine. pendingMoves is
     * emptied so older queued moves are not matched against later echoes.
     */
    public final void newGameData(IGameController controller,
            StateMachine machine, Request request, IGameController.State state) {
        GomokuStateMachine gomokuMachine = (GomokuStateMachine)machine;
        GomokuRequest gomokuRequest = (GomokuRequest)request;
        GomokuStateMachine newMachine = gomokuMachine;
        GomokuRequest newRequest = gomokuRequest;
        if(gameController == null) {
            return;
        }
        gameRequest = newRequest;
        stateMachine = newMachine;
        // Both fields must be set before this call: onStateChanged looks up the seat in
        // gameRequest, and its refreshClocks reads stateMachine's turn.
        onStateChanged(state);
        board.setGame((GomokuStateMachine)newMachine.clone());
        pendingMoves.clear();
        blackPlayerPanel.setPlayer((TablePlayer)newRequest.getPlayers().get(0));
        whitePlayerPanel.setPlayer((TablePlayer)newRequest.getPlayers().get(1));
        LabelPanel labelpanel = gameInfoPanel;
        newRequest.getContract();
        labelpanel.iconLabel.setIcon(new CompositeIcon(newRequest.getFlagMask()));
        labelpanel.iconLabel.setText(Resources.get(Assets.GAME_NAME));
        if(newRequest.getClubis() > 0) {
            labelpanel.valueLabel.setVisible(true);
            // Groups of four seats: two players give (2 - 1) / 4 + 1 = 1 and five would give 2,
            // shown beside the Clubis value.
            int j = (newRequest.getPlayers().size() - 1) / 4 + 1;
            labelpanel.valueLabel.setText(Resources.format(Assets.CLUBIS_INFO, 
                new Object[] {
                    Integer.valueOf(newRequest.getClubis()), Integer.valueOf(j)
                }));
        } else {
            labelpanel.valueLabel.setVisible(false);
        }
        refreshClocks();
    }

    private JComponent boardContainer;
    private GomokuBoardPanel board;
    private UserTable chatList;
    private NamedRowPanel blackPlayerPanel;
    private NamedRowPanel whitePlayerPanel;
    /**
     * Authoritative position, advanced only when the controller reports a move; the board draws
     * from its own clone.
     */
    private GomokuStateMachine stateMachine;
    private LabelPanel gameInfoPanel;
    /**
     * Null before onEnter and after onExit; the guarded callbacks return early while it is null.
     */
    private IGameController gameController;
    private GomokuRequest gameRequest;
    // Cells of own moves sent to the server and not yet echoed back
    private List pendingMoves = new ArrayList();
    private JToolBar toolBar;
    JTextPane infoPane;
}
