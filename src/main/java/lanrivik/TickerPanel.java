package lanrivik;

import base.TickerQueue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.text.NumberFormat;
import java.util.TimerTask;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXHeader;
import org.jdesktop.swingx.JXPanel;
import org.jvnet.substance.utils.border.SubstanceBorder;


/**
 * Shadowed panel that puts its content under a header row. It is also the Runnable that
 * RefreshTask posts to the event thread to show the next ticker.
 */
public final class TickerPanel extends ShadowPanel implements Runnable, HyperlinkListener 
{
  private JTextPane tickerText;
  private TickerQueue tickerQueue;
  private TimerTask refreshTask;
  private JXHeader header;
  private Component content;
  
  JTextPane headerPane;
  JPanel contentPanel = new JPanel(new BorderLayout());

  public TickerPanel()
  {
    header = new ClippedHeader();

    contentPanel.setBorder(new SubstanceBorder(2.0f));

    headerPane = new JTextPane();
    headerPane.setBorder(new EmptyBorder(0, 12, 0, 12));
    headerPane.setFont(UIManager.getFont(Strings.HEADER_FONT_KEY));
    headerPane.setEditable(false);
    headerPane.setOpaque(false);
    headerPane.setPreferredSize(new Dimension(0, 0));
    headerPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    headerPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);

    JPanel linkPanel = new JPanel();
    linkPanel.setLayout(new MigLayout(Strings.HEADER_ROW_LAYOUT));
    linkPanel.add(headerPane, Strings.HEADER_ROW_CELL);
    linkPanel.add(header, Strings.HEADER_ROW_CELL);
    header.setOpaque(false);
    
    contentPanel.add(linkPanel, BorderLayout.NORTH);
    contentPanel.setOpaque(false);
    
    // Calls the superclass directly, because this class overrides setContent to swap components
    // inside contentPanel instead.
    super.setContent(contentPanel);
    setShadowSize(3);
    
    JXPanel tickerPanel = new JXPanel(new MigLayout(
      Strings.EMPTY, Strings.TICKER_GRID_CONSTRAINTS, 
      Strings.TICKER_GRID_CONSTRAINTS));

    tickerText = new JTextPane();
    tickerText.setEditable(false);
    tickerText.setOpaque(false);
    tickerText.setPreferredSize(new Dimension(0, 0));
    tickerText.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    tickerText.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
    
    tickerPanel.add(tickerText, Strings.TICKER_CELL);
    // Goes through the add override below, so tickerPanel becomes the CENTER child of
    // contentPanel.
    this.add(tickerPanel);
    
    tickerText.setContentType(Strings.PANE_CONTENT_TYPE);
    tickerText.addHyperlinkListener(this);
    
    // Any failure while building the header text is ignored, which leaves the header pane without
    // text.
    try
    {
      headerPane.setContentType(Strings.PANE_CONTENT_TYPE);
      headerPane.addHyperlinkListener(this);
      headerPane.setText(
        Strings.HEADER_START + Strings.HEADER_LEAD + 
        Strings.HEADER_PRE_TITLE + Strings.HEADER_TITLE_OPEN +
        Resources.getString(Strings.HEADER_TITLE_KEY) +
        Strings.HEADER_TITLE_CLOSE + 
        Strings.HEADER_TRAIL + Strings.HEADER_END
      );
    }
    catch(Exception e) {}
  }

  /**
   * Cancels any earlier task so only one timer task drives this panel. The new one runs at once
   * and then every 30 seconds.
   */
  public final void start(TickerQueue tickers)
  {
    this.tickerQueue = tickers;
    if(refreshTask != null)
      refreshTask.cancel();

    refreshTask = new RefreshTask(this);
    ClientMain.refreshTimer.schedule(refreshTask, 0, 30000);
  }

  public final void hyperlinkUpdate(HyperlinkEvent e)
  {
    // Only clicks are acted on. Hover enter and exit events are ignored.
    if(e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED))
      ClientMain.showStatus(e.getURL().toString());
  }

  /**
   * Runs on the event thread. It returns quietly when start has not been called or no ticker is
   * selected. Exceptions are dropped, and the previous text stays.
   */
  public final void run()
  {
    try
    {
      if(tickerQueue == null) return;
      
      TickerQueue.Ticker ticker = tickerQueue.selectNextTicker();
      if(ticker == null) return;  

      String ad = Strings.TICKER_START + Strings.TICKER_URL_BEFORE + ticker.url + Strings.TICKER_HEADER_BEFORE + ticker.header + Strings.TICKER_BODY_BEFORE + ticker.body + Strings.TICKER_END;            

      tickerText.setContentType(Strings.PANE_CONTENT_TYPE);
      tickerText.setText(ad);
    }
    catch(Exception e) {}
  }

  /**
   * At most two sections are built: the first only when id is nonzero and the second only when
   * port is nonzero. A null or empty user or label gives a plain number instead of a linked one.
   */
  public final void setInfo(ConnectionInfo info)
  {
    String idLink = Strings.EMPTY;
    String keyLink = Strings.EMPTY;

    if(info.user != null && !Strings.EMPTY.equals(info.user))    
      idLink = formatNumber(info.id) + Strings.CONNECTION_LINK_SEPARATOR + info.user + Strings.CONNECTION_LINK_END;
   
    if(info.label != null && !Strings.EMPTY.equals(info.label))
      keyLink = formatNumber(info.port) + Strings.CONNECTION_LINK_SEPARATOR + info.label + Strings.CONNECTION_LINK_END;
        
    String message = Strings.CONNECTION_START;

    if(info.id != 0)
    {
      message += 

        Strings.CONNECTION_FIRST_OPEN + Strings.CONNECTION_REGION_BEFORE +      
          info.region + 
        Strings.CONNECTION_VERSION_BEFORE +  
          info.version + 
        Strings.CONNECTION_VERSION_AFTER;
        
      if(info.user != null && !Strings.EMPTY.equals(info.user))
      {
        message += 
          Strings.CONNECTION_NUMBER_BEFORE + 
          info.id + Strings.CONNECTION_NUMBER_LINK_BEFORE + 
          idLink + Strings.CONNECTION_LINK_AFTER;
      }
      else 
        message += 
          Strings.CONNECTION_NUMBER_BEFORE + 
          info.id + Strings.CONNECTION_NUMBER_AFTER;
          
      message += 
        Strings.CONNECTION_ROW_BEFORE + 
          info.id + Strings.CONNECTION_ADDRESS_BEFORE +
          info.host + 
          Strings.CONNECTION_CODE_BEFORE + info.token +
        Strings.CONNECTION_FIRST_CLOSE;
    }
    message += Strings.CONNECTION_BETWEEN;

    if(info.port != 0)
    {
      message += 
        Strings.CONNECTION_SECOND_OPEN + info.secret +
        Strings.CONNECTION_EXTRA_BEFORE + info.extra +
        Strings.CONNECTION_EXTRA_AFTER;
      if(info.label != null && !Strings.EMPTY.equals(info.label))
      {
        message +=
          Strings.CONNECTION_NUMBER_BEFORE + 
          info.port + Strings.CONNECTION_NUMBER_LINK_BEFORE + 
          keyLink + Strings.CONNECTION_LINK_AFTER;
      }
      else 
        message += 
          Strings.CONNECTION_NUMBER_BEFORE + 
          info.port + Strings.CONNECTION_NUMBER_AFTER;
      message +=         
        Strings.CONNECTION_ROW_BEFORE + 
          info.port + Strings.CONNECTION_ADDRESS_BEFORE +
          info.path + 
          Strings.CONNECTION_CODE_BEFORE + info.key +
        Strings.CONNECTION_SECOND_CLOSE;
    }
    message += Strings.CONNECTION_END;
    // Text is replaced only when it differs, which avoids reparsing and repainting identical
    // content on every call.
    if(!message.equals(tickerText.getText()))
      tickerText.setText(message);
  }

  /**
   * Example: key 12345 gives last digit 5, padded last three digits 345, and the full 12345. Key 7
   * gives 7, 007 and 7. Negative keys give negative remainders.
   */
  private static String formatNumber(int key)
  {
    NumberFormat format = NumberFormat.getInstance();
    format.setMinimumIntegerDigits(3);
    String paddedKey = format.format(key % 1000);
    return Strings.NUMBER_LINK_START + key % 10 + Strings.NUMBER_LINK_DIGIT_AFTER + Strings.NUMBER_LINK_SEPARATOR + paddedKey + Strings.NUMBER_LINK_SEPARATOR + key + Strings.NUMBER_LINK_SEPARATOR;  
  }

  @Override
  public final void updateUI()
  {
    super.updateUI();
    // The font and border refresh is deferred to a later event rather than run during this UI
    // update.
    SwingUtilities.invokeLater(new FontBorderUpdater(this));
  }
  
  @Override
  public final void setContent(Component c)
  {
    // Holds at most one content component, in CENTER. The previous one is removed first, and null
    // just clears it.
    if(content != null)
      contentPanel.remove(content);
      
    content = c;
    if(content != null)
      contentPanel.add(content, BorderLayout.CENTER);
  }
  
  @Override
  public final Component add(Component c)
  {
    setContent(c); return c;
  }
  
  @Override
  public final void remove(Component c)
  {
    if((contentPanel.getComponents().length > 0 ? contentPanel.getComponents()[0] : null) == c)
      setContent(null);
  }
  
  @Override
  public final void removeAll()
  {
    // Clears only the content component; the header row stays.
    setContent(null);
  }
}
