package lanrivik;

import client.ClientConfig;

import java.awt.Component;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.UUID;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * Hosts the client UI in a frame of its own. The settings and the machine id are kept in files in
 * the user's home folder; titles given to setTitle are pages opened in the browser.
 */
public final class DesktopHost extends BaseWindow
{
  private JFrame frame;

  /**
   * The frame is made here and not in the constructor, because startUi sets the frame decoration
   * only after the host exists.
   */
  @Override
  public final void initComponents()
  {
    frame = new JFrame();
    frame.setLocale(ClientMain.locale);
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new DesktopWindowCloser());
    super.initComponents();
  }

  @Override
  public final void onCreate()
  {
    frame.getContentPane().add(rootPanel);
    frame.setGlassPane(contentPanel);
    setMenuBar(menuBar);
    frame.setSize(1000, 720);
    WindowUtils.centerWindow(frame);
    frame.setVisible(true);
  }

  @Override
  public final void setTitle(String title)
  {
    JnlpHelper.openUrl(title);
  }

  @Override
  public final Component getFocusComponent()
  {
    return frame;
  }

  @Override
  public final void showNotice(String message)
  {
    frame.setTitle(message);
  }

  @Override
  public final void setMenuBar(JMenuBar menu)
  {
    frame.setJMenuBar(menu);
    frame.validate();
  }

  /**
   * Saves the settings, with the sort state of both lobby tables, and closes the session.
   */
  @Override
  public final void onRefresh()
  {
    ClientMain.clientConfig.setUserListSortColumn(
      ClientMain.mainWindow.gameView.clubPanel.tabs.userTable.getSortedColumnIndex());
    ClientMain.clientConfig.setUserListSortOrder(
      ClientMain.mainWindow.gameView.clubPanel.tabs.userTable.isSortedAscending());
    ClientMain.clientConfig.setGameListSortColumn(
      ClientMain.mainWindow.gameView.clubPanel.tabs.gameTable.getSortedColumnIndex());
    ClientMain.clientConfig.setGameListSortOrder(
      ClientMain.mainWindow.gameView.clubPanel.tabs.gameTable.isSortedAscending());
    try
    {
      XMLEncoder encoder = new XMLEncoder(new FileOutputStream(getFile(".xml")));
      encoder.writeObject(ClientMain.clientConfig);
      encoder.close();
    }
    catch (Throwable ex)
    {
      Log.logException(ex);
    }
    try
    {
      ClientMain.seenTournaments = new HashSet<>();
      ClientMain.gameSession.close();
    }
    catch(Exception e) {}
  }

  /**
   * A missing or unreadable file gives a fresh default config.
   */
  @Override
  public final ClientConfig getConfig()
  {
    try
    {
      XMLDecoder decoder = new XMLDecoder(new FileInputStream(getFile(".xml")));
      ClientConfig config = (ClientConfig) decoder.readObject();
      decoder.close();
      if(config != null)
        return config;
    }
    catch (Throwable ex)
    {
    }
    return new ClientConfig();
  }

  /**
   * Returns a per-machine id kept in the user's home folder and created on first use, or null if
   * it can't be read or written.
   */
  @Override
  public final String serialize(Properties properties)
  {
    try
    {
      File file = getFile(".id");
      Properties sketch = new Properties();
      if(file.exists())
      {
        FileInputStream input = new FileInputStream(file);
        sketch.load(input);
        input.close();
      }
      String uuid = sketch.getProperty("id");
      if(uuid == null)
      {
        uuid = UUID.randomUUID().toString();
        sketch.put("id", uuid);
        FileOutputStream output = new FileOutputStream(file);
        sketch.store(output, null);
        output.close();
      }
      return uuid;
    }
    catch (Throwable ex)
    {
      Log.logException(ex);
    }
    return null;
  }

  private static File getFile(String suffix)
  {
    return new File(System.getProperty("user.home"), "." + ClientMain.appTitle + suffix);
  }
}
