/*
 * Swing view of a tute table that connects an IGameController to a card table scene. Server
 * callbacks such as newGameData, onGameEvent and stateChanged update the request's players, a
 * TuteStateMachine kept in step with the server, and the card table, which works on clones of that
 * machine. Local moves come in through onAction and go out through sendEvent, which queues them in
 * pendingActions so the server's echo can be matched and not drawn twice. setViewMode counts down
 * the clocks and sends a timeout for the user's own seat. Every listener returns early once onExit
 * has cleared controller; most handlers read request and stateMachine, which newGameData sets.
 */
package lanrivik;

import base.IChatRoom;
import base.game.IGameController;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.TablePlayer;
import base.game.tute.TuteAction;
import base.game.tute.TuteRequest;
import base.game.tute.TuteStateMachine;
import base.ui.IListHandler;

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

import tute.gui.java.ICardTable;
import tute.gui.java.ICardTable.Callback;
import tute.gui.java.TableScene;

/** the gui containing the tute table */
public final class TuteTablePanel extends GameView implements IGameController.Listener, Callback {

    /**
     * Set in onEnter and cleared in onExit; package-visible because EndTurnTask sends through it
     * directly.
     */
    IGameController controller;
    private ICardTable cardTable;
    private UserTable handView;
    /**
     * Package-visible so TabChangeListener2 can load its page the first time the third tab is
     * selected.
     */
    JTextPane infoPane;
    private TuteScorePanel contractPanel;
    private JComponent tableHolder;
    private JToolBar toolBar;

    /**
     * Server-side view of the game: stateMachine advances only on server events, while the card
     * table holds clones that local moves may change ahead of the server.
     */
    private TuteRequest request;
    private TuteStateMachine stateMachine;

    /** a list of events waiting to be acknowledged by the server */
    private List pendingActions = new ArrayList();

    /**
     * The scene's card table is kept for all later updates; the scene itself sits inside a
     * bordered holder.
     */
    @Override
    protected final JComponent getCenterComponent() {

        // create the table scene
        TableScene scene = new TableScene(Keys.tableTheme, new ResourceContext());
        cardTable = scene.getCardTable();
        tableHolder = new SubstanceBorderPanel(3);
        tableHolder.add(scene);

        return tableHolder;
    }

    @Override
    protected final JComponent createTopComponent() {

        handView = new UserTable(true);
        final JScrollPane handPane = new JScrollPane(handView);
        handPane.putClientProperty("substancelaf.watermark.tobleed",
            Boolean.TRUE);
        handPane.putClientProperty(Keys.iconProperty,
            new ImageIcon(Resources.getImage(Keys.scoreIconPath)));

        final JPanel cardPanel = new JPanel(new BorderLayout());
        cardPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        cardPanel.add(handPane);
        cardPanel.setPreferredSize(new Dimension(100, 30));

        // Tab order matters: the info tab is added third, at index 2, which is the index
        // TabChangeListener2 checks before loading its page.
        final JTabbedPane tabPane = new JTabbedPane();
        tabPane.setBorder(new EmptyBorder(4, 5, 0, 5));

        final JXPanel scorePanel = new JXPanel(new MigLayout(
            Keys.layoutConstraints, Keys.layoutSpec, Keys.layoutSpec));
        contractPanel = new TuteScorePanel();
        scorePanel.add(contractPanel);

        // create info tab
        infoPane = new JTextPane();
        infoPane.setEditable(false);
        infoPane.setOpaque(false);
        infoPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        infoPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
        infoPane.addHyperlinkListener(new HyperlinkOpener());
        infoPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        final JScrollPane infoScroller = new JScrollPane(infoPane);
        infoScroller.putClientProperty("substancelaf.watermark.tobleed",
            Boolean.TRUE);
        infoScroller.putClientProperty(Keys.iconProperty,
            new ImageIcon(Resources.getImage(Keys.infoIconPath)));

        final JPanel infoPanel = new JPanel(new BorderLayout());
        infoPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        infoPanel.add(infoScroller);
        infoPanel.setPreferredSize(new Dimension(100, 30));

        // add a tab listener to perform lazy loading
        tabPane.addChangeListener(new TabChangeListener2(this));

        // add the tabs
        tabPane.addTab(Resources.get(Keys.tabContract), scorePanel);
        // The tab titled with the score key holds the hand view built above, not the score panel.
        tabPane.addTab(Resources.get(Keys.tabScore), cardPanel);
        tabPane.addTab(Resources.get(Keys.tabInfo), infoPanel);

        return tabPane;
    }

    @Override
    protected final boolean usesSplitLayout() {
        return true;
    }

    /**
     * Built once on first call and returned again afterwards.
     */
    protected final JToolBar createToolBar() {
        if (toolBar == null) {
            toolBar = new JToolBar();
            toolBar.add(ActionSet.profileAction.createButton());
            toolBar.add(ActionSet.reportAction.createButton());
        }

        return toolBar;
    }

    /**
     * Clears the card table to an empty, input-less state and drops all action listeners; the
     * right ones are added back by applyState once game data arrives. The listener is registered
     * after enterGame.
     */
    @Override
    protected final void onEnter(IGameController cntrl, IChatRoom room,
        IListHandler handler) {
        controller = cntrl;

        cardTable.setState(null);
        cardTable.setPlayersInfos(null);
        cardTable.setCallback(null);
        cardTable.showGetReadyBanner(false);
        contractPanel.showState(request, null, 0);
        contentPanel.setChatRoom(room);

        // communicate with the server
        controller.enterGame(ClientMain.getClient());
        controller.addListener(this);

        // init the handler
        handView.setListHandler(handler);

        // reset the actions
        ActionSet.reportAction.removeListener(this);
        ActionSet.profileAction.removeListener(this);
        ActionSet.banAction.removeListener(this);

        rematchPending = false;
    }

    /**
     * Exceptions from removing the listener or exiting the game are swallowed so the rest of the
     * cleanup still runs; nulling controller makes any later callback return at once.
     */
    @Override
    protected final void onExit() {

        unregisterActive();

        // remove handler
        handView.setListHandler(null);
        contentPanel.setChatRoom(null);

        try {
            controller.removeListener(this);
        } catch (Exception ex) {
        }
        try {
            controller.exitGame(ClientMain.getClient());
        } catch (Exception ex) {
        }

        controller = null;

        cardTable.setCallback(null);
        cardTable.setState(null);
        contractPanel.showState(null, null, 0);

        ClientMain.listenerHub.removeListener(this);
        pendingActions.clear();
    }

    /**
     * Called with the milliseconds elapsed since the last call and acts only while the game is
     * started. When someone has the turn only that seat's clock runs; when turn is negative every
     * seat whose player state is 0 and that is not marked ready counts down. Disconnected players
     * use their reconnect time instead of their play time.
     */
    @Override
    protected final void setViewMode(int timePassed) {

        if (controller == null) {
            return;
        }
        if (this.state != IGameController.State.started) {
            return;
        }

        // get him
        Player player;
        int time;
        // Turn is read from the card table's clone here, which may already reflect a local move
        // the server has not echoed.
        TuteStateMachine state = cardTable.getState();

        if (state.turn >= 0) {

            player = (Player)request.getPlayers().get(state.turn);
            time = (player.getState() == Player.State.disconnected ? player
                .getReconnectTime() : player.getTime());
            // Clamped so time never goes below zero: 300 left with 500 passed gives 0.
            final int newTime = time >= timePassed ? time - timePassed : 0;

            // update the player time
            if (player.getState() == Player.State.disconnected) {
                player.setReconnectTime(newTime);
            } else {
                player.setTime(newTime);
            }
            // Redraws only when the whole-second value changes: 3400 minus 500 gives 2900, so 3
            // becomes 2 and the clock is redrawn.
            if ((time / 1000) != (newTime / 1000)) {

                // the time changed, display it
                updateClock(state.turn);
            }

            // check alarms
            if ((time > 2000) && (newTime <= 2000)) {
                ((Playable)ClientMain.imageCache.get(Keys.soundTimeWarning))
                    .play();
            } else if ((time > 1000) && (newTime <= 1000)) {
                ((Playable)ClientMain.imageCache.get(Keys.soundTimeWarning))
                    .play();
            }

            // was it timeout?
            if ((time > 0) && (newTime <= 0) && (gameIndex == state.turn)) {

                // if yes publish timeout event
                if (pendingActions.isEmpty()) {
                    // Only the user's own seat sends a timeout, and only when no earlier event is
                    // still awaiting its echo; it carries the local state machine's stateHash.
                    sendEvent(new IGameController.Timeout(
                        stateMachine.stateHash));
                }
            }
        } else {

            // Same countdown as above, applied to each seat still waiting and not ready.
            for (int seat = 0; seat < request.getPlayers().size(); seat++) {

                // get him
                player = (Player)request.getPlayers().get(seat);
                if ((stateMachine.playerStates[seat] != 0)
                    || stateMachine.readyTable[seat]) {
                    continue;
                }
                time = (player.getState() == Player.State.disconnected ? player
                    .getReconnectTime() : player.getTime());
                final int newTime = time >= timePassed ? time - timePassed : 0;

                // update the player time
                if (player.getState() == Player.State.disconnected) {
                    player.setReconnectTime(newTime);
                } else {
                    player.setTime(newTime);
                }
                if ((time / 1000) != (newTime / 1000)) {

                    // the time changed, display it
                    updateClock(seat);
                }

                // check alarms
                if ((time > 2000) && (newTime <= 2000)) {
                    ((Playable)ClientMain.imageCache.get(Keys.soundTimeWarning))
                        .play();
                } else if ((time > 1000) && (newTime <= 1000)) {
                    ((Playable)ClientMain.imageCache.get(Keys.soundTimeWarning))
                        .play();
                }

                // was it timeout?
                if ((time > 0) && (newTime <= 0) && (gameIndex == seat)) {

                    // if yes publish timeout event
                    if (pendingActions.isEmpty()) {
                        sendEvent(new IGameController.Timeout(
                            stateMachine.stateHash));
                    }
                }
            }
        }
    }

    /**
     * Action codes 0, 1 and 3 share the move sound, 23 and 25 have their own sounds, and all other
     * codes are silent.
     */
    private static void announceAction(final TuteAction action) {
        switch (action.action) {
            case 0:
                ((Playable)ClientMain.imageCache.get(Keys.soundMove)).play();
                break;
            case 1:
                ((Playable)ClientMain.imageCache.get(Keys.soundMove)).play();
                break;
            case 3:
                ((Playable)ClientMain.imageCache.get(Keys.soundMove)).play();
                break;
            case 23:
                ((Playable)ClientMain.imageCache.get(Keys.soundAction23)).play();
                break;
            case 25:
                ((Playable)ClientMain.imageCache.get(Keys.soundAction25)).play();
                break;
        }
    }

    /*
     * game events
     */

    public final void onGameEvent(final IGameController cntrl, final int seat, final Object event) {
        // Matches the event against the oldest pending local event. An equal head is the echo of
        // our own move: the card table already shows it, so valid becomes false and only
        // stateMachine advances. A different head means the local guesses went wrong, so all
        // pending events are dropped and the card table is reset from a clone of stateMachine,
        // taken before this event is applied; the event itself is then drawn normally.
        if (controller == null) {
            return;
        }

        // check if the event was issued by a local user and validate it
        boolean valid = true;

        if (!pendingActions.isEmpty()) {
            if (!pendingActions.remove(0).equals(event)) {
                pendingActions.clear();
                cardTable.applyState((TuteStateMachine)stateMachine.clone());
            } else {
                valid = false;
            }
        }
        if (event instanceof IGameController.Timeout) {

            // it is a timeout
            Player tablePlayer = (Player)request.getPlayers().get(
                seat);
            ClientMain.broadcastMessage(Resources.get(Keys.msgTimeout, new Object[] {
                tablePlayer.getNickname() }));
            ((Playable)ClientMain.imageCache.get(Keys.soundTimeout)).play();

            if (seat == gameIndex) {
                ClientMain.broadcastMessage(Resources.get(Keys.msgOwnTimeout));
            }
        } else if ("RESET".equals(event)) {

            // it is a game reset
            return;
        } else if ("AB".equals(event) || "RES".equals(event)) {

            // it is an abandon or resign event
            Player tablePlayer = (Player)request.getPlayers().get(
                seat);
            ClientMain.broadcastMessage(Resources.get("AB".equals(event) ? Keys.msgAbandon
                : Keys.msgResign, new Object[] { tablePlayer.getNickname() }));
            ((Playable)ClientMain.imageCache.get(Keys.soundAbandon)).play();
        } else if (event instanceof TuteAction) {

            // process action
            final TuteAction action = (TuteAction)event;
            // Kept so the clock logic below can tell whether this action moved the turn.
            final int turnBefore = stateMachine.turn;

            // apply the action
            stateMachine.applyTransition(action);

            // update the table
            if (valid) {
                cardTable.applyAction(action);
                announceAction(action);
            }

            // update his clock
            if ((action.action != 0)
                && (action.action != 22)
                && (action.action != 20)
                || ((action.action == 20) && (turnBefore != stateMachine.turn))) {

                if (stateMachine.turn == -1) {
                    if (turnBefore != -1) {

                        // nobody has the turn now, reset the clocks of the waiting players
                        for (int i = 0; i < stateMachine.playerNum; i++) {
                            if (stateMachine.playerStates[i] == 0) {
                                ((TablePlayer)request.getPlayers().get(i))
                                    .setTime(60000);
                                updateClock(i);
                            }
                        }
                    }
                } else {
                    ((TablePlayer)request.getPlayers().get(stateMachine.turn))
                        .setTime(request.getInitialTime());
                    updateClock(stateMachine.turn);
                }
            }

            // handle auto select for cards
            if ((action.action == 27)) {
                cardTable.selectWinner();
            }
            if (action.action == 9) {
                cardTable.clearSelection();
            }

            // update contract info
            if (action.action == 25) {
                contractPanel.showState(request, stateMachine, gameIndex);
            }
        }

        // Runs after every event except "RESET", which returns earlier.
        scheduleEndTurn();
    }

    /**
     * When it is the user's turn in phase 1, the end-turn action is computed now and sent 3000 ms
     * later on the shared refresh timer. EndTurnTask calls controller.doGameEvent directly, so
     * this action is not added to pendingActions.
     */
    private void scheduleEndTurn() {
        // end turn
        if ((stateMachine.turn == gameIndex)
            && (stateMachine.phase == 1)) {
            final TuteAction endTurn = stateMachine.endTurnWinnerAction(gameIndex);

            // send endTurn
            ClientMain.refreshTimer.schedule(new EndTurnTask(this, endTurn), 3000);
        }
    }

    /**
     * Stores the new state on the request's player. If the local user is no longer connected and
     * playing, applyState is rerun with the current state so input and listeners switch to watcher
     * mode; otherwise only that seat's clock is redrawn.
     */
    public final void playerStateChanged(final IGameController cntrl,
        final int playerIndex, final Player.State oldState, final Player.State newState) {
        if (controller == null) {
            return;
        }

        final TablePlayer player = (TablePlayer)request.getPlayers().get(
            playerIndex);
        player.setState(newState);

        // check if it is the current user
        if ((player.getId() == ClientMain.userData.getId())
            && !player.getState().isConnectedAndPlaying()) {

            // it is current user which want to leave the game
            applyState(state);
        } else {

            // update his clock
            updateClock(playerIndex);
        }
    }

    /**
     * Plays the start sound on initialized to started and announces a stop on started to stopped;
     * every transition ends in applyState.
     */
    public final void stateChanged(final IGameController cntrl,
        final IGameController.State oldState, final IGameController.State newState) {
        if (controller == null) {
            return;
        }

        // check for play soon
        if ((oldState == IGameController.State.initialized)
            && (newState == IGameController.State.started)) {

            // play the start game sound
            final Playable s = (Playable)ClientMain.imageCache
                .get(Keys.soundGameStart);
            s.play();
        }

        if ((oldState == IGameController.State.started)
            && (newState == IGameController.State.stopped)) {
            ClientMain.broadcastMessage(Resources.get(Keys.msgGameStopped));
        }

        applyState(newState);
    }

    /**
     * A seat with no player, or any entry before the game has started, is announced as a user
     * joining; otherwise as a player joining.
     */
    public final void userEntered(final IGameController cntrl, final int playerIndex,
        final String userName) {
        if (controller == null) {
            return;
        }

        if ((request.getPlayer(playerIndex) == null)
            || (state != IGameController.State.started)) {
            ClientMain.broadcastMessage(Resources.get(Keys.msgUserJoined, new Object[] {
                userName }));
        } else {
            ClientMain.broadcastMessage(Resources.get(Keys.msgPlayerJoined,
                new Object[] { userName }));
        }

        // play the user joined sound
        final Playable s = (Playable)ClientMain.imageCache
            .get(Keys.soundUserJoined);
        s.play();
    }

    /**
     * Same split as userEntered, with the left messages and no sound.
     */
    public final void userExited(final IGameController cntrl, final int playerIndex,
        final String userName) {
        if (controller == null) {
            return;
        }

        // check if it was a player leaving the game, or simply watcher
        if ((request.getPlayer(playerIndex) == null)
            || (state != IGameController.State.started)) {
            ClientMain.broadcastMessage(Resources.get(Keys.msgUserLeft, new Object[] {
                userName }));
        } else {
            ClientMain.broadcastMessage(Resources.get(Keys.msgPlayerLeft,
                new Object[] { userName }));
        }
    }

    /**
     * The result is a list of Integer seat indexes; each winner is announced by nickname, and the
     * sound plays only when the list is not empty.
     */
    public final void onGameResult(final IGameController cntrl, final Object result) {
        if (controller == null) {
            return;
        }

        // check for winners list
        final List winners = (List)result;
        if (winners.size() > 0) {
            for (final Iterator it = winners.iterator(); it.hasNext();) {
                final Player winner = (Player)request.getPlayers()
                    .get(((Integer)it.next()).intValue());
                ClientMain.broadcastMessage(Resources.get(Keys.msgWinner,
                    new Object[] { winner.getNickname() }));
            }

            // play the game over sound
            final Playable s = (Playable)ClientMain.imageCache
                .get(Keys.soundGameResult);
            s.play();
        }
    }

    /**
     * Stores the gift on the request's player as well as showing it, so it survives the next
     * applyState copy.
     */
    public final void playerGiftChanged(final IGameController cntrl,
        final int playerIndex, final String from, final String to) {
        if (controller == null) {
            return;
        }

        // update player
        TablePlayer player = (TablePlayer)request.getPlayers().get(playerIndex);
        player.setIdGift(to);

        // show the gift
        cardTable.updatePlayerGift(playerIndex, to);
    }

    /**
     * Results are not shown by this view.
     */
    public final void playerResult(final IGameController cntrl,
        final int playerIndex, final int oldPoints, final double points,
        final int rank, final boolean won, final boolean nationalWinner) {
    }

    public final void onAwaySanction(final IGameController cntrl, final int playerIndex) {
        if (controller == null) {
            return;
        }

        final Player tablePlayer = (Player)request.getPlayers().get(
            playerIndex);
        ClientMain.broadcastMessage(Resources.get(Keys.msgAwaySanction,
            new Object[] { tablePlayer.getNickname() }));
    }

    /**
     * Watchers (negative gameIndex) are ignored, and rematchPending lets only the first offer show
     * a dialog until it is reset on entering or when a game starts. The modal dialog blocks until
     * the user answers, then the answer is sent for the user's seat.
     */
    public final void rematchRequested(final IGameController cntrl,
        final int playerIndex) {
        if (controller == null) {
            return;
        }
        if (gameIndex < 0) {
            return;
        }
        if (rematchPending) {
            return;
        }

        // do not respond more than once
        rematchPending = true;

        final Player asker = (Player)request.getPlayers().get(
            playerIndex);

        // play the rematch sound
        final Playable s = (Playable)ClientMain.imageCache
            .get(Keys.soundRematch);
        s.play();

        // ask for response
        String msg = Resources.get(Keys.msgRematchOffer, new Object[] { asker
            .getNickname() });
        // A positive clubis value is added to the message.
        if (request.getClubis() > 0) {
            msg += (Keys.separator + Resources.get(Keys.msgClubis,
                new Object[] { Integer.valueOf(request.getClubis()) }));
        }

        final int ret = JOptionPane.showConfirmDialog(this, msg,
            Keys.titleText, JOptionPane.YES_NO_OPTION);

        // send back
        controller.rematchResponse(gameIndex, ret == JOptionPane.YES_OPTION);

        // update the widget
        ActionSet.reportAction.removeListener(this);
    }

    /**
     * Announces the answer of the seat that was asked, by nickname.
     */
    public final void rematchResponsed(final IGameController cntrl, final int playerIndex,
        final boolean accepted) {
        if (controller == null) {
            return;
        }

        final Player asked = (Player)request.getPlayers().get(
            playerIndex);

        if (accepted) {
            ClientMain.broadcastMessage(Resources.get(Keys.msgRematchAccepted,
                new Object[] { asked.getNickname() }));
        } else {
            ClientMain.broadcastMessage(Resources.get(Keys.msgRematchDeclined,
                new Object[] { asked.getNickname() }));
        }
    }

    public final Request getRequest() {
        return request;
    }

    /*
     * internal protocol
     */

    public final void newGameData(final IGameController cntrl,
        final StateMachine newStateState, final Request newRequest,
        final IGameController.State newState) {
        // Replaces request and stateMachine, clears the card table and any pending events, applies
        // the new controller state, then gives the card table its own clone so local moves cannot
        // change stateMachine. An end turn is scheduled in case the new state already makes it the
        // user's turn.
        if (controller == null) {
            return;
        }

        // check data and assign
        this.request = (TuteRequest)newRequest;
        stateMachine = (TuteStateMachine)newStateState;

        // transfer the state to the table
        cardTable.setState(null);
        pendingActions.clear();
        applyState(newState);
        cardTable.setState((TuteStateMachine)stateMachine.clone());

        // update info
        contractPanel.showState(request, stateMachine, gameIndex);

        // try to schedule an endTurn
        scheduleEndTurn();
    }

    /**
     * Local moves from the card table. Nothing is sent while a resign or timeout is pending, but
     * the sound plays at once. onGameEvent skips the sound for the matching echo.
     */
    public final void onAction(final TuteAction action) {
        if (controller == null) {
            return;
        }

        // publish this action
        if (!pendingActions.contains("RES")
            && !hasPendingTimeout(pendingActions)) {
            sendEvent(action);
        }
        announceAction(action);
    }

    /** set a new state of the game and update all components */
    private void applyState(final IGameController.State newState) {
        // gameIndex is recomputed from the request and is negative when the user has no seat. The
        // card table receives a deep copy of the players, so later changes reach it only on the
        // next applyState. All listeners are removed first and re-added per state, which keeps
        // repeated calls from registering twice.
        state = newState;

        // get my seat
        gameIndex = request.getPlayerIndex(ClientMain.userData.getId());

        // transfer the players to the cardUI
        cardTable.setPlayersInfos((List)PasswordHasher
            .deepCopy((Serializable)request.getPlayers()));

        // reset current state
        ClientMain.listenerHub.removeListener(this);
        ActionSet.profileAction.removeListener(this);
        ActionSet.banAction.removeListener(this);
        ActionSet.reportAction.removeListener(this);
        unregisterActive();

        if (newState == IGameController.State.started) {

            // start clock
            registerActive();
            rematchPending = false;

            // check if I am playing at this table
            final boolean isPlaying = (gameIndex >= 0)
                && ((TablePlayer)request.getPlayers().get(gameIndex)).getState()
                    .isConnectedAndPlaying();

            // A seated, connected player gets card input, the listener hub and the resign action;
            // anyone else only gets the ban action.
            if (isPlaying) {
                cardTable.setCallback(this);
                ClientMain.listenerHub.addListener(this);
                ActionSet.profileAction.addListener(this);
            } else {
                cardTable.setCallback(null);
                ActionSet.banAction.addListener(this);
            }
        } else if (newState == IGameController.State.stopped) {

            // disable input
            cardTable.setCallback(null);

            // check for ability to rematch
            if (gameIndex >= 0) {
                final TablePlayer player = (TablePlayer)request.getPlayers()
                    .get(gameIndex);

                // The rematch action is offered only to a seated player in a valid state with no
                // rematch pending and no sidebar shown.
                if (player.getState().isValid() && !rematchPending) {
                    if (!showSidebar) {
                        ActionSet.reportAction.addListener(this);
                    }
                }
            }

            ActionSet.banAction.addListener(this);
        }

        // While waiting for players the get-ready banner is shown, and the ban action is added
        // only when no sidebar is shown.
        if (newState == IGameController.State.initialized) {

            // show the get ready banner
            cardTable.showGetReadyBanner(true);

            // allow watching while waiting for the players
            if (!isSidebarShown()) {
                ActionSet.banAction.addListener(this);
                return;
            }
        } else {
            cardTable.showGetReadyBanner(false);
        }
    }

    /**
     * The event is queued before it is sent so the entry is already present whenever its echo
     * comes back through onGameEvent.
     */
    private void sendEvent(Object event) {
        pendingActions.add(event);
        controller.doGameEvent(gameIndex, event);
    }

    @Override
    public final void actionStateChanged(final BoundAction event) {
        super.actionStateChanged(event);

        // The profile action works as resign: after confirmation "RES" is sent and the listener
        // removed so it cannot be sent twice. The report action requests a rematch; rematchPending
        // is set first so incoming offers no longer open a dialog.
        if (event == ActionSet.profileAction) {

            // play the rematch sound
            final Playable s = (Playable)ClientMain.imageCache
                .get(Keys.soundRematch);
            s.play();

            // confirmation dialog for resigns
            if (JOptionPane.showConfirmDialog(
                this,
                Resources.get(Keys.msgConfirmResign),
                Keys.titleText,
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

                // send the resign event
                sendEvent("RES");
                ActionSet.profileAction.removeListener(this);
            }
        } else if (event == ActionSet.reportAction) {

            // do not respond to subsequent rematches
            rematchPending = true;
            if (!controller.rematchRequest(gameIndex)) {
                ClientMain.broadcastMessage(Resources.get(Keys.msgRematchFailed));
            }

            ActionSet.reportAction.removeListener(this);
        }
    }

    public final void windowGainedFocus(final WindowEvent ev) {
    }

    public final void windowLostFocus(final WindowEvent ev) {
    }

    /**
     * A disconnected player's bar is reconnect time out of 60000 ms; otherwise play time out of
     * the initial time while someone has the turn, or out of 60000 between turns, matching the
     * reset in onGameEvent.
     */
    private void updateClock(final int seat) {
        final Player player = (Player)request.getPlayers().get(seat);
        final int time;
        final int maxTime;

        if (((TablePlayer)request.getPlayers().get(seat)).getState() == Player.State.disconnected) {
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

        // show it
        cardTable.updatePlayerState(seat, time, maxTime, player.getState());
    }

    /**
     * The incoming player object replaces the stored one, but time, reconnect time and state are
     * copied from the old object because those are kept locally; applyState then passes the new
     * data to the card table.
     */
    public final void playerUpdated(IGameController controller, int seat,
        Player player) {
        if (this.controller == null) {
            return;
        }

        // update player
        TablePlayer _player = (TablePlayer)player;
        Player target = (Player)request.getPlayers().get(seat);
        request.getPlayers().set(seat, _player);

        // copy time
        _player.setTime(target.getTime());
        _player.setReconnectTime(target.getReconnectTime());
        _player.setState(target.getState());

        applyState(state);
    }

}
