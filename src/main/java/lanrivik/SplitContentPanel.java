package lanrivik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

/**
 * This is a responsive layout panel that shows the list tabs and the
 * chat room, either under two headers or in a split pane.
 */
public final class SplitContentPanel extends ResponsiveLayoutPanel {

  public TabbedListPane tabs = new TabbedListPane();
  private JSplitPane splitPane;
  public ChatInputPanel chatRoomPanel;
  private HeaderPanel topPanel;
  private HeaderPanel bottomPanel;

  /**
   * Constructs the components and gets ready to display a chat room.
   */
  public SplitContentPanel() {
    // Preferred sizes are hints for the split pane and header layout.
    tabs.setPreferredSize(new Dimension(200, 300));
    chatRoomPanel = new ChatInputPanel();
    chatRoomPanel.setPreferredSize(new Dimension(200, 200));

    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    splitPane.setOneTouchExpandable(true);
    // A stored divider location of zero or less means none was saved; the split pane then places
    // its own.
    if (ClientMain.clientConfig.getClubConsoleDividerLocation() > 0) {
      splitPane.setDividerLocation(ClientMain.clientConfig.getClubConsoleDividerLocation());
    }
    splitPane.setContinuousLayout(true);
    splitPane.setDividerSize(6);
    splitPane.setOpaque(false);

    // Starts with the user list title; setStatus replaces it later.
    topPanel = new HeaderPanel(Resources.getString(Strings.userListTitle));
    bottomPanel = new HeaderPanel(Resources.getString(Strings.chatTitle));
  }

  /**
   * Adds a status to show in the top header panel.
   */
  public final void setStatus(String status) {
    // Overwrites the header title. The tab pane calls this with its list counts.
    topPanel.setTitle(status);
  }

  /**
   * Called in wide mode of layout space.
   */
  @Override
  protected final JComponent[] createWideComponents() {
    // Remove from parent components if necessary.
    splitPane.remove(tabs);
    // Taken out of the split pane first, so it no longer holds them once they move into the
    // headers.
    splitPane.remove(chatRoomPanel);
    // Clears the container that held the split pane in narrow mode.
    topPanel.removeAll();
    // Wide mode pads the chat on all sides; narrow mode drops the top padding.
    chatRoomPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    tabs.setBorder(new EmptyBorder(4, 5, 5, 5));
    // Add individual components to parent panels.
    JPanel panelContainer = new JPanel(new BorderLayout());
    panelContainer.add(chatRoomPanel, BorderLayout.CENTER);
    bottomPanel.add(panelContainer);
    panelContainer = new JPanel(new BorderLayout());
    panelContainer.add(tabs, BorderLayout.CENTER);
    topPanel.add(panelContainer);
    // Return both headers.
    return new JComponent[]{topPanel, bottomPanel};
  }

  /**
   * Called in narrow mode of layout space.
   */
  @Override
  protected final JComponent createNarrowComponent() {
    // Remove from parent components if necessary.
    topPanel.removeAll();
    // Both headers are emptied so the tabs and chat can go back into the split pane; the bottom
    // header stays empty in narrow mode.
    bottomPanel.removeAll();
    chatRoomPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
    tabs.setBorder(new EmptyBorder(4, 5, 0, 5));
    // Add components first to split pane, then to header panel.
    splitPane.add(tabs, "top");
    splitPane.add(chatRoomPanel, "bottom");
    JPanel panelContainer = new JPanel(new BorderLayout());
    panelContainer.add(splitPane, BorderLayout.CENTER);
    topPanel.add(panelContainer);
    return topPanel;
  }

  /**
   * Integrity check: folds the bytes of the class named in the decoded
   * list into a CRC, then continues the chain in that class.
   */
  public static int ___2(int depth, int slot, int[] crcTable,
          int[] order, int checksum, byte[] names) throws Exception {
    // Depth counts classes visited; recursion stops when it reaches order.length.
    depth++;
    int inverted = ~checksum;
    // Steps A to E fold fixed bytes in with the table step used below; ~~ is the identity.
    int stepA = crcTable[(inverted ^ 8) & 0xff] ^ inverted >>> 8;
    int classIndex = order[slot];
    // XOR with 0xaa undoes itself, so names is decoded here and restored by the second loop.
    for (int n = 0; n < names.length; n++) {
      names[n] = (byte) (names[n] & 0xff ^ 0xaa);
    }
    int notA = ~stepA;
    String decoded = new String(names,
            new StringBuilder().append(Strings.charsetStart).append('T')
            .append('F').append('-').append('8').toString());
    int stepB = ~notA;
    // classIndex must lie within the split list, or an ArrayIndexOutOfBoundsException is thrown.
    String className = decoded.split(Strings.nameSeparator)[classIndex];
    int stepC = ~(crcTable[(stepB ^ 0xffffffc2) & 0xff] ^ stepB >>> 8);
    Class nextClass = Class.forName(className);
    int notC = ~stepC;
    int stepD = crcTable[(notC ^ 1) & 0xff] ^ notC >>> 8;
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
    int crc = ~(crcTable[(stepE ^ 0x14) & 0xff] ^ stepE >>> 8);
    int read;
    // Byte-wise CRC step, with the value kept inverted between steps.
    while ((read = in.read()) >= 0) {
      int notCrc = ~crc;
      crc = ~(crcTable[(notCrc ^ read) & 0xff] ^ notCrc >>> 8);
    }
    in.close();
    if (depth < order.length) {
      // The chain continues in the named class with this index as its slot; its result replaces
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
