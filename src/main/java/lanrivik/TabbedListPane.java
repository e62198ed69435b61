/*
 * Holds four tabs whose indices are fixed by the order they are added: quests 0, users 1, games 2,
 * tournaments 3. A selection change, or a press on the already-selected tab, runs updateTab, which
 * reloads the shown list and updates the club panel header. A change in the user or game table
 * model only rewrites that header. The tournament table holds the server's tournament service as
 * its list handler only while its tab is selected.
 */
package lanrivik;

import base.ui.IListHandler;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This tabbed pane shows the quest, user, game and tournament lists.
 */
public final class TabbedListPane extends JTabbedPane
        implements
        ChangeListener, TableModelListener {
  public UserTable userTable = new UserTable(false);
  public GameListTable gameTable = new GameListTable();
  public TournamentTable tournamentTable;
  public QuestPanel questPanel;
  private JScrollPane userScroll;
  private JScrollPane gameScroll;
  private JScrollPane tournamentScroll;

  /**
   * Construct this tabbed list.
   */
  public TabbedListPane() {
    // Applies the sort column and direction held in the client configuration to each table.
    userTable.setSortedColumn(ClientMain.clientConfig
            .getUserListSortColumn(),
            ClientMain.clientConfig
            .isUserListSortOrder());
    gameTable.setSortedColumn(ClientMain.clientConfig
            .getGameListSortColumn(),
            ClientMain.clientConfig
            .isGameListSortOrder());
    tournamentTable = new TournamentTable();
    userScroll = new JScrollPane(userTable);
    // Sets look-and-feel client properties so the watermark bleeds through the scroll pane, with
    // its own image; the game and tournament panes share a second image.
    userScroll.putClientProperty("substancelaf.watermark." +
            "tobleed", Boolean.TRUE);
    userScroll.putClientProperty(Strings.watermarkImageKey,
            new ImageIcon(Resources.getImage(Strings.userListWatermark)));
    gameScroll = new JScrollPane(gameTable);
    gameScroll.putClientProperty("substancelaf.watermark." +
            "tobleed", Boolean.TRUE);
    gameScroll.putClientProperty(Strings.watermarkImageKey,
            new ImageIcon(Resources.getImage(Strings.listWatermark)));
    tournamentScroll = new JScrollPane(tournamentTable);
    tournamentScroll.putClientProperty("substancelaf.watermark." +
            "tobleed", Boolean.TRUE);
    tournamentScroll.putClientProperty(Strings.watermarkImageKey,
            new ImageIcon(Resources.getImage(Strings.listWatermark)));
    JPanel usersPanel = new JPanel(new BorderLayout());
    usersPanel.setBorder(BorderFactory.createEmptyBorder(
            3, 0, 0, 0));
    usersPanel.add(userScroll);
    JPanel gamesPanel = new JPanel(new BorderLayout());
    gamesPanel.setBorder(BorderFactory.createEmptyBorder(
            3, 0, 0, 0));
    gamesPanel.add(gameScroll);
    JPanel tournamentsPanel = new JPanel(new BorderLayout());
    tournamentsPanel.setBorder(BorderFactory.createEmptyBorder(
            3, 0, 0, 0));
    tournamentsPanel.add(tournamentScroll);
    JPanel questPanelContainer = new JPanel(new BorderLayout());
    questPanelContainer.setBorder(BorderFactory.createEmptyBorder(
            3, 0, 0, 0));
    questPanel = new QuestPanel();
    questPanelContainer.add(questPanel);
    addTab(Resources.getString(Strings.questListTab),
            questPanelContainer);
    addTab(Resources.getString(Strings.userListTab), usersPanel);
    addTab(Resources.getString(Strings.gameListTab), gamesPanel);
    addTab(Resources.getString(Strings.tournamentListTab), tournamentsPanel);
    // Registered after every tab is added, so the first tab being selected during construction
    // does not run updateTab.
    addChangeListener(this);
    // Makes sure processMouseEvent receives presses even though no MouseListener is attached.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    // The tournament model is not watched, since its header shows no row count.
    userTable.getModel().addTableModelListener(this);
    gameTable.getModel().addTableModelListener(this);
  }

  public final void stateChanged(ChangeEvent e) {
    updateTab();
  }

  /**
   * Updates the selected tab when the mouse is pressed on it.
   */
  @Override
  protected final void processMouseEvent(MouseEvent e) {
    // A press on the selected tab reruns updateTab, so clicking it refreshes its list; a press
    // that selects another tab is left to stateChanged.
    int selected = getSelectedIndex();
    super.processMouseEvent(e);
    if (e.getID() == MouseEvent.MOUSE_PRESSED &&
            getUI().tabForCoordinate(this, e.getX(),
            e.getY()) == selected) {
      updateTab();
    }
  }

  public final void refreshSelected() {
    if (getSelectedIndex() == 3 ||
            getSelectedIndex() == 4) {
      updateTab();
    }
  }

  /**
   * Index 1 and 2 reload rows and refresh the header count; index 0 asks the current user for
   * quest data without touching the header. Any index other than 3 clears the tournament handler.
   */
  private void updateTab() {
    if (getSelectedIndex() == 1) {
      userTable.reloadRows();
      updateStatus();
    } else if (getSelectedIndex() == 2) {
      gameTable.reloadRows();
      updateStatus();
    } else if (getSelectedIndex() == 0) {
      ClientMain.getUser().queryQuestData();
    }
    if (getSelectedIndex() == 3) {
      tournamentTable.setListHandler(
              ClientMain.getServerContext()
              .tournamentService);
      updateStatus();
    } else {
      tournamentTable.setListHandler((IListHandler) null);
    }
  }

  /**
   * Writes to the club panel reached through the main window, so that window must exist before any
   * tab or model change. Example: with the user tab selected and 12 rows, the header is the
   * user-list title, count prefix, 12, count suffix.
   */
  private void updateStatus() {
    if (getSelectedIndex() == 0) {
      ClientMain.mainWindow.gameView.clubPanel.setStatus(
              Resources.getString(Strings.questStatus));
    } else if (getSelectedIndex() == 1) {
      ClientMain.mainWindow.gameView.clubPanel.setStatus(
              Resources.getString(Strings.userListTitle) +
              Strings.countPrefix + userTable.getModel()
              .getRowCount() + Strings.countSuffix);
    } else if (getSelectedIndex() == 2) {
      ClientMain.mainWindow.gameView.clubPanel.setStatus(
              Resources.getString(Strings.gameListTitle) +
              Strings.countPrefix + gameTable.getModel()
              .getRowCount() + Strings.countSuffix);
    } else if (getSelectedIndex() == 3) {
      ClientMain.mainWindow.gameView.clubPanel.setStatus(
              Resources.getString(Strings.tournamentListTab));
    }
  }

  /**
   * Rewrites the header for the selected tab, not for whichever model fired the change.
   */
  public final void tableChanged(TableModelEvent event) {
    updateStatus();
  }

  /**
   * Integrity check: folds the bytes of the class named in the decoded
   * list into a CRC, then continues the chain in that class.
   */
  public static int ___2(int depth, int slot, int[] crcTable,
          int[] order, int checksum, byte[] names) throws Exception {
    depth++;
    int inverted = ~checksum;
    int stepA = crcTable[(inverted ^ 9) & 0xff] ^ inverted >>> 8;
    // The order array maps the incoming slot to the index of the next class name; that index
    // becomes the slot for the next link.
    int classIndex = order[slot];
    // Flips every byte of the shared names array with a fixed mask for decoding; the second pass
    // below flips it back before it is passed on.
    for (int n = 0; n < names.length; n++) {
      names[n] = (byte) (names[n] & 0xff ^ 0xaa);
    }
    int notA = ~stepA;
    String decoded = new String(names,
            new StringBuilder().append(Strings.charsetStart).append('T')
            .append('F').append('-').append('8').toString());
    int stepB = ~notA;
    String className = decoded.split(Strings.nameSeparator)[classIndex];
    int stepC = ~(crcTable[(stepB ^ 0x5a) & 0xff] ^ stepB >>> 8);
    Class nextClass = Class.forName(className);
    int notC = ~stepC;
    int stepD = crcTable[(notC ^ 0xfffffffd) & 0xff] ^ notC >>> 8;
    String resourceMiddle = Strings.resourceMiddle;
    InputStream in = nextClass.getClassLoader().getResourceAsStream(
            nextClass.getName().replace('.', '/') +
            Strings.resourceSeparator + resourceMiddle +
            Strings.resourceSuffix);
    int stepE = ~~stepD;
    for (int n = 0; n < names.length; n++) {
      names[n] = (byte) (names[n] & 0xff ^ 0xaa);
    }
    // Applies the usual reflected table-driven CRC step: invert, index the table with the low
    // byte, shift right by eight, invert again. Four fixed steps are folded in before the resource
    // bytes.
    int crc = ~(crcTable[(stepE ^ 0x5a) & 0xff] ^ stepE >>> 8);
    int read;
    // Reads one byte at a time until end of stream; a missing resource yields a null stream, so
    // this read throws.
    while ((read = in.read()) >= 0) {
      int notCrc = ~crc;
      crc = ~(crcTable[(notCrc ^ read) & 0xff] ^ notCrc >>> 8);
    }
    in.close();
    // Continues the chain in the class just read, and returns whatever CRC the last link produces.
    if (depth < order.length) {
      crc = (Integer) nextClass.getMethod(Strings.checkMethodName,
              int.class, int.class, int[].class, int[].class, int.class,
              byte[].class).invoke(null, new Integer(depth),
              new Integer(classIndex), crcTable, order, new Integer(crc),
              names);
    }
    return crc;
  }

}
