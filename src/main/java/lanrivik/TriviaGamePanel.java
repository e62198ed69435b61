/*
 * Builds the Swing view of a multiplayer trivia game: a question view in the centre, tabbed
 * players, statistics, chat and info panes on top, and a toolbar of shared vote, resign and help
 * actions. Controller callbacks such as onGameEvent, stateChanged, playerUpdated and newGameData
 * update a local TrRequest and TrStateMachine, then hand the question view a clone of the machine
 * and refresh the player rows and which actions are enabled. Local input flows the other way:
 * answers arrive through submit, and votes and resign through actionStateChanged. Each is applied
 * to the local machine and then sent with doGameEvent. onEnter must run before any callback,
 * newGameData must supply the request and machine before handlers that read them, and after onExit
 * the controller is null, so the guarded callbacks return at once.
 */
package lanrivik;

import base.Const;
import base.IChatRoom;
import base.game.IGameController;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.trivia.ITriviaRequestFactory;
import base.game.trivia.PlayerAnswer;
import base.game.trivia.Question;
import base.game.trivia.QuestionStat;
import base.game.trivia.Topic;
import base.game.trivia.TrPlayer;
import base.game.trivia.TrRequest;
import base.game.trivia.TrStateMachine;
import base.ui.IListHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

/**
 * Question panel.
 * 
 */
@SuppressWarnings({"unchecked", "serial"})
public final class TriviaGamePanel extends GameView implements IGameController.Listener, AnswerListener {
	// Payload tags that onGameEvent compares with equals to recognise the announce and process
	// signals.
	private static final String announceTag = Assets.ANNOUNCE_TAG;
	private static final String processTag = Assets.PROCESS_TAG;

	/**
	 * Buttons
	 */
	private static BoundAction voteButtonHigh = new BoundAction(Assets.EMPTY, Resources.getString(Assets.VOTE_HIGH_LABEL), new ImageIcon(Resources.getImage(Assets.VOTE_HIGH_ICON)), null);
	// The high, mid and low vote actions differ only in the score that actionStateChanged puts
	// into the PlayerAnswer: 3, 2 and 1.
	private static BoundAction voteButtonMid = new BoundAction(Assets.EMPTY, Resources.getString(Assets.VOTE_MID_LABEL), new ImageIcon(Resources.getImage(Assets.VOTE_MID_ICON)), null);
	private static BoundAction voteButtonLow = new BoundAction(Assets.EMPTY, Resources.getString(Assets.VOTE_LOW_LABEL), new ImageIcon(Resources.getImage(Assets.VOTE_LOW_ICON)), null);
	// refreshButtons enables and disables this action together with the three vote actions.
	private static BoundAction resignButton = new BoundAction(Assets.EMPTY, Resources.getString(Assets.RESIGN_LABEL), new ImageIcon(Resources.getImage(Assets.RESIGN_ICON)), null);
	// The only toolbar action that onEnter enables unconditionally; it opens the help page.
	private static BoundAction infoButton = new BoundAction(Resources.getString(Assets.INFO_NAME), Resources.getString(Assets.INFO_LABEL), new ImageIcon(Resources.getImage(Assets.INFO_ICON)), null);

	static {
		// Loads five clips into the shared cache when the class loads, keyed by Assets constants;
		// handlers later look them up by key and cast them to Playable.
		ClientMain.imageCache.put(Assets.SOUND_ANNOUNCE, ClientMain.imageLoader.createClip(Resources.uiResources.getResource(Assets.ANNOUNCE_SOUND_FILE)));
		ClientMain.imageCache.put(Assets.SOUND_ANSWERED, ClientMain.imageLoader.createClip(Resources.uiResources.getResource(Assets.ANSWERED_SOUND_FILE)));
		ClientMain.imageCache.put(Assets.SOUND_NO_ANSWER, ClientMain.imageLoader.createClip(Resources.uiResources.getResource(Assets.NO_ANSWER_SOUND_FILE)));
		ClientMain.imageCache.put(Assets.SOUND_CORRECT, ClientMain.imageLoader.createClip(Resources.uiResources.getResource(Assets.CORRECT_SOUND_FILE)));
		ClientMain.imageCache.put(Assets.SOUND_WRONG, ClientMain.imageLoader.createClip(Resources.uiResources.getResource(Assets.WRONG_SOUND_FILE)));
	}

	static {
		// The buttons are static and shared by every panel; each panel enables or disables them
		// through addListener and removeListener with itself.
		ListenerRegistry.attach(voteButtonHigh);
		ListenerRegistry.attach(voteButtonMid);
		ListenerRegistry.attach(voteButtonLow);
		ListenerRegistry.attach(resignButton);
		ListenerRegistry.attach(infoButton);
	}

	// Widgets
	private JComponent centerPanel;
    // Receives only clones of stateMachine, so later changes to the live machine reach it only
    // through another setStateMachine call.
    private TriviaGamePanel2 questionView;
    // Chat user list; its handler is set in onEnter and cleared in onExit.
    private UserTable playerList;
    JTextPane infoPane;
    // Model behind playerGrid; every player change is written here as a PlayerRow through
    // updateOrInsert.
    private PlayerListModel playerStatusPanel;
    // Per-question statistics; reset with showRequest(null, null) on enter and exit, and extended
    // by one entry for each QuestionStat event.
    private QuestionStatList scorePanel;
    private TriviaPlayerTable playerGrid;
    
    private JToolBar toolBar;

	// Non-null only between onEnter and onExit; each listener callback checks it first.
	private IGameController gameController;
   	// Player list for the current game, replaced by newGameData; player indexes from the
   	// controller index into getPlayers().
   	private TrRequest request;
	// Live local machine, changed only by this class; the question view gets copies.
	private TrStateMachine stateMachine;
    
	// Set by submit when a non-seated user answers, used by playerUpdated once that user is added,
	// and cleared on enter, exit and new game data.
	private PlayerAnswer pendingAnswer; // can't send the pending answer to the server, while current player is not yet registered to the game

	/**
	 * Static topic data.
	 */
	private static List topicList;

	/**
	 * Get list of topics/subtopics.
	 */
	public static List getTopics() {
		// Fetched on the first call from the trivia package's request factory; because the field
		// is static, every panel then shares the same list.
		if(topicList == null) {
			// init static data
			topicList = ((ITriviaRequestFactory)(ClientMain.getClient().getPackage(Const.GameId.trivia).getRequestFactory())).getTopicList();
		}
		return topicList;
	}

	/**
	 * Get topic title by code.
	 */
	public static String getTopicTitle(int topicID, int subtopicID) {
		// Fallbacks kept when no row matches: NO_TOPIC for the topic and EMPTY for the subtopic.
		String topic = Assets.NO_TOPIC;
		String subtopic = Assets.EMPTY;
		// A topic row has subtopicID 0, and its subtopic rows share its topicID with a non-zero
		// subtopicID. The whole list is scanned, so a later match overwrites an earlier one.
		for(Iterator i = getTopics().iterator(); i.hasNext(); ) {
        	Topic t = (Topic)i.next();
    		if(t.topicID == topicID && t.subtopicID == 0) topic = t.title;
        	if(t.topicID == topicID && t.subtopicID == subtopicID && t.subtopicID != 0) subtopic = t.title;
		}
		// For topicID 4 and subtopicID 0, the second test in the loop never passes, so only the
		// topic title is returned. With subtopicID 2 and a matching row, the result is the topic
		// title, TOPIC_SEPARATOR and the subtopic title. If no topic row matches, NO_TOPIC stands
		// in front.
		if(!subtopic.equals(Assets.EMPTY)) topic += Assets.TOPIC_SEPARATOR + subtopic;
		return topic;
	}

	/**
	 * Get topic title by code.
	 */
	public static String[] getTopicTitles(int topicID, int subtopicID) {
		// Runs the same scan as getTopicTitle but has no fallbacks, so a part with no matching row
		// stays null.
		String topic = null;
		String subtopic = null;
		for(Iterator i = getTopics().iterator(); i.hasNext(); ) {
        	Topic t = (Topic)i.next();
    		if(t.topicID == topicID && t.subtopicID == 0) topic = t.title;
        	if(t.topicID == topicID && t.subtopicID == subtopicID && t.subtopicID != 0) subtopic = t.title;
		}
		// Element 0 is the topic and element 1 the subtopic; for example, subtopicID 0 gives the
		// topic title and null.
		String[] topics = new String[2];
		topics[0] = topic;
		topics[1] = subtopic;
		return topics;
	}

    /**
     * Init main panel.
     */
    protected JComponent getCenterComponent() {
    	// onEnter calls methods on questionView, so this must run before the panel is entered.
    	questionView = new TriviaGamePanel2();
       	centerPanel = new SubstanceBorderPanel(3);
       	centerPanel.add(questionView);
    	return centerPanel;
    }

    // Builds four tabs. Each wraps a scrolled component in a BorderLayout panel with a 3-pixel top
    // border and a watermark client property.
    protected JComponent createTopComponent() {
        JScrollPane playerListScroller;
        JPanel playerListPanel;
        // The chat user list goes in the chat tab; the players tab shows playerGrid.
        UserTable tmpChatList = new UserTable(true);
        playerList = tmpChatList;
        playerListScroller = new JScrollPane(tmpChatList);
        playerListScroller.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
        playerListScroller.putClientProperty(Assets.WATERMARK_PROPERTY, new ImageIcon(Resources.getImage(Assets.CHAT_WATERMARK_IMAGE)));
        playerListPanel = new JPanel(new BorderLayout());
        playerListPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        
        playerListPanel.add(playerListScroller, BorderLayout.CENTER);
		playerListPanel.setPreferredSize(new Dimension(100, 30));
		
		JTabbedPane tabs = new JTabbedPane();
		tabs.setBorder(new EmptyBorder(4, 5, 0, 5));

		// Later code writes rows only into playerStatusPanel and calls startHighlight on the grid,
		// so the grid shows the model set here.
		playerGrid = new TriviaPlayerTable();
		playerStatusPanel = new PlayerListModel();
		playerGrid.setListHandler(playerStatusPanel);
		
		JScrollPane playerTableScroller = new JScrollPane(playerGrid);
		playerTableScroller.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
		playerTableScroller.putClientProperty(Assets.WATERMARK_PROPERTY, new ImageIcon(Resources.getImage(Assets.WATERMARK_IMAGE)));

		JPanel playerTablePanel = new JPanel(new BorderLayout());
		playerTablePanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		playerTablePanel.setPreferredSize(new Dimension(100, 30));
		playerTablePanel.add(playerTableScroller);

		scorePanel = new QuestionStatList();
		JScrollPane scorePanelScroller = new JScrollPane(scorePanel);
		scorePanelScroller.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
		scorePanelScroller.putClientProperty(Assets.WATERMARK_PROPERTY, new ImageIcon(Resources.getImage(Assets.WATERMARK_IMAGE)));
		// The list's own header becomes the scroller's column header, so it stays visible while
		// the rows scroll; horizontal scrolling is turned off.
		scorePanelScroller.setColumnHeaderView(scorePanel.getHeader());
		scorePanelScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
        JPanel scorePanelPanel = new JPanel(new BorderLayout());
        scorePanelPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        scorePanelPanel.setPreferredSize(new Dimension(100, 30));
        scorePanelPanel.add(scorePanelScroller);

        // A read-only, transparent pane whose hyperlink clicks go to LinkHandler.
        infoPane = new JTextPane();
		infoPane.setEditable(false);
		infoPane.setOpaque(false);
		infoPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		infoPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
		infoPane.addHyperlinkListener(new LinkHandler());
		infoPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		
		JScrollPane chatPaneScroller = new JScrollPane(infoPane);
		chatPaneScroller.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
		chatPaneScroller.putClientProperty(Assets.WATERMARK_PROPERTY, new ImageIcon(Resources.getImage(Assets.WATERMARK_IMAGE)));

        JPanel chatPanel = new JPanel(new BorderLayout());
        chatPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        chatPanel.add(chatPaneScroller);
        chatPanel.setPreferredSize(new Dimension(100, 300));

        // Registered before any addTab, so it also hears the change when the first tab added
        // becomes selected.
        tabs.addChangeListener(new PageLoadListener(this));
		// Tab indexes 0 to 3 follow this order: players, stats, chat, info.
		tabs.addTab(Resources.getString(Assets.TAB_PLAYERS), playerTablePanel);
		tabs.addTab(Resources.getString(Assets.TAB_STATS), scorePanelPanel);
		tabs.addTab(Resources.getString(Assets.TAB_CHAT), playerListPanel);
		tabs.addTab(Resources.getString(Assets.TAB_INFO), chatPanel);
		
		return tabs;
	}
    
	/**
	 * Return true for Swing-GUI.
	 */
	protected boolean usesSplitLayout() { return true; }

	/**
	 * Get tool bar component.
	 */
	protected JToolBar createToolBar() {
		// Built once and then reused; its buttons come from shared actions, so what is enabled
		// follows each action's listener registration.
		if(toolBar == null) {
			toolBar = new JToolBar();
			toolBar.add(ActionSet.profileAction.createButton());
			toolBar.add(ActionSet.reportAction.createButton());
			toolBar.addSeparator();
			toolBar.add(new JLabel(Assets.LABEL_PREFIX + Resources.getString(Assets.LABEL_KEY) + Assets.LABEL_SUFFIX));
			toolBar.add(voteButtonHigh.createButton());
			toolBar.add(voteButtonMid.createButton());
			toolBar.add(voteButtonLow.createButton());
			toolBar.addSeparator();
			toolBar.add(resignButton.createButton());
			toolBar.addSeparator();
			toolBar.add(infoButton.createButton());
		}
		return toolBar;
	}

	/**
	 * Attach the panel to a game.
	 */
	protected void onEnter(IGameController gameController, IChatRoom room, IListHandler listHandler) {
		this.gameController = gameController;
		// Drops any machine left from a previous game until newGameData supplies one.
		questionView.setStateMachine(null);
		questionView.setAnswerListener(this);
		contentPanel.setChatRoom(room);
		gameController.enterGame(ClientMain.getClient());
		gameController.addListener(this);
		playerList.setListHandler(listHandler);
		// Init player list
		playerStatusPanel.clear();
		scorePanel.showRequest(null, null);
		ActionSet.reportAction.removeListener(this);
		ActionSet.profileAction.removeListener(this);
		ActionSet.banAction.removeListener(this);
		infoButton.addListener(this);
		voteButtonHigh.removeListener(this);
		voteButtonMid.removeListener(this);
		voteButtonLow.removeListener(this);
		resignButton.removeListener(this);
		// Reset so a rematch flag or queued answer from an earlier game does not carry over.
		rematchPending = false;
		pendingAnswer = null;
	}

	// Undoes onEnter. The old controller's removeListener and exitGame are each wrapped in a try
	// block, so a failure in either one still lets the rest of the cleanup run.
	protected void onExit() {
		unregisterActive();
		IGameController oldController = gameController;
		playerList.setListHandler(null);
		contentPanel.setChatRoom(null);
		try {
			oldController.removeListener(this);
		}
		catch (Exception e) {
		}
		try {
			oldController.exitGame(ClientMain.getClient());
		}
		catch (Exception e) {
		}
		// From here on, each guarded callback returns immediately.
		gameController = null;
		questionView.setPlayerId(0);
		questionView.setStateMachine(null);
		playerStatusPanel.clear();
		scorePanel.showRequest(null, null);
		// applyGameState adds this panel to the hub while the user is an active player, so it is
		// removed here on exit.
		ClientMain.listenerHub.removeListener(this);
		pendingAnswer = null;
		ActionSet.reportAction.removeListener(this);
		ActionSet.profileAction.removeListener(this);
		ActionSet.banAction.removeListener(this);
	}

	/**
	 * Handle game events.
	 */
	public void onGameEvent(IGameController gameController, int playerIndex, Object data) {
		// Events that arrive after onExit, when the controller is null, are ignored.
		if(this.gameController == null) return;

		// removePlayer gets true for "AB" and false for "RES". The message, sound and row update
		// happen only when it reports true.
		if("AB".equals(data) || "RES".equals(data)) { // abandoned or resigned -- remove the player
			TrPlayer player = (TrPlayer)request.getPlayers().get(playerIndex);
			if(stateMachine.removePlayer(player.getId(), "AB".equals(data))) {
				ClientMain.broadcastMessage(Resources.getString("AB".equals(data) ? Assets.MSG_ABANDONED : Assets.MSG_RESIGNED, new Object[]{player.getNickname()}));
				questionView.setStateMachine((TrStateMachine)stateMachine.clone());
				// When the removed player is this user, the question view drops the player id,
				// banAction is offered and profileAction is withdrawn.
				if(playerIndex == this.gameIndex) {
					questionView.setPlayerId(0);
					ActionSet.banAction.addListener(this);
					ActionSet.profileAction.removeListener(this);
				}
				((Playable) ClientMain.imageCache.get(Assets.SOUND_LEFT)).play();
				// The row is rebuilt from the request player and the machine's record for that id.
				PlayerRow playerRow = new PlayerRow(player, stateMachine.getPlayer(player.getId()));
				playerStatusPanel.updateOrInsert(playerRow);
			}
		}
		else if(data instanceof Question) { // do event on trivia state machine
			// Each machine event follows the same pattern: change the live machine, then give the
			// view a fresh clone.
			stateMachine.openQuestion((Question)data);
			questionView.setStateMachine((TrStateMachine)stateMachine.clone());
		}
		else if(data instanceof QuestionStat) { // do event on trivia state machine
			// The question is closed before the lookup below. This user hears the correct or wrong
			// sound for an existing answer. With no answer, or when the user is not an active
			// player, the no-answer sound plays.
			stateMachine.closeQuestion((QuestionStat)data);
			// Check answer
			if(isPlayerActive()) {
				TrPlayer player = (TrPlayer)request.getPlayers().get(this.gameIndex);
				PlayerAnswer pa = stateMachine.getPlayerAnswer(player.getId());
				if(pa != null) {
					if(pa.isCorrect()) ((Playable) ClientMain.imageCache.get(Assets.SOUND_CORRECT)).play();
					else ((Playable) ClientMain.imageCache.get(Assets.SOUND_WRONG)).play();
				}
				else ((Playable) ClientMain.imageCache.get(Assets.SOUND_NO_ANSWER)).play();
			}
			else ((Playable) ClientMain.imageCache.get(Assets.SOUND_NO_ANSWER)).play();
			questionView.setStateMachine((TrStateMachine)stateMachine.clone());
			// After the close, the statistics gain an entry and refreshButtons reconsiders voting
			// for the finished question.
			scorePanel.appendStat((QuestionStat)data);
			refreshPlayers();
			refreshButtons();
		}
		else if(announceTag.equals(data)) {
			((Playable) ClientMain.imageCache.get(Assets.SOUND_ANNOUNCE)).play();
			// refreshButtons then checks voting against whatever state announceQuestion left.
			stateMachine.announceQuestion();
			questionView.setStateMachine((TrStateMachine)stateMachine.clone());
			refreshButtons();
		}
		else if(processTag.equals(data)) {
			// Unlike the announce and close events, this one leaves rows and buttons untouched.
			stateMachine.processQuestion();
			questionView.setStateMachine((TrStateMachine)stateMachine.clone());
		}
	}

	/**
	 * Set player state.
	 */
	public void playerStateChanged(IGameController gameController, int playerIndex, Player.State oldState, Player.State newState) {
		if(this.gameController == null) return;

		TrPlayer player = (TrPlayer)request.getPlayers().get(playerIndex);
		// Stored on the request's player. If the player is this user and is no longer connected
		// and playing, applyGameState reruns with the current state to recompute gameIndex and the
		// enabled actions.
		player.setState(newState);
		PlayerRow playerRow = new PlayerRow(player, stateMachine.getPlayer(player.getId()));
		playerStatusPanel.updateOrInsert(playerRow);
		if(player.getId() == ClientMain.userData.getId() && !player.getState().isConnectedAndPlaying()) applyGameState(state);
	}

	/**
	 * Set player gift.
	 */
	public void playerGiftChanged(IGameController gameController, int playerIndex, String oldGift, String newGift) {
		if(this.gameController == null) return;

		TrPlayer player = (TrPlayer)request.getPlayers().get(playerIndex);
		// The new gift value is stored, the row is rebuilt, and the row is highlighted in the
		// grid.
		player.setIdGift(newGift);
		PlayerRow playerRow = new PlayerRow(player, stateMachine.getPlayer(player.getId()));
		playerStatusPanel.updateOrInsert(playerRow);
		// High-light table row
		playerGrid.startHighlight(player.getId());
	}

	/**
	 * Apply game state change.
	 */
	public void stateChanged(IGameController gameController, IGameController.State oldState, IGameController.State newState) {
		if(this.gameController == null) return;

		// The start sound plays only on the initialized-to-started transition.
		if(oldState == IGameController.State.initialized && newState == IGameController.State.started) ((Playable) ClientMain.imageCache.get(Assets.SOUND_GAME_START)).play();
		// When a running game stops, the machine is forced to finished if it is not already, so
		// the question view shows the end.
		if(oldState == IGameController.State.started && newState == IGameController.State.stopped) {
			ClientMain.broadcastMessage(Resources.getString(Assets.MSG_GAME_STOPPED));
			if(stateMachine.getState() != TrStateMachine.State.finished) {
				stateMachine.setState(TrStateMachine.State.finished);
				questionView.setStateMachine((TrStateMachine)stateMachine.clone());
			}
		}
		// Runs for every transition, including ones the two tests above do not match.
		applyGameState(newState);
	}

	/**
	 * Announce an entering user.
	 */
	public void userEntered(IGameController gameController, int playerIndex, String data) {
		if(this.gameController == null) return;

		// The rejoin message is used only when the index already holds a player and the game is
		// running; otherwise the plain entered message is used, with data as the shown name.
		if(request.getPlayer(playerIndex) != null && state == IGameController.State.started) { // player rejoins while game has started 
			ClientMain.broadcastMessage(Resources.getString(Assets.MSG_REJOINED, new Object[]{data}));
		}
		else ClientMain.broadcastMessage(Resources.getString(Assets.MSG_ENTERED, new Object[]{data}));
		((Playable) ClientMain.imageCache.get(Assets.SOUND_USER_ENTERED)).play();
	}

	/**
	 * Announce a leaving user.
	 */
	public void userExited(IGameController gameController, int playerIndex, String data) {
		if(this.gameController == null) return;

		// Same split as userEntered: a seated player leaving a running game gets the in-game
		// message.
		if(request.getPlayer(playerIndex) != null && state == IGameController.State.started) { // player leaves while game is running
			ClientMain.broadcastMessage(Resources.getString(Assets.MSG_LEFT_DURING_GAME, new Object[]{data}));
		} else ClientMain.broadcastMessage(Resources.getString(Assets.MSG_LEFT, new Object[]{data}));
	}

	/**
	 * Show game results.
	 */
	public void onGameResult(IGameController gameController, Object data) {
		if(this.gameController == null) return;

		// Show game result message
		List result = (List)data;
		// Each entry is an int pair: res[0] is the player index and res[1] is 1 for a winner. This
		// first pass broadcasts one message per winner.
		for(Iterator i = result.iterator(); i.hasNext(); ) {
			int[] res = (int[])i.next();
			if(res[1] == 1) {
				Player player = (Player)request.getPlayers().get(res[0]); // res[0] is player index
				ClientMain.broadcastMessage(Resources.getString(Assets.MSG_WINNER, new Object[]{player.getNickname()}));
			}
		}
		// The second pass gathers every non-winner into one string, each nickname wrapped in
		// NICK_PREFIX and NICK_SUFFIX.
		StringBuffer losers = new StringBuffer();
		for(Iterator i = result.iterator(); i.hasNext(); ) {
			int[] res = (int[])i.next();
			if(res[1] != 1) {
				Player player = (Player)request.getPlayers().get(res[0]);
				losers.append(Assets.NICK_PREFIX).append(player.getNickname()).append(Assets.NICK_SUFFIX);
			}
		}
		// The final two characters of the built string are dropped before it is broadcast; with no
		// non-winners, nothing is sent.
		if(losers.length() > 0) ClientMain.broadcastMessage(Resources.getString(Assets.MSG_LOSERS, new Object[]{losers.substring(0, losers.length() - 2)}));
		((Playable) ClientMain.imageCache.get(Assets.SOUND_GAME_RESULT)).play();
	}

	/**
	 * Show who is in sanction.
	 */
	public void onAwaySanction(IGameController gameController, int playerIndex) {
		if(this.gameController == null) return;

		Player player = (Player)request.getPlayers().get(playerIndex);
		ClientMain.broadcastMessage(Resources.getString(Assets.MSG_AWAY_SANCTION, new Object[]{player.getNickname()}));
	}

	/**
	 * Answer a rematch request.
	 */
	public void rematchRequested(IGameController gameController, int playerIndex) {
		if(this.gameController == null) return;

		// Returns without asking when this user is a spectator, no longer has a valid seat, or
		// already sent or answered a rematch.
		if(this.gameIndex < 0 // spectator
				|| !((TrPlayer)request.getPlayers().get(this.gameIndex)).getState().isValid() // leaving
				|| rematchPending) // rematch already sent
			return;
		// Set before the modal dialog, so further requests are ignored until applyGameState clears
		// the flag on the next start.
		rematchPending = true;
		// Ask a rematch
		Player player = (Player)request.getPlayers().get(playerIndex);
		((Playable) ClientMain.imageCache.get(Assets.SOUND_REMATCH)).play();
		String text = Resources.getString(Assets.REMATCH_PROMPT, new Object[]{player.getNickname()});
		// The balance text is added only for a positive getClubis(); for example, 0 adds nothing.
		if(request.getClubis() > 0) text += Assets.CLUB_SEPARATOR + Resources.getString(Assets.CLUB_BALANCE_TEXT, new Object[]{Integer.valueOf(request.getClubis())});
		int selectedOption = JOptionPane.showConfirmDialog(this, text, Assets.EMPTY, JOptionPane.YES_NO_OPTION);
		// Only YES sends true; NO or closing the dialog sends false.
		this.gameController.rematchResponse(this.gameIndex, selectedOption == JOptionPane.YES_OPTION);
		ActionSet.reportAction.removeListener(this);
	}

	/**
	 * Show response on rematch request.
	 */
	public void rematchResponsed(IGameController gameController, int playerIndex, boolean result) {
		if(this.gameController == null) return;

		Player player = (Player)request.getPlayers().get(playerIndex);
		if(result) ClientMain.broadcastMessage(Resources.getString(Assets.MSG_REMATCH_ACCEPTED, new Object[]{player.getNickname()}));
		else ClientMain.broadcastMessage(Resources.getString(Assets.MSG_REMATCH_DECLINED, new Object[]{player.getNickname()}));
	}
	
	/**
	 * On button click.
	 */
	@Override
	public void actionStateChanged(BoundAction ev) {
		super.actionStateChanged(ev);
		
		// profileAction and resignButton lead to the same confirmation, and "RES" is sent only
		// when the user picks YES.
		if(ev == ActionSet.profileAction || ev == resignButton) { // resign button pressed
			((Playable) ClientMain.imageCache.get(Assets.SOUND_REMATCH)).play();
			int selectedOption = JOptionPane.showConfirmDialog(this, Resources.getString(Assets.RESIGN_CONFIRM), Assets.EMPTY, JOptionPane.YES_NO_OPTION);
			if(selectedOption == JOptionPane.YES_OPTION) gameController.doGameEvent(gameIndex, "RES"); // user agrees
		}
		else if(ev == ActionSet.reportAction) { // rematch button pressed
			// The flag is set before the request so that rematchRequested ignores incoming
			// requests. The action is withdrawn whether the request succeeds or not.
			rematchPending = true;
			if(!gameController.rematchRequest(gameIndex)) ClientMain.broadcastMessage(Resources.getString(Assets.MSG_REMATCH_FAILED));
			ActionSet.reportAction.removeListener(this);
		}

		else if(ev == voteButtonHigh) { // vote button pressed
			// The answer carries the state hash, true, this user's id, the last question's uid and
			// the score. It is applied locally with doVote before refreshButtons, which checks
			// isPlayerVoted.
			PlayerAnswer pa = new PlayerAnswer(stateMachine.getStateHash(), true, ((TrPlayer)request.getPlayers().get(gameIndex)).getId(), stateMachine.getLastQuestion().getUid(), 3, 0);
			stateMachine.doVote(pa);
			gameController.doGameEvent(gameIndex, pa);
			refreshButtons();
		}
		else if(ev == voteButtonMid) { // vote button pressed
			PlayerAnswer pa = new PlayerAnswer(stateMachine.getStateHash(), true, ((TrPlayer)request.getPlayers().get(gameIndex)).getId(), stateMachine.getLastQuestion().getUid(), 2, 0);
			stateMachine.doVote(pa);
			gameController.doGameEvent(gameIndex, pa);
			refreshButtons();
		}
		else if(ev == voteButtonLow) { // vote button pressed
			PlayerAnswer pa = new PlayerAnswer(stateMachine.getStateHash(), true, ((TrPlayer)request.getPlayers().get(gameIndex)).getId(), stateMachine.getLastQuestion().getUid(), 1, 0);
			stateMachine.doVote(pa);
			gameController.doGameEvent(gameIndex, pa);
			refreshButtons();
		}
		
		else if(ev == infoButton) { // help button pressed
			// The help page name is appended to the base URL.
			JnlpHelper.openUrl(ClientMain.baseUrl + Resources.getString(Assets.HELP_PAGE));
		}
	}
	
	/**
	 * Focus events.
	 */
	public void windowGainedFocus(WindowEvent arg0) {
		// Active players send "NAW" when the window gains focus and "AW" when it loses it;
		// spectators send nothing.
		if(isPlayerActive()) gameController.doGameEvent(gameIndex, "NAW");
	}

	public void windowLostFocus(WindowEvent arg0) {
		if(isPlayerActive()) gameController.doGameEvent(gameIndex, "AW");
	}

	/**
	 * Refresh buttons.
	 */
	private void refreshButtons() {
		// All five must hold for voting to be offered: machine present, user active, a last
		// question exists, the machine is outside waitSignal and answering, and the user has not
		// voted.
		if(stateMachine != null // game data received
				&& isPlayerActive() // current player is in main game table
				&& stateMachine.getLastQuestion() != null // question that will be ranked exists
				&& stateMachine.getState() != TrStateMachine.State.waitSignal && stateMachine.getState() != TrStateMachine.State.answering // question is over
				&& !stateMachine.isPlayerVoted(((TrPlayer)request.getPlayers().get(gameIndex)).getId()) // player did not vote yet
				) {
			voteButtonHigh.addListener(this);
			voteButtonMid.addListener(this);
			voteButtonLow.addListener(this);
			resignButton.addListener(this);
		}
		else {
			voteButtonHigh.removeListener(this);
			voteButtonMid.removeListener(this);
			voteButtonLow.removeListener(this);
			resignButton.removeListener(this);
		}
	}

	/**
	 * Apply game states to GUI.
	 */
	private void applyGameState(IGameController.State newState) {
		// gameIndex is recomputed from the user's id; a negative value means the user has no seat,
		// and the view then gets player id 0.
		state = newState;

		gameIndex = request.getPlayerIndex(ClientMain.userData.getId());
		if(gameIndex >= 0) questionView.setPlayerId(ClientMain.userData.getId());
		else questionView.setPlayerId(0);
		// Every state-dependent registration is removed first and then re-added for the new state,
		// so repeated calls leave this panel registered at most once per action.
		ClientMain.listenerHub.removeListener(this);
		ActionSet.profileAction.removeListener(this);
		ActionSet.banAction.removeListener(this);
		ActionSet.reportAction.removeListener(this);
		unregisterActive();

		// In a started game, an active player gets the hub and profileAction (the resign path in
		// actionStateChanged), and anyone else gets banAction; rematchPending is cleared for the
		// new game.
		if(newState == IGameController.State.started) {
			registerActive();
			rematchPending = false;
			if(isPlayerActive()) {
				questionView.setPlayerId(((TrPlayer)request.getPlayers().get(gameIndex)).getId());
				ClientMain.listenerHub.addListener(this);
				ActionSet.profileAction.addListener(this);
			} else {
				questionView.setPlayerId(0);
				ActionSet.banAction.addListener(this);
			}
		}
		else if(newState == IGameController.State.stopped) {
			// In a stopped game, a valid seat keeps its player id. Rematch through reportAction is
			// offered only with no pending rematch and the sidebar hidden, and banAction is always
			// offered.
			if(gameIndex >= 0 && ((TrPlayer)request.getPlayers().get(gameIndex)).getState().isValid()) // player sits at the table
				questionView.setPlayerId(((TrPlayer)request.getPlayers().get(gameIndex)).getId());
			if(gameIndex >= 0 && ((TrPlayer)request.getPlayers().get(gameIndex)).getState().isValid() && !rematchPending && !showSidebar) ActionSet.reportAction.addListener(this);
			ActionSet.banAction.addListener(this);
		}
		else {
			// In any other state, the view shows no player.
			questionView.setPlayerId(0);
		}
		// In the initialized state, join is offered only when the sidebar is not shown.
		if (newState == IGameController.State.initialized && !isSidebarShown()) ActionSet.banAction.addListener(this);
		// Runs after the seat is recomputed, so the rows and buttons reflect the new gameIndex.
		refreshPlayers();
		refreshButtons();
	}

	/**
	 * Check if current player is connected and playing.
	 * @return true if so
	 */
	private boolean isPlayerActive() {
		// Returns false for a negative gameIndex without reading request; otherwise request must
		// already be set.
		if(gameIndex >= 0 && ((TrPlayer)request.getPlayers().get(gameIndex)).getState().isConnectedAndPlaying()) return true;
		return false;
	}

	/**
	 * Refresh player rows.
	 */
	private void refreshPlayers() {
		// Builds one row per request player; before a machine exists, the machine record is null.
		for(Iterator i = request.getPlayers().iterator(); i.hasNext(); ) {
			TrPlayer tp = (TrPlayer)i.next();
			PlayerRow playerRow = new PlayerRow(tp, stateMachine != null ? stateMachine.getPlayer(tp.getId()) : null);
			playerStatusPanel.updateOrInsert(playerRow);
		}
	}

	/**
	 * Count down the answer time by the given milliseconds.
	 */
	public void setViewMode(int millis) {
		// The answer countdown. For example, a time of 2500 minus 600 gives 1900, which crosses
		// 2000; if the active user has no answer yet, the warning sound plays. A single step from
		// 2100 to 900 crosses both marks but plays the warning once. The time is floored at 0.
		if(stateMachine == null) return; // event is received before game init
		// Update question counter
		if(stateMachine.getState() == TrStateMachine.State.answering) {
			int oldTime = stateMachine.getTime();
			int time = oldTime - millis;
			// check time for warning
			if(((oldTime > 2000
					&& time <= 2000)
				|| (oldTime > 1000
					&& time <= 1000))
				&& isPlayerActive()) { // current player sits at the table
			TrPlayer player = (TrPlayer)request.getPlayers().get(gameIndex);
				PlayerAnswer pa = stateMachine.getPlayerAnswer(player.getId());
				if(pa == null) ((Playable) ClientMain.imageCache.get(Assets.SOUND_TIME_WARNING)).play();
			}
			if(time <= 0) time = 0; 
			stateMachine.setTime(time);
			questionView.setTimeLeft(time);
		}
	}

	// Acts only while the machine is answering. A seated active player's answer is applied, sent
	// with their index and shown, with the skipped sound for answer -1. A seated but inactive
	// player's answer is dropped. A spectator's answer is queued and sent with index -1 if joining
	// is allowed and no answer is queued yet.
	public void submit(PlayerAnswer pa) {
		if(stateMachine.getState() == TrStateMachine.State.answering) { // thinking
			if(this.gameIndex >= 0) {
				if(isPlayerActive()) { // player sits at the table
					stateMachine.doAnswer(pa);
					gameController.doGameEvent(gameIndex, pa);
					questionView.setStateMachine((TrStateMachine)stateMachine.clone());
					if(pa.getAnswer() != -1) ((Playable) ClientMain.imageCache.get(Assets.SOUND_ANSWERED)).play();
					else ((Playable) ClientMain.imageCache.get(Assets.SOUND_SKIPPED)).play();
				}
			}
			else if(stateMachine.isNewPlayerMayJoin() && pendingAnswer == null) { // lurker answers
				pendingAnswer = pa;
				gameController.doGameEvent(-1, pa);
			}
		}
	}

	// The first test is true for any gameIndex of 0 or more, so seated users never get true.
	// Others get true only when a machine exists, joining is allowed, no answer is queued, and the
	// state is neither init nor finished.
	public boolean canAnswer() {
		if((this.gameIndex >= 0 && !isPlayerActive())
			|| isPlayerActive()) return false; // already registered
		if(stateMachine != null && stateMachine.isNewPlayerMayJoin() && pendingAnswer == null
				&& stateMachine.getState() != TrStateMachine.State.init
				&& stateMachine.getState() != TrStateMachine.State.finished) { // answer before registration
			return true;
		}
		return false;
	}
	
	/**
	 * Get current request.
	 */
	public Request getRequest() {
		// Null until newGameData has run.
		return request;
	}

	/**
	 * Set player result.
	 */
	public void playerResult(IGameController gameController, int playerIndex, int x, double y, int z, boolean isStopped, boolean hasFinished) {
	}

	/**
	 * Update or add a player.
	 */
	public void playerUpdated(IGameController gameController, int playerIndex, Player player_) {
		if(this.gameController == null) return;

		TrPlayer player = (TrPlayer)player_;
		// An index inside the list is an update: the new object replaces the old one but keeps its
		// time, reconnect time and state.
		if(playerIndex < request.getPlayers().size()) {
			TrPlayer oldPlayer = (TrPlayer)request.getPlayers().get(playerIndex);
    		// Store UI data
    		request.getPlayers().set(playerIndex, player);
    		player.setTime(oldPlayer.getTime());
    		player.setReconnectTime(oldPlayer.getReconnectTime());
    		player.setState(oldPlayer.getState());
    		PlayerRow playerRow = new PlayerRow(player, stateMachine.getPlayer(player.getId()));
    		playerStatusPanel.updateOrInsert(playerRow);
		}
		else {
			// An index past the end is a new player, appended to both the request and the machine.
			request.addPlayer(player);
			stateMachine.addPlayer(player);
			if(player.getId() == ClientMain.userData.getId()) {
				// A queued answer is only applied locally here, because submit already sent it
				// with index -1; it is dropped unless the question is still being answered.
				if(pendingAnswer != null && stateMachine.getState() == TrStateMachine.State.answering) {
					stateMachine.doAnswer(pendingAnswer);
					pendingAnswer = null;
				}
				ClientMain.broadcastMessage(Resources.getString(Assets.MSG_JOINED_TABLE));
				if(state == IGameController.State.started) ((Playable) ClientMain.imageCache.get(Assets.SOUND_GAME_START)).play();
			} else ClientMain.broadcastMessage(Resources.getString(Assets.MSG_PLAYER_JOINED, new Object[]{player.getNickname()}));
			// applyGameState recomputes gameIndex, so a user who just joined becomes active for
			// buttons and events.
			questionView.setStateMachine((TrStateMachine)stateMachine.clone());
			scorePanel.showRequest(request, stateMachine);
			applyGameState(state);
			refreshPlayers();
		}
	}

	/**
	 * Receive new game data.
	 */
	public void newGameData(IGameController gameController, StateMachine stateMachine, Request request, IGameController.State newState) {
		if(this.gameController == null) return;

		// Replaces the request and machine wholesale and clears any queued answer. The start sound
		// plays only when the user is active in a started game.
		this.request = (TrRequest)request;
		this.stateMachine = (TrStateMachine)stateMachine;
		questionView.setStateMachine((TrStateMachine)((TrStateMachine)stateMachine).clone());
		scorePanel.showRequest(this.request, (TrStateMachine)stateMachine);
		pendingAnswer = null;
		applyGameState(newState);
		refreshPlayers();
		if(isPlayerActive() && newState == IGameController.State.started) ((Playable) ClientMain.imageCache.get(Assets.SOUND_GAME_START)).play();
	}
	
}
