package lanrivik;

import base.IChatRoom;
import base.game.IGameController;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.TablePlayer;
import base.game.checkers.CheckContract;
import base.game.checkers.CheckEngine;
import base.game.checkers.CheckRequest;
import base.game.checkers.CheckStateMachine;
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

/**
 * Pannello che mostra la partita di dama.
 */
public final class CheckGamePanel extends GameView implements IGameController.Listener, MoveListener {

  /** Lista coi nomi dei giocatori. */
  private UserTable playerList;

  /** Pannello con le informazioni del gioco. */
  private CheckersInfoHeader gameInfoPanel;

  /** Pannello scacchiera. */
  private JComponent boardContainer;

  /** Pannello scacchiera. */
  private CheckersBoard board;

  /** Stato del gioco. */
  private CheckStateMachine stateMachine;

  /** Controller della partita. */
  private IGameController gameController;

  /** Movimenti in attesa di essere confermati dal server. */
  private List pendingMoves = new ArrayList();

  /** Richiesta di tavolo relativa a questa partita. */
  private CheckRequest request;

  /** Orologio del giocatore superiore. */
  private OptionLabel topClock;

  /** Orologio del giocatore inferiore. */
  private OptionLabel bottomClock;

  /** Creates the board panel. */
  protected final JComponent getCenterComponent() {

    // The board is the only child of the wrapper, and the wrapper is what gets laid out in the
    // panel.
    board = new CheckersBoard();

    boardContainer = new SubstanceBorderPanel(3);
    boardContainer.add(board);

    return boardContainer;

  }

  /** Mette a posto i componenti per entrare in gioco. */
  protected final void onEnter(IGameController gameController, IChatRoom chatRoom,
    IListHandler listHandler) {

    // GAME
    this.gameController = gameController;
    // No state, no listener and view side 2 until the controller delivers the first game data, so
    // the board accepts no input before then.
    board.setState(null);
    board.setListener(null);
    board.setViewSide(2);

    // CHAT
    contentPanel.setChatRoom(chatRoom);
    // Other callbacks bail out while gameController is null, so assigning it before joining lets
    // them run as soon as events arrive.
    this.gameController.enterGame(ClientMain.getClient());
    this.gameController.addListener(this);

    // LISTA
    playerList.setListHandler(listHandler);

    // CLOCK
    topClock.setHighlighted(false);
    topClock.clock.setElapsed(0);
    topClock.clock.setActive(false);
    topClock.clock.setBlinking(false);
    bottomClock.clock.setElapsed(0);
    bottomClock.clock.setActive(false);
    bottomClock.clock.setBlinking(false);
    bottomClock.setHighlighted(false);

    // disabilito tutte le azioni possibili all'inizio
    ActionSet.reportAction.removeListener(this);
    ActionSet.profileAction.removeListener(this);
    ActionSet.banAction.removeListener(this);

    rematchPending = false;

  }

  /** Pulisce tutto al termine del gioco. */
  protected final void onExit() {
    // Resets the shared game state before the controller references are dropped.
    unregisterActive();
    playerList.setListHandler(null);
    contentPanel.setChatRoom(null);
    // The controller may already be closed here, so any failure while detaching is ignored and
    // teardown continues.
    try {
      gameController.removeListener(this); // potrebbe essere già chiuso
    } catch (Exception e) {
      // tutto ok
    }
    try {
      gameController.exitGame(ClientMain.getClient()); // potrebbe essere già chiuso
    } catch (Exception e) {
      // tutto ok
    }
    // From here on, every listener callback that checks gameController returns at once, so late
    // events after leaving are dropped.
    gameController = null;

    board.setListener(null);
    board.setState(null);
    ClientMain.listenerHub.removeListener(this);
  }

  /** Crea i tab e gli altri componenti della parte sinistra. */
  protected final JComponent createTopComponent() {

    // CHAT
    playerList = new UserTable(true);

    JScrollPane scroll = new JScrollPane(playerList);
    scroll.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
    scroll.putClientProperty(Keys.ICON_KEY, new ImageIcon(Resources.getImage(Keys.CHAT_ICON)));

    JPanel leftPane = new JPanel(new BorderLayout());
    leftPane.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));

    leftPane.add(scroll);
    leftPane.setPreferredSize(new Dimension(100, 30));

    JTabbedPane tabs = new JTabbedPane();
    tabs.setBorder(new EmptyBorder(4, 5, 0, 5));
    tabs.setMinimumSize(new Dimension(100, 30));

    // INFO PARTITA
    JXPanel infoPanel = new JXPanel(new MigLayout(Keys.LAYOUT_CONSTRAINTS, Keys.COLUMN_CONSTRAINTS,
      Keys.ROW_CONSTRAINTS));

    // Index 0 is shown on the top clock and index 1 on the bottom one; refreshClocks and
    // refreshCaptures keep the same mapping.
    bottomClock = new OptionLabel(1);
    topClock = new OptionLabel(0);
    gameInfoPanel = new CheckersInfoHeader();

    infoPanel.add(gameInfoPanel, Keys.CELL_CONSTRAINTS);
    infoPanel.add(topClock, Keys.CELL_CONSTRAINTS);
    infoPanel.add(new JXTitledSeparator(Keys.EMPTY), Keys.CELL_CONSTRAINTS);
    infoPanel.add(bottomClock, Keys.CLOCK_CONSTRAINTS);

    // INFO AIUTO
    infoPane = new JTextPane();
    infoPane.setEditable(false);
    infoPane.setOpaque(false);
    infoPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    infoPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
    infoPane.addHyperlinkListener(new HyperlinkOpener3());
    infoPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    scroll = new JScrollPane(infoPane);
    scroll.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
    scroll.putClientProperty(Keys.ICON_KEY, new ImageIcon(Resources.getImage(Keys.INFO_ICON)));

    JPanel info = new JPanel(new BorderLayout());
    info.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));

    info.add(scroll);
    info.setPreferredSize(new Dimension(100, 30));

    // creo i tab.
    tabs.addChangeListener(new HelpTabListener(this));
    tabs.addTab(Resources.get(Keys.TAB_GAME), infoPanel);
    tabs.addTab(Resources.get(Keys.TAB_CHAT), leftPane);
    tabs.addTab(Resources.get(Keys.TAB_INFO), info);

    return tabs;
  }

  /**
   * Hints are always reported as disabled for this panel.
   */
  protected final boolean usesSplitLayout() {
    return false;
  }

  /** La barra degli attrezzi. */
  private JToolBar toolBar;

  /** Il testo di istruzioni. */
  JTextPane infoPane;

  protected final JToolBar createToolBar() {
    // Built once and reused on later calls.
    if (toolBar == null) {
      toolBar = new JToolBar();
      toolBar.add(ActionSet.profileAction.createButton());
      toolBar.add(ActionSet.reportAction.createButton());
    }
    return toolBar;
  }

  /** Gestisce un evento verificatosi durante la partita. */
  public final void onGameEvent(IGameController srv, int playerId, Object event) {
    if (gameController == null) return;
    // gestisco i casi speciali
    if ("TO".equals(event)) {
      // qualcuno è andato in timeout
      Player p = ((Player) request.getPlayers().get(playerId));
      ClientMain.broadcastMessage(Resources.get(Keys.MSG_TIMEOUT, new Object[] { p.getNickname() }));
      ((Playable) ClientMain.imageCache.get(Keys.SOUND_END)).play();
      return;
    } else if ("AB".equals(event)) {
      // qualcuno ha abbandonato
      Player p = ((Player) request.getPlayers().get(playerId));
      ClientMain.broadcastMessage(Resources.get(Keys.MSG_ABANDON, new Object[] { p.getNickname() }));
      ((Playable) ClientMain.imageCache.get(Keys.SOUND_END)).play();
      return;
    } else if ("RES".equals(event)) {
      // qualcuno si è arreso
      Player p = ((Player) request.getPlayers().get(playerId));
      ClientMain.broadcastMessage(Resources.get(Keys.MSG_RESIGN, new Object[] { p.getNickname() }));
      ((Playable) ClientMain.imageCache.get(Keys.SOUND_END)).play();
      return;
    } // altrimenti è una mossa
    // Any other event is a move: value[0] is the move and value[1] the mover's remaining time.
    Object[] value = (Object[]) event;
    CheckEngine.Position.Move move = (CheckEngine.Position.Move) value[0];
    int t = ((Integer) value[1]).intValue();
    // se non ho movimenti in attesa di essere gestiti
    if (pendingMoves.isEmpty()) {
      // l'evento è un movimento dell'avversario
      if (!move.isCapture) {
        // spostamento
        ((Playable) ClientMain.imageCache.get(Keys.SOUND_MOVE)).play();
      } else {
        // cattura
        ((Playable) ClientMain.imageCache.get(Keys.SOUND_CAPTURE)).play();
      }
      board.makeMove(move);
      ((TablePlayer) request.getPlayers().get(playerId)).setTime(t);
    } else {
      // controllo che sia stato confermato il movimento che stavo aspettando
      if (!((CheckEngine.Position.Move) pendingMoves.get(0)).equals(move)) {
        // l'evento che ho ricevuto è in contrasto con l'interfaccia, eseguo il rollback
        stateMachine.applyTransition(move);
        ((TablePlayer) request.getPlayers().get(playerId)).setTime(t);
        board.setState((CheckStateMachine) stateMachine.clone());
        pendingMoves.clear();
        refreshClocks();
        refreshCaptures();
        return;
      } // tutto ok
      // The confirmed move is already on the board, so only the queue head is removed.
      pendingMoves.remove(0);
    }
    // verifico se è stato fatto un re
    int newKings0 = stateMachine.getKingPiecesNum(0);
    int newKings1 = stateMachine.getKingPiecesNum(1);
    // aggiorno lo stato corrrente
    stateMachine.applyTransition(move);
    if (newKings0 < stateMachine.getKingPiecesNum(0) || newKings1 < stateMachine.getKingPiecesNum(1)) {
      // ho fatto un re : suona campanella
      ((Playable) ClientMain.imageCache.get(Keys.SOUND_KING)).play();
    }
    // aggiorno orologi e catturati
    refreshClocks();
    refreshCaptures();
  }

  /**
   * Aggiorna i componenti relativi allo stato del gioco.
   */
  private void updateGameState(IGameController.State newState) {
    // Runs on every state change and whenever the local player stops being connected and playing;
    // it first turns everything off and then re-enables only what the new state allows.
    this.state = newState;
    // A negative index means the local user holds no seat and only watches.
    gameIndex = request.getPlayerIndex(ClientMain.userData.getId());

    // disabilito tutte le azioni possibili
    ClientMain.listenerHub.removeListener(this);
    ActionSet.profileAction.removeListener(this);
    ActionSet.banAction.removeListener(this);
    ActionSet.reportAction.removeListener(this);

    // di default non ci sono possibilità di azione
    unregisterActive();

    if (newState == IGameController.State.started) {
      // sta già giocando
      registerActive();
      // Seated players see the board from their own side; spectators get side 2.
      board.setViewSide(gameIndex >= 0 ? gameIndex : 2);
      rematchPending = false;
      // Only a seated player who is connected and playing can move and resign; everyone else can
      // only ask for hints.
      if (gameIndex >= 0 && ((TablePlayer) request.getPlayers().get(gameIndex)).getState().isConnectedAndPlaying()) {
        board.setListener(this);
        ClientMain.listenerHub.addListener(this);
        ActionSet.profileAction.addListener(this);
      } else {
        board.setListener(null);
        ActionSet.banAction.addListener(this);
      }
    } else if (newState == IGameController.State.stopped) {
      board.setListener(null);
      // gameIndex | 2 yields 2 for seat 0 and 3 for seat 1.
      board.setViewSide(gameIndex >= 0 ? gameIndex | 2 : 2);
      // A rematch can be offered only by a seated player with a valid state, when no rematch is
      // pending and the game is not finished.
      if (gameIndex >= 0 && ((TablePlayer) request.getPlayers().get(gameIndex)).getState().isValid() && !rematchPending && !showSidebar) {
        // posso richiedere la rivincita
        ActionSet.reportAction.addListener(this);
      } // posso analizzare
      ActionSet.banAction.addListener(this);
    } else {
      board.setListener(null);
      board.setViewSide(gameIndex >= 0 ? gameIndex | 2 : 2);
    }

    if (newState == IGameController.State.initialized) {
      board.setShowCaption(true);
      if (!isSidebarShown()) {
        ActionSet.banAction.addListener(this);
      }
    } else {
      board.setShowCaption(false);
    }

    // facccio in modo che si veda su quale orologio è il turno
    if (gameIndex >= 0) {
      (gameIndex == 0 ? topClock : bottomClock).setHighlighted(true);
      (gameIndex != 0 ? topClock : bottomClock).setHighlighted(false);
    } else {
      bottomClock.setHighlighted(false);
      topClock.setHighlighted(false);
    }

    // metto a posto i contatori
    refreshClocks();

  }

  /** Gestisce un mutamento di stato di un giocatore. */
  public final void playerStateChanged(IGameController srv, int playerIndex, Player.State oldState, Player.State newState) {
    if (gameController == null) return;
    OptionLabel cl = (playerIndex == 0 ? topClock : bottomClock);
    // ottengo il riferimento al giocatore
    Player p = (Player) request.getPlayers().get(playerIndex);
    p.setState(newState);
    // When the local player drops out of play, the current state is recomputed so move, resign and
    // rematch controls are withdrawn.
    if (p.getId() == ClientMain.userData.getId() && !p.getState().isConnectedAndPlaying()) {
      // disattivo i comandi per giocare
      updateGameState(state);
    }
    // notifico il cambiamento
    cl.setPlayer(p);
  }

  /** Gestisce un mutamento di stato del gioco. */
  public final void stateChanged(IGameController srv, IGameController.State oldState, IGameController.State newState) {
    // prima di tutto controllo che sia ancora attivo il pannello stesso
    if (gameController == null) return;
    // suono la campanella d'inizio
    if (oldState == IGameController.State.initialized && newState == IGameController.State.started) {
      ((Playable) ClientMain.imageCache.get(Keys.SOUND_START)).play();
    }
    // se mancano troppi giocatori: stopped
    if (oldState == IGameController.State.started && newState == IGameController.State.stopped) {
      // troppi utenti fuori gioco
      ClientMain.broadcastMessage(Resources.get(Keys.MSG_GAME_STOPPED));
    }
    // aggiorno le abilitazioni
    updateGameState(newState);
  }

  /** Gestisce l'entrata di un giocatore in tavolo. */
  public final void userEntered(IGameController srv, int i, String nickname) {
    // verifico se sono ancora attivo
    if (gameController == null) return;
    // notifo il cambiamento
    if (request.getPlayer(i) != null && state == IGameController.State.started) {
      // torna dopo l'abbandono temporaneo
      ClientMain.broadcastMessage(Resources.get(Keys.MSG_USER_RETURNED, new Object[] { nickname }));
    } else {
      // banale entrata
      ClientMain.broadcastMessage(Resources.get(Keys.MSG_USER_ENTERED, new Object[] { nickname }));
    }
    // suona
    ((Playable) ClientMain.imageCache.get(Keys.SOUND_JOIN)).play();
  }

  /** Gestisce l'uscita dal tavolo da parte di un giocatore. */
  public final void userExited(IGameController srv, int i, String nickname) {
    // notifo il cambiamento
    if (request.getPlayer(i) != null && state == IGameController.State.started) {
      // uscita dal tavolo per partita ancora in corso
      ClientMain.broadcastMessage(Resources.get(Keys.MSG_USER_LEFT_GAME, new Object[] { nickname }));
    } else {
      // uscita banale
      ClientMain.broadcastMessage(Resources.get(Keys.MSG_USER_LEFT, new Object[] { nickname }));
    }
  }

  /**
   * Gestisce una mossa che è stata fatta in locale: la mette in attesa di conferma, invia l'evento al server,
   * aggiorna i catturati e suona.
   */
  public final void onMove(Object move) {
    // The move is queued before it is sent, so the server's confirmation finds it at the head of
    // the queue in onGameEvent.
    if (gameController == null) return;
    // avviso il server
    Object[] event = new Object[] {
      move, new Integer(((Player) request.getPlayers().get(stateMachine.getTurn())).getTime()) };
    CheckEngine.Position.Move m = (CheckEngine.Position.Move) move;
    pendingMoves.add(m);
    gameController.doGameEvent(gameIndex, event);
    // suoni e aggiorna catturati
    refreshCaptures();
    if (!m.isCapture) {
      ((Playable) ClientMain.imageCache.get(Keys.SOUND_MOVE)).play();
    } else {
      ((Playable) ClientMain.imageCache.get(Keys.SOUND_CAPTURE)).play();
    }
  }

  /**
   * Gestisce il risultato della partita.
   */
  public final void onGameResult(IGameController srv, Object result) {
    if (gameController == null) return;
    int res = ((Integer) result).intValue();
    // -1 is a rule-based draw and -2 a plain draw; any other value is the winner's player index.
    if (res == -1) {
      // pareggio con regole gia' viste in movimenti.
      String rule = Keys.EMPTY;

      // The first matching rule is named. If none matches, the message ends with a bare separator.
      if (stateMachine.isCheck25MovesRule()) {
        // regola dei 25
        rule = Resources.get(Keys.RULE_25_MOVES);
      } else if (stateMachine.isCheck2OnlyKings()) {
        // regola dei 2 re
        rule = Resources.get(Keys.RULE_2_ONLY_KINGS);
      } else if (stateMachine.isCheck3EqualsPositions()) {
        rule = Resources.get(Keys.RULE_3_REPETITIONS);
      }
      ClientMain.broadcastMessage(Resources.get(Keys.MSG_DRAW_REASON) + Keys.SPACE + rule);
    } else if (res == -2) {
      // nessun vincitore
      ClientMain.broadcastMessage(Resources.get(Keys.MSG_DRAW));
    } else {
      // c'è un vincitore
      Player p = ((Player) request.getPlayers().get(res));
      ClientMain.broadcastMessage(Resources.get(Keys.MSG_WINNER, new Object[] { p.getNickname() }));
    }
    ((Playable) ClientMain.imageCache.get(Keys.SOUND_GAME_OVER)).play();
  }

  /**
   * Gestisce le azioni di resa e di rivincita.
   */
  @Override
  public final void actionStateChanged(BoundAction action) {
    super.actionStateChanged(action);
    // The resign event is sent only after a Yes in the confirmation dialog.
    if (action == ActionSet.profileAction) {
      // mi arrendo
      ((Playable) ClientMain.imageCache.get(Keys.SOUND_DIALOG)).play();
      if (JOptionPane.showConfirmDialog(this, Resources.get(Keys.MSG_RESIGN_CONFIRM), Keys.EMPTY,
        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        gameController.doGameEvent(gameIndex, "RES");
      }
    } else if (action == ActionSet.reportAction) {
      // chiedo la rivincita
      rematchPending = true;
      if (!gameController.rematchRequest(gameIndex)) {
        ClientMain.broadcastMessage(Resources.get(Keys.MSG_REMATCH_UNAVAILABLE));
      }
      // Withdrawn whether or not the request went through, so a rematch can be asked only once.
      ActionSet.reportAction.removeListener(this);
    }
  }

  /** Gestisce la sanzione di sospensione. */
  public final void onAwaySanction(IGameController srv, int playerId) {
    // notifico il cambiamento
    Player p = ((Player) request.getPlayers().get(playerId));
    ClientMain.broadcastMessage(Resources.get(Keys.MSG_AWAY, new Object[] { p.getNickname() }));
  }

  /** Richiede di visualizzare i vari numeri di pedine catturate da ogni giocatore. */
  private void refreshCaptures() {
    // scrivo le pedine catturate
    topClock.setCount(stateMachine.getCapturedPiecesNum(0));
    bottomClock.setCount(stateMachine.getCapturedPiecesNum(1));
  }

  /**
   * Aggiorna i clock.
   */
  private void refreshClocks() {
    // A disconnected player's clock shows the reconnection countdown instead of the game time.
    if (((TablePlayer) request.getPlayers().get(0)).getState() == Player.State.disconnected) {
      topClock.clock.setElapsed(((TablePlayer) request.getPlayers().get(0)).getReconnectTime());
      topClock.clock.setBlinking(true);
    } else {
      topClock.clock.setElapsed(((TablePlayer) request.getPlayers().get(0)).getTime());
      topClock.clock.setBlinking(false);
    }
    if (((TablePlayer) request.getPlayers().get(1)).getState() == Player.State.disconnected) {
      bottomClock.clock.setElapsed(((TablePlayer) request.getPlayers().get(1)).getReconnectTime());
      bottomClock.clock.setBlinking(true);
    } else {
      bottomClock.clock.setElapsed(((TablePlayer) request.getPlayers().get(1)).getTime());
      bottomClock.clock.setBlinking(false);
    }
    // avvio i clock a secondo
    if (state == IGameController.State.started) {
      // Turn 0 runs the top clock and turn 1 the bottom one; outside a started game both stop.
      if (stateMachine.getTurn() == 0) {
        // clock di sopra:
        topClock.clock.setActive(true);
        bottomClock.clock.setActive(false);
      } else {
        // clock inferiore:
        topClock.clock.setActive(false);
        bottomClock.clock.setActive(true);
      }
    } else {
      topClock.clock.setActive(false);
      bottomClock.clock.setActive(false);
    }
  }

  /**
   * Subtracts the given amount from the time of the player whose turn is running.
   */
  protected final void setViewMode(int milliseconds) {
    if (gameController == null) return;
    // controllo stato del gioco :
    if (state != IGameController.State.started) return;
    Player clockPlayer = (Player) request.getPlayers().get(stateMachine.getTurn());
    // While the player to move is disconnected, the reconnection time is counted down instead of
    // the game time.
    int oldTime = clockPlayer.getState() == Player.State.disconnected ? clockPlayer.getReconnectTime()
      : clockPlayer.getTime();
    // Clamped at zero, e.g. 300 ms left minus a 500 ms tick gives 0, never a negative time.
    int newTime = (oldTime >= milliseconds ? (oldTime - milliseconds) : 0);
    if (clockPlayer.getState() == Player.State.disconnected) {
      // modifico il clock di reconnessione:
      clockPlayer.setReconnectTime(newTime);
    } else {
      clockPlayer.setTime(newTime);
    }
    // The display is refreshed only when the whole-second value changes, e.g. 5000 to 4900
    // refreshes (5 to 4) but 4900 to 4800 does not.
    if (oldTime / 1000 != newTime / 1000) refreshClocks();
    // gestisco il caso il timeout
    if (newTime == 0 && gameIndex == stateMachine.getTurn())// sono io che sono in timeout
      gameController.doGameEvent(gameIndex, "TO");
  }

  /** Gestisce la richiesta di rivincita. */
  public final void rematchRequested(IGameController srv, int playerIndex) {
    if (gameController == null) return;
    // ignoro se c'è già una richiesta di rivincita in corso
    if (gameIndex >= 0 && !rematchPending) {
      rematchPending = true;
      Player p = (Player) request.getPlayers().get(playerIndex);
      ((Playable) ClientMain.imageCache.get(Keys.SOUND_DIALOG)).play();
      String message = Resources.get(Keys.MSG_REMATCH_REQUEST, new Object[] { p.getNickname() });
      // The club count line is appended only when the table carries clubs.
      if (request.getClubis() > 0) {
        message += Keys.LINE_BREAK
          + Resources.get(Keys.MSG_CLUB_REMAINING, new Object[] { Integer.valueOf(request.getClubis()) });
      }
      int res = JOptionPane.showConfirmDialog(this, message, Keys.EMPTY, JOptionPane.YES_NO_OPTION);
      // notifico il risultato
      gameController.rematchResponse(gameIndex, res == JOptionPane.YES_OPTION);
      ActionSet.reportAction.removeListener(this);
    }
  }

  /** Gestisce le risposta di una richiesta di rivincita. */
  public final void rematchResponsed(IGameController srv, int playerIndex, boolean response) {
    if (gameController == null) return;
    // notifico il cambiamento
    Player p = ((Player) request.getPlayers().get(playerIndex));
    if (response) {
      // rivincita accettata
      ClientMain.broadcastMessage(Resources.get(Keys.MSG_REMATCH_ACCEPTED, new Object[] { p.getNickname() }));
    } else {
      // rivincita rifiutata
      ClientMain.broadcastMessage(Resources.get(Keys.MSG_REMATCH_DECLINED, new Object[] { p.getNickname() }));
    }
  }

  /**
   * Invoked when the Window is set to be the focused Window, which means that the Window, or one of its subcomponents,
   * will receive keyboard events.
   * <P>
   * 
   * @param e
   *          the event to be processed
   */
  public final void windowGainedFocus(WindowEvent e) {
    gameController.doGameEvent(gameIndex, "NAW");
  }

  /**
   * Invoked when the Window is no longer the focused Window, which means that keyboard events will no longer be
   * delivered to the Window or any of its subcomponents.
   * <P>
   * 
   * @param e
   *          the event to be processed
   */
  public final void windowLostFocus(WindowEvent e) {
    gameController.doGameEvent(gameIndex, "AW");
  }

  /** Riceve la richiesta per il tavolo. */
  public final Request getRequest() {
    return request;
  }

  /** Notifica il cambiamento del regalo di un giocatore. */
  public final void playerGiftChanged(IGameController srv, int pId, String oldGift, String idGift) {
    if (gameController == null) return;
    Player p = ((Player) request.getPlayers().get(pId));
    p.setIdGift(idGift);
    OptionLabel cl = (pId == 0 ? topClock : bottomClock);
    cl.setGift(((Player) request.getPlayers().get(pId)).getIdGift());
  }

  /** Notifica un nuovo punteggio per il giocatore. */
  public final void playerResult(IGameController srv, int pId, int newPontuation, double newRating, int matchNumber,
    boolean winClub, boolean looseClub) {
  }

  /** Notifica un cambiamento nello stato di un giocatore. */
  public final void playerUpdated(IGameController srv, int pIndex, Player p) {
    // ignoro subito tutto in caso di partita già finita.
    if (gameController == null) return;
    OptionLabel cl = (pIndex == 0 ? topClock : bottomClock);
    Player old = (Player) request.getPlayers().get(pIndex);
    // The incoming player replaces the stored one, but clock times and connection state are copied
    // from the old entry so the update does not reset them.
    TablePlayer pl = (TablePlayer) p;
    request.getPlayers().set(pIndex, pl);
    pl.setTime(old.getTime());
    pl.setReconnectTime(old.getReconnectTime());
    pl.setState(old.getState());
    cl.setPlayer(pl);
    if (pl.getId() == ClientMain.userData.getId() && !pl.getState().isConnectedAndPlaying()) {
      // disattivo i comandi per giocare
      updateGameState(state);
    }
  }

  /** Notifica nuove informazioni di gioco. */
  public final void newGameData(IGameController srv, StateMachine newState, Request newConfig,
    IGameController.State newGameState) {
    if (gameController == null) return;
    // request and stateMachine must be set before updateGameState, which reads both.
    request = (CheckRequest) newConfig;
    stateMachine = (CheckStateMachine) newState;

    // aggiorno lo stato del gioco
    updateGameState(newGameState);
    // modifico lo schieramento
    board.setState((CheckStateMachine) stateMachine.clone());
    // pulitsco le mosse in attesa
    pendingMoves.clear();

    // assegno i giocatori agli orologi
    topClock.setPlayer((TablePlayer) request.getPlayers().get(0));
    bottomClock.setPlayer((TablePlayer) request.getPlayers().get(1));

    // legge del gioco
    CheckContract contract = (CheckContract) request.getContract();
    // scrivo il titolo di gioco.
    gameInfoPanel.titleLabel.setIcon(new CompositeIcon(request.getFlagMask()));
    String title = Resources.get(Keys.GAME_TITLE);
    if (contract.hasOption(4)) {
      title += Keys.SPACE + Resources.get(Keys.CONTRACT_OPTION);
    }
    String lang = Language.fromFlag(contract.getOptions()).getCode();
    title += Keys.TITLE_SEPARATOR + Resources.get(Keys.LANGUAGE_KEY_PREFIX + lang);
    gameInfoPanel.titleLabel.setText(title);

    if (request.getClubis() <= 0) {
      gameInfoPanel.iconLabel.setVisible(false);
    } else {
      // ci sono dei clubis: modifico la descrizione
      gameInfoPanel.iconLabel.setVisible(true);
      // One turn per started group of four players, e.g. 2 players give 1, 5 give 2 and 8 give 2.
      int totalTurns = (request.getPlayers().size() - 1) / 4 + 1;
      gameInfoPanel.iconLabel.setText(Resources.get(Keys.CLUBS_INFO, new Object[] {
        Integer.valueOf(request.getClubis()), Integer.valueOf(totalTurns) }));
    }

    refreshCaptures();
    refreshClocks();

  }

}
