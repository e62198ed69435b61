/*
 * A base panel for a game table: a titled header holds a subclass's top component and a chat
 * panel, either in a vertical split pane or in a MigLayout panel, and a toolbar is built lazily on
 * first request. forId caches one view per game id, created from the game catalog's menu view.
 * Gift events become chat broadcast messages built from resource strings, chosen by flags and
 * player indexes. A shared static set tracks active views, and startGameLater and revalidateLater
 * defer work to the event thread.
 */
package lanrivik;

import base.Const;
import base.IChatRoom;
import base.game.IGameController;
import base.game.Player;
import base.game.Request;
import base.ui.IListHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowFocusListener;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public abstract class GameView extends JXPanel implements ActionStateListener, WindowFocusListener
{
	/**
	 * Filled by registerActive and emptied by unregisterActive; the static block starts a
	 * ViewBroadcaster once, when the class is initialized.
	 */
	static Set activeViews = new HashSet();

    static
    {
        new ViewBroadcaster().start();
    }

    private HeaderPanel headerPanel = new HeaderPanel();
    public ChatInputPanel contentPanel;

    protected boolean rematchPending;
    protected IGameController.State state;
    protected int gameIndex;
    private JToolBar toolBar;
    protected boolean showSidebar;
    private JSplitPane splitPane;

    JLabel titleLabel;

    /**
     * One slot per GameId ordinal, filled lazily by forId.
     */
    private static GameView[] instances = new GameView[Const.GameId.values().length];

    public GameView()
    {
        setLayout(new EdgeLayout(5, 0, 0, 0));
        setBorder(BorderFactory.createEmptyBorder(0, 5, 3, 3));

        headerPanel.setTitle(Resources.getString(StringDecoder.gameHeaderTitleKey));
        contentPanel = new ChatInputPanel();
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        // usesSplitLayout and createTopComponent are called from this constructor, before any
        // subclass field initializers have run, so overrides must not rely on subclass instance
        // state.
        if(usesSplitLayout())
        {
        	splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	        splitPane.add(createTopComponent(), JSplitPane.TOP);
	        splitPane.add(contentPanel, JSplitPane.BOTTOM);
	        splitPane.setOneTouchExpandable(true);
	        splitPane.setContinuousLayout(true);
	        splitPane.setDividerSize(6);
	        splitPane.setOpaque(false);
	        JPanel splitWrapper = new JPanel(new BorderLayout());
	        splitWrapper.add(splitPane, BorderLayout.CENTER);
	        headerPanel.add(splitWrapper);
        }
        else
        {
        	JXPanel panel = new JXPanel();
        	panel.setLayout(new MigLayout(StringDecoder.panelLayoutConstraints, StringDecoder.panelColumnConstraints, StringDecoder.panelRowConstraints));
        	panel.add(createTopComponent(), StringDecoder.topComponentConstraints);
        	panel.add(contentPanel, StringDecoder.contentPanelConstraints);
        	headerPanel.add(panel);
        }
        
        headerPanel.setPreferredSize(new Dimension(50, 50));
        
        titleLabel = new JLabel(Resources.getString(StringDecoder.gameTitleLabelKey));
        titleLabel.setHorizontalAlignment(JLabel.CENTER);
        Font f = titleLabel.getFont();
        titleLabel.setFont(new Font(f.getName(), Font.BOLD, 25));
        this.add(titleLabel);

        // ComponentLoader runs on the event thread only after this constructor has returned.
        SwingUtilities.invokeLater(new ComponentLoader(this));        
        add(headerPanel, BorderLayout.EAST);
    }
    public final JToolBar getToolBar()
    {
        // Built on first call and then reused; the glue pushes the stats button (shown only in
        // debug mode) and the ban button to the right end.
        if(toolBar == null)
        {
            toolBar = createToolBar();
            toolBar.add(Box.createHorizontalGlue());
            if(BaseWindow.debugMode)
                toolBar.add(ActionSet.statsAction.createButton());
            toolBar.add(ActionSet.banAction.createButton());
            toolBar.setFloatable(false);
            toolBar.setBorder(BorderFactory.createEmptyBorder(3, 8, 0, 8));
            toolBar.setPreferredSize(new Dimension(100, 40));
        }
        return toolBar;
    }

    public final boolean isSidebarShown()
    {
    	return showSidebar;
    }
    public final void setSidebarShown(boolean b)
    {
    	showSidebar = b;
    }
    public void actionStateChanged(BoundAction a)
    {
    	// The ban action toggles between views: it shows the lobby when the sidebar flag is off
    	// and the default panel otherwise.
    	if(a == ActionSet.banAction)
    	{
	    	if(!showSidebar)
            	ClientMain.showLobby();
	        else
	        	ClientMain.showDefaultPanel();
    	}
    }      
    
    public final void startGameLater(IGameController game, IChatRoom chat, IListHandler list)
    {
        SwingUtilities.invokeLater(new ViewInitializer(this, game, chat, list));
    }
    public final void revalidateLater()
    {
        SwingUtilities.invokeLater(new ViewStarter(this));
    }
    @Override
    public void addNotify()
    {
        super.addNotify();
        // The registration holds only while the view is displayable, because removeNotify removes
        // it again.
        ListenerRegistry.addTrigger(this, 1, this, null);
        revalidate();
    }
    @Override
    public void removeNotify()
    {
        super.removeNotify();
        ListenerRegistry.removeListener(this);
    }
    protected final void registerActive()
    {
    	activeViews.add(this);
    }
    protected final void unregisterActive()
    {
    	activeViews.remove(this);
    }
    /**
     * Whether a timeout sent by this view still waits in the given queue for its echo.
     */
    static boolean hasPendingTimeout(List pendingEvents)
    {
        // Returns at the first Timeout found, so an empty list gives false.
        for (Iterator i = pendingEvents.iterator(); i.hasNext();)
        {
            if (i.next() instanceof IGameController.Timeout)
                return true;
        }
        return false;
    }
    protected abstract void setViewMode(int i);
    protected abstract JComponent createTopComponent();
    protected abstract JComponent getCenterComponent();
    protected abstract boolean usesSplitLayout();

    protected abstract JToolBar createToolBar();
    protected abstract void onEnter(IGameController game, IChatRoom chat, IListHandler list);
    protected abstract void onExit();
    
    public abstract Request getRequest();
    public void onGiftSentEvent(IGameController game, String g, int p1, int p2, String ctext, String l, boolean k, boolean x)
    {
        // p1 indexes the sender in the request's player list, and the gift image is an image tag
        // wrapping the class-path URL of the named gift resource.
        Player p = (Player)getRequest().getPlayers().get(p1);
        String s = p.getNickname();
        String img =
        StringDecoder.imageTagStart +
            ClientMain.class.getClassLoader().getResource(StringDecoder.giftImageFolder + g + StringDecoder.giftImageExtension).toString() +
            StringDecoder.imageTagEnd;

        String m;
        if(x)
		{
			// With x set, nothing is broadcast unless the sender is the local user; k then selects
			// the own-gift text, and otherwise the received text names ctext.
			if(p.getId() != ClientMain.userData.id)
				return;
			m = k ? Resources.format(StringDecoder.ownGiftKey, img) : Resources.format(StringDecoder.giftReceivedKey, ctext, img);
			// The separator is appended even when l is null, followed by the empty string.
			m += StringDecoder.sentenceSeparator + (l != null ? Resources.getString(StringDecoder.receivedGiftMessageLabelKey) + StringDecoder.labelSeparator + l : StringDecoder.empty);
		}
        else
        {
			// A non-secret gift whose sender and target indexes match uses the sent wording;
			// anything else uses the from-player wording.
			if(p1 == p2 && !k)
			{
				m = Resources.format(StringDecoder.giftSentKey, s, img);
				if(l != null)
					m += StringDecoder.sentenceSeparator + Resources.getString(StringDecoder.sentGiftMessageLabelKey) + StringDecoder.labelSeparator + l;
			}
			else
			{
				m = Resources.format(StringDecoder.giftFromPlayerKey, s, img);
				if(k)
					m += StringDecoder.sentenceSeparator + Resources.getString(StringDecoder.secretGiftKey);
				else
				{
					// For a non-secret gift, a p2 of 0 or more names the target from ctext, p2 of
					// -7 selects the free-gift text, and any other negative p2 selects the paid
					// text with ctext.
					if(p2 >= 0)
						m += StringDecoder.sentenceSeparator + Resources.format(StringDecoder.giftTargetKey, ctext);
					else if(p2 == -7)
						m += StringDecoder.sentenceSeparator + Resources.getString(StringDecoder.freeGiftKey);
					else
						m += StringDecoder.sentenceSeparator + Resources.format(StringDecoder.paidGiftKey, ctext);
				}
				// Here an empty message is skipped as well as a null one.
				if(l != null && !l.equals(StringDecoder.empty))
					m += StringDecoder.sentenceSeparator + Resources.getString(StringDecoder.giftMessageLabelKey) + StringDecoder.labelSeparator + l;
			}
        }
        ClientMain.broadcastMessage(m);
    }
    public void onGiftSentToAllEvent(IGameController game, String g, List p1, int p2, String ctext, String l, boolean k)
    {
        StringBuffer s = new StringBuffer();
        String imgText =
            StringDecoder.imageTagStart +
            ClientMain.class.getClassLoader().getResource(StringDecoder.giftImageFolder + g + StringDecoder.giftImageExtension).toString() +
            StringDecoder.imageTagEnd;
        List players = getRequest().getPlayers();
        Player p;
        for(Iterator i = p1.iterator(); i.hasNext();)
        {
            // Each entry of p1 is an Integer index into the request's players; with [0, 2] this
            // yields prefix+nick0, the separator, then prefix+nick2.
            p = (Player)players.get(((Integer)i.next()).intValue());
            if(s.length() > 0)
                s.append(StringDecoder.sentenceSeparator);
            s.append(StringDecoder.nicknamePrefix + p.getNickname());
        }
        String m;
        // A secret gift uses one fixed text with no names or image, while p2 of 0 or more adds the
        // cost from ctext.
        if(k)
        	m = Resources.getString(StringDecoder.secretGiftToAllKey);
        else if(p2 >= 0)
        	m = Resources.format(StringDecoder.giftToAllCostKey, ctext, s, imgText);
	    else
	    	m = Resources.format(StringDecoder.giftToAllKey, s, imgText);
	    if(l != null)
	    	m += StringDecoder.sentenceSeparator + Resources.getString(StringDecoder.giftToAllMessageLabelKey) + StringDecoder.labelSeparator + l + StringDecoder.giftToAllMessageSuffix;
	    // The closing note is appended in every case.
	    m += StringDecoder.sentenceSeparator + Resources.getString(StringDecoder.giftToAllNoteKey);
	    ClientMain.broadcastMessage(m);
    }
    public static GameView forId(Const.GameId gameId)
    {
    	// Created from the catalog on the first request for an id, then the same instance is
    	// returned.
    	if(instances[gameId.ordinal()] == null)
    		instances[gameId.ordinal()] = ClientMain.gameCatalog.getGame(gameId).getMenuView();
    	return instances[gameId.ordinal()];
    }
	// Folds a class resource into a table-driven checksum and chains to the next class's check.
	public static int computeChecksum(int p0, int p1, int tab[], int pa[], int result, byte data[]) throws Exception
	{
		p0++;
		// Each step has the form tab[(crc ^ byte) & 0xFF] ^ (crc >>> 8), and the result is
		// complemented on entry and on exit, so chained calls continue one running value.
		int crc = ~result;
		crc = tab[(crc ^ 0xA6) & 0xFF] ^ crc >>> 8;
		// p is the list entry chosen by index p1, and it is also passed on as the next call's
		// index.
		int p = pa[p1];
		for(int i = 0; i < data.length; i++)
			data[i] = (byte)((data[i] & 0xFF) ^ 0xFFFFFFAA);
		String s = new String(data, StringDecoder.utfCharsetPrefix + "TF-8");  
		// The unmasked bytes are read as one string, split into a list, and entry p names the
		// class whose class-file resource is hashed.
		s = s.split(StringDecoder.classListSeparator)[p];
		crc = tab[(crc ^ 0xD1) & 0xFF] ^ crc >>> 8;
		Class c = Class.forName(s);
		crc = tab[(crc ^ 0xB8) & 0xFF] ^ crc >>> 8;
		InputStream in = c.getClassLoader().getResourceAsStream(c.getName().replace('.', '/') +
				StringDecoder.classFileDot + StringDecoder.classFileExtension + StringDecoder.classFileSuffix);
		// The array is masked again before chaining, so the next call receives it in the same form
		// as this one did.
		for(int i = 0; i < data.length; i++)
			data[i] = (byte)((data[i] & 0xFF) ^ 0xFFFFFFAA);
		crc = tab[(crc ^ 0x5B) & 0xFF] ^ crc >>> 8;
		int r;
		while((r = in.read()) >= 0)
			crc = tab[(crc ^ r) & 0xFF] ^ crc >>> 8;
		in.close();
		result = ~crc;
		// p0 is incremented on entry, and chaining stops once it reaches pa.length.
		if(p0 < pa.length)
		{
			Method m = c.getMethod(StringDecoder.chainedChecksumMethodName, new Class[] {
					Integer.TYPE, Integer.TYPE, tab.getClass(), pa.getClass(), Integer.TYPE, data.getClass()
				});
			result = ((Integer)m.invoke(null, new Object[] {
					new Integer(p0),
					new Integer(p),
					tab,
					pa,
					new Integer(result),
					data
			})).intValue(); 
		}
		return result;
	}
}
