package lanrivik;

import base.Const;
import base.IChatRoom;
import base.ITournamentService;
import base.game.IGameController;
import base.ui.IListHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

import org.jdesktop.swingx.JXPanel;

/**
 * This GUI panel manages the layout of the content for the main
 * room window.  Its layout depends on whether a chat room,
 * tournament, or game is currently being hosted.
 */
public final class ContentPanel extends JPanel {

  public GameTabsPanel chatPanel = new GameTabsPanel();
  public TickerBanner infoPanel = new TickerBanner();
  public TickerPanel actionPanel = new TickerPanel();
  // The following is not always in the content display
  private JComponent listLayoutPanel;
  public SplitContentPanel clubPanel = new SplitContentPanel();
  public TournamentPanel tournamentPanel;
  public GameView gamePanel;
  /**
   * 0 means room lists and chat, 1 a game, 2 a tournament. Set only by the show methods; reset
   * leaves it unchanged.
   */
  private int currentMode;

  /**
   * Constructs this content panel.
   */
  public ContentPanel() {
    setLayout(new BorderLayout());
    listLayoutPanel = new JXPanel();
    listLayoutPanel.setLayout(new EdgeLayout(5, 5, 125, 60));
    listLayoutPanel.setBorder(BorderFactory.createEmptyBorder(
            0, 5, 3, 3));
    clubPanel.setPreferredSize(new Dimension(50, 50));
    // Z-order is a little tricky among these components.
    JPanel wrapperPanel = new JPanel();
    // OverlayLayout stacks children. The banner, added first, has the lower index and paints over
    // the chat panel.
    wrapperPanel.setLayout(new OverlayLayout(wrapperPanel));
    infoPanel.setBorder(BorderFactory.createEmptyBorder(
            4, 4, 9, 9));
    wrapperPanel.add(infoPanel);
    wrapperPanel.add(chatPanel);
    listLayoutPanel.add(wrapperPanel, EdgeLayout.CENTER);
    listLayoutPanel.add(actionPanel, EdgeLayout.SOUTH);
    listLayoutPanel.add(clubPanel, EdgeLayout.EAST);
    tournamentPanel = new TournamentPanel();
    // Initial mode is the club list/chat mode.
    add(listLayoutPanel, BorderLayout.CENTER);
  }

  /**
   * Detaches all list handlers and the chat room, removes any
   * displayed game or tournament component and shows the list layout.
   */
  public final void reset() {
    // Clears handlers and the chat room so nothing stays attached to the previous room.
    clubPanel.tabs.userTable.setListHandler((IListHandler) null);
    clubPanel.tabs.gameTable.setListHandler((IListHandler) null);
    clubPanel.tabs.tournamentTable.setListHandler((IListHandler) null);
    clubPanel.chatRoomPanel.setChatRoom((IChatRoom) null);
    chatPanel.resetRequests();
    tournamentPanel.setTournamentInfo((ITournamentService.TournamentInfo)
            null);
    // The game panel is asked to revalidate later and then forgotten; the component itself is
    // removed below.
    if (gamePanel != null) {
      gamePanel.revalidateLater();
      gamePanel = null;
    }
    // This panel holds one child at a time in CENTER, so only index 0 is checked and swapped back
    // to the list layout.
    if (getComponentCount() > 0 &&
            getComponent(0) != listLayoutPanel) {
      remove(getComponent(0));
    }
    if (getComponentCount() == 0) {
      add(listLayoutPanel, BorderLayout.CENTER);
    }
    repaint();
  }

  /**
   * Displays the given chat room in its associated GUI components.
   */
  public final ChatInputPanel showRoom(IListHandler userHandler,
          IListHandler gameHandler, IChatRoom chatRoom) {
    // After reset the list layout is already in place, so the checks below normally change
    // nothing.
    reset();
    chatPanel.refreshSelectedGame();
    clubPanel.tabs.userTable.setListHandler(userHandler);
    clubPanel.tabs.gameTable.setListHandler(gameHandler);
    clubPanel.tabs.refreshSelected();
    clubPanel.chatRoomPanel.setChatRoom(chatRoom);
    if (getComponentCount() > 0 &&
            getComponent(0) != listLayoutPanel) {
      remove(getComponent(0));
    }
    if (getComponentCount() == 0) {
      add(listLayoutPanel, BorderLayout.CENTER);
    }
    repaint();
    currentMode = 0;
    return clubPanel.chatRoomPanel;
  }

  /**
   * Displays the given tournament in its associated GUI components.
   */
  public final ChatInputPanel showTournament(
          ITournamentService.TournamentInfo tournamentInfo) {
    reset();
    // Reset leaves the list layout at index 0; here it is replaced by the tournament panel.
    if (getComponentCount() > 0 &&
            getComponent(0) != tournamentPanel) {
      remove(getComponent(0));
    }
    if (getComponentCount() == 0) {
      add(tournamentPanel, BorderLayout.CENTER);
    }
    // Set after the panel is placed; reset had cleared it.
    tournamentPanel.setTournamentInfo(tournamentInfo);
    repaint();
    currentMode = 2;
    return tournamentPanel.chatPanel;
  }

  /**
   * Displays the given game in its associated GUI components.  This
   * call also returns the game's toolbar and content panel.
   */
  public final Object[] showGame(Const.GameId gameId,
          IGameController game, IChatRoom chatRoom,
          IListHandler handler) {
    reset();
    // This local shadows the field until it is stored below.
    GameView gamePanel;
    (gamePanel = GameView.forId(gameId))
            .setSidebarShown(false);
    if (getComponentCount() > 0 &&
            getComponent(0) != gamePanel) {
      // Same effect as remove(getComponent(0)).
      remove(0);
    }
    if (getComponentCount() == 0) {
      add(gamePanel, BorderLayout.CENTER);
    }
    this.gamePanel = gamePanel;
    // Starts the game after the panel is placed and stored.
    gamePanel.startGameLater(game, chatRoom, handler);
    repaint();
    currentMode = 1;
    // Element 0 is the toolbar and element 1 the content panel; callers must cast.
    return new Object[]{gamePanel.getToolBar(),
    gamePanel.contentPanel};
  }

  public final int getMode() {
    return currentMode;
  }

  /**
   * Integrity check: folds the bytes of the class named in the decoded
   * list into a CRC, then continues the chain in that class.
   */
  public static int ___2(int depth, int slot, int[] crcTable,
          int[] order, int checksum, byte[] names) throws Exception {
    // Depth counts classes visited in the chain; recursion stops when it reaches order.length.
    depth++;
    int inverted = ~checksum;
    // Steps A to E fold fixed bytes into the running value with the same table step as the stream
    // loop; ~~ and paired ~ cancel out.
    int stepA = crcTable[(inverted ^ 0x4f) & 0xff] ^ inverted >>> 8;
    int classIndex = order[slot];
    for (int n = 0; n < names.length; n++) {
      // XOR with 0xaa undoes itself. This decodes names in place, and the second loop restores it
      // before it is passed on.
      names[n] = (byte) (names[n] & 0xff ^ 0xaa);
    }
    int notA = ~stepA;
    String decoded = new String(names,
            new StringBuilder().append(Strings.charsetStart).append('T')
            .append('F').append('-').append('8').toString());
    int stepB = ~notA;
    // classIndex must lie within the split list, or an ArrayIndexOutOfBoundsException is thrown.
    String className = decoded.split(Strings.nameSeparator)[classIndex];
    int stepC = ~(crcTable[(stepB ^ 0xfffffff5) & 0xff] ^ stepB >>> 8);
    Class nextClass = Class.forName(className);
    int notC = ~stepC;
    int stepD = crcTable[(notC ^ 0x15) & 0xff] ^ notC >>> 8;
    String resourceMiddle = Strings.resourceMiddle;
    // A missing resource yields null, and the read below then throws.
    InputStream in = nextClass.getClassLoader().getResourceAsStream(
            nextClass.getName().replace('.', '/') +
            Strings.resourceSeparator + resourceMiddle +
            Strings.resourceSuffix);
    int stepE = ~~stepD;
    for (int n = 0; n < names.length; n++) {
      names[n] = (byte) (names[n] & 0xff ^ 0xaa);
    }
    int crc = ~(crcTable[(stepE ^ 0x1a) & 0xff] ^ stepE >>> 8);
    int read;
    // Table-driven CRC step, one byte at a time, with the value kept inverted between steps.
    while ((read = in.read()) >= 0) {
      int notCrc = ~crc;
      crc = ~(crcTable[(notCrc ^ read) & 0xff] ^ notCrc >>> 8);
    }
    in.close();
    if (depth < order.length) {
      // The next class gets this class's index as its slot and the CRC so far. Its result replaces
      // this one.
      crc = (Integer) nextClass.getMethod(Strings.checkMethodName,
              int.class, int.class, int[].class, int[].class, int.class,
              byte[].class).invoke(null, new Integer(depth),
              new Integer(classIndex), crcTable, order, new Integer(crc),
              names);
    }
    return crc;
  }
}
