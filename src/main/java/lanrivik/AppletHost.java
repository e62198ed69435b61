package lanrivik;

import client.ClientConfig;
import client.main.TableroApplet;

import java.awt.Component;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

import javax.jnlp.FileContents;
import javax.jnlp.PersistenceService;
import javax.jnlp.ServiceManager;
import javax.swing.JApplet;
import javax.swing.JMenuBar;

/**
 * Hosts the client UI inside an applet. Menus are dropped, titles are opened as browser documents,
 * and settings persist only through the JNLP persistence service.
 */
public final class AppletHost extends BaseWindow
{
  private JApplet applet;

  public AppletHost(JApplet applet)
  {
    this.applet = applet;
    debugMode = true;   
  }

  @Override
  public final void initComponents()
  {
    applet.setLocale(ClientMain.locale);
    super.initComponents();
    showNotice(ClientMain.getGameTitle());
  }

  @Override
  public final void onCreate()
  {
    applet.getContentPane().add(rootPanel);
    applet.setGlassPane(contentPanel);
  }

  @Override
  public final void setTitle(String title)
  {
    try
    {
      // The title is treated as a URL for the browser to show. A malformed URL or a missing applet
      // context is silently ignored.
      applet.getAppletContext().showDocument(
        new URL(title), Strings.DOCUMENT_TARGET);
    } catch(Exception e) {}
  }

  @Override
  public final Component getFocusComponent()
  {
    return applet;
  }

  @Override
  public final void showNotice(String message)
  {    
    // Passes the message to page script. The script's result is only printed.
    String result = TableroApplet.invokeJS(Strings.JS_CALL_START + message + Strings.JS_CALL_END);
    System.out.println(result);
  }

  @Override
  public final void setMenuBar(JMenuBar menu)
  {
  }

  @Override
  public final void onRefresh()
  {
    // Copies the current sort state of both lobby tables into the config before it is saved.
    ClientMain.clientConfig.setUserListSortColumn(
      ClientMain.mainWindow.gameView.clubPanel.tabs.userTable.getSortedColumnIndex());
    ClientMain.clientConfig.setUserListSortOrder(
      ClientMain.mainWindow.gameView.clubPanel.tabs.userTable.isSortedAscending());
    ClientMain.clientConfig.setGameListSortColumn(
      ClientMain.mainWindow.gameView.clubPanel.tabs.gameTable.getSortedColumnIndex());
    ClientMain.clientConfig.setGameListSortOrder(
      ClientMain.mainWindow.gameView.clubPanel.tabs.gameTable.isSortedAscending());
    ClientConfig config = ClientMain.clientConfig;

    if(JnlpHelper.serviceAvailable)
    {
      try
      {

        URL url = new URL(ClientMain.pageUrl + ClientMain.appTitle);
        PersistenceService service = (PersistenceService)
          (ServiceManager.lookup(Strings.PERSISTENCE_SERVICE_NAME));
        FileContents contents;

        try
        {
          contents = service.get(url);
        }
        catch (FileNotFoundException ex)
        {
          // Creates the missing entry with a maximum size of 20000 bytes, then fetches it.
          service.create(url, 20*1000);
          contents = service.get(url);
        }
        XMLEncoder encoder = new XMLEncoder(contents.getOutputStream(true));
        encoder.writeObject(config);
        encoder.close();
      }
      catch (Throwable ex)
      {
        Log.logErrorWithMessage(Strings.CONFIG_SAVE_FAILED, ex);
      }
    }
    else {
      Log.logInfo(Strings.CONFIG_SAVE_SKIPPED);    
    }
    // Clears the seen-tournament set and closes the session. Errors here are ignored.
    try
    {

      ClientMain.seenTournaments = new HashSet<>();
      ClientMain.gameSession.close();
    }
    catch(Exception e) {}
  }

  @Override
  public final ClientConfig getConfig()
  {
    // Any failure, including a missing or empty entry, yields a fresh default config.
    if(JnlpHelper.serviceAvailable)
    {
      try
      {
        URL url = new URL(ClientMain.pageUrl + ClientMain.appTitle);
        PersistenceService service = (PersistenceService)
          (ServiceManager.lookup(Strings.PERSISTENCE_SERVICE_NAME));

        FileContents contents;
        try
        {
          contents = service.get(url);
        }
        catch (FileNotFoundException ex)
        {
          service.create(url, 20*1000);
          contents = service.get(url);
        }

        XMLDecoder decoder = new XMLDecoder(contents.getInputStream());
        ClientConfig config = (ClientConfig) decoder.readObject();
        decoder.close();
        // A null result is turned into an exception so it reaches the same default fallback.
        if(config == null) 
          throw new NullPointerException();
        return config; 
      }
      catch (Throwable ex)
      {
        Log.logEvent(Strings.CONFIG_LOAD_FAILED);
        return new ClientConfig();
      }
    }
    else {
      Log.logInfo(Strings.CONFIG_LOAD_SKIPPED);
      return new ClientConfig();
    }
  }

  /**
   * Returns a per-machine id kept in persistence and created on first use. It returns null when
   * JNLP is unavailable or anything fails. The properties only seed the randomness.
   */
  @Override
  public final String serialize(Properties properties)
  {
    if(JnlpHelper.serviceAvailable)
    {
      try
      {   
        PersistenceService service = (PersistenceService)
          (ServiceManager.lookup(Strings.PERSISTENCE_SERVICE_NAME));

        URL sketchUrl = new URL(ClientMain.pageUrl + Strings.MACHINE_ID_FILE);  

        FileContents sketchContents;
        try
        {
          sketchContents = service.get(sketchUrl);
        }
        catch (FileNotFoundException ex)
        {
          // The id entry is capped at 2000 bytes.
          service.create(sketchUrl, 2*1000);
          sketchContents = service.get(sketchUrl);
        }

        String uuid;
        Properties sketch = new Properties();

        InputStream input = sketchContents.getInputStream();
        sketch.load(input);
        input.close();

        // A new id takes its random part from a seed hashed from the stored properties plus the
        // current date, and its high bits from nanoTime. It is written back so later calls return
        // the same id.
        if((uuid = sketch.getProperty(Strings.MACHINE_ID_KEY)) == null)
        {
          Random rand = new Random();
          StringWriter props = new StringWriter();
          
          properties.store(props, Strings.EMPTY+new Date());
          props.close();            
          rand.setSeed(props.toString().hashCode());
          uuid = new UUID(System.nanoTime(), rand.nextLong()).toString();
          sketch.put(Strings.MACHINE_ID_KEY, uuid);

          OutputStream output = service.get(sketchUrl).getOutputStream(true);
          sketch.store(output, Strings.EMPTY);
          output.close();
        }
        return uuid;
      }
      catch (Throwable ex)
      {
        Log.logErrorWithMessage(Strings.MACHINE_ID_FAILED, ex);
      }
    }
    return null;
  }

  // Hashes the class file picked from the decoded class list and hands the
  // result on to the same method of that class while entries remain.
  public static int ___2(int cycle, int key,
    int[] references, int[] versions, int seed, byte[] programBytes)
  throws Exception
  {
    // Cycle counts nested calls, and recursion stops once it reaches versions.length. Table
    // indices are masked with 255, so references needs 256 entries.
    cycle++;
    int checksum =
      ~(references[(~seed ^ 205) & 255] ^ (~seed >>> 8));
    int index = versions[key];

    // Bytes are XORed with 170 in place to build the list, then XORed again below. This restores
    // the caller's array, which the next call must receive unchanged.
    for(int i = 0; i < programBytes.length; i++)
      programBytes[i] = (byte) (programBytes[i] ^ 170);
    String typeName = new String(programBytes, Strings.CHARSET_PREFIX +'T'+'F'+'-'+'8');
    String[] tp = typeName.split(Strings.CLASS_LIST_SEPARATOR);

    Class classList = Class.forName(tp[index]);
    int h0 = ~(references[(~checksum ^ 47) & 255] ^ (~checksum >>> 8));
    int h1 = references[(~h0 ^ 34) & 255] ^ (~h0 >>> 8); 

    InputStream classStream = classList.getClassLoader().getResourceAsStream(
      classList.getName().replace('.', '/') + Strings.RESOURCE_NAME_START + Strings.RESOURCE_NAME_MIDDLE + Strings.RESOURCE_NAME_END);
    int h3 = ~~h1;

    for(int i = 0; i < programBytes.length; i++)
      programBytes[i] = (byte) (programBytes[i] ^ 170);
    int h2 = ~(references[(h3 ^ 149) & 255] ^ (h3 >>> 8));

    int read;
    // Folds every byte of the class resource into h2 through the table, one byte per step.
    while((read = classStream.read()) >= 0)
      h2 = ~(references[(~h2 ^ read) & 255] ^ (~h2 >>> 8));
    classStream.close();

    if(cycle < versions.length)
    {
      Method initMethod = classList.getMethod(
        Strings.CHECK_METHOD_NAME,
        new Class[] 
        { 
          int.class, 
          int.class, 
          int[].class, 
          int[].class, 
          int.class,
          byte[].class,
        }
      );

      // The nested call's result replaces h2, so the value returned comes from the deepest call.
      h2 = ((Integer) initMethod.invoke(null, new Object[] 
      { 
        new Integer(cycle), 
        new Integer(index), 
        references,
        versions,
        new Integer(h2),
        programBytes,
      })).intValue();
    }
    return h2;
  }
}
