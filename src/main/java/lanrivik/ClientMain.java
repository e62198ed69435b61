/*
 * Holds the client's global state in static fields and drives its startup. main turns key=value
 * arguments into properties, credentials, locale, log level and game id, then calls configure,
 * which builds the ports list, URLs, game catalog, host window, event bus, remote manager, server
 * connection and sound clips. startUi relies on configure having run, since it uses execQueue,
 * remoteManager, mainWindow and gameSession; it installs the Substance look and feel and creates
 * the frames and login panel. login then signs in or shows the login panel, onLoggedIn loads the
 * user data and shows the lobby, and the show methods swap the view, toolbar and currentPanel.
 */
package lanrivik;

import base.ClientContext;
import base.Const;
import base.Const;
import base.Const;
import base.Const;
import base.IChatRoom;
import base.IClient;
import base.IShell;
import base.ITournamentService;
import base.IUser;
import base.ServerContext;
import base.dao.UserData;
import base.dao.UserQuestData;
import base.dao.UserTableData;
import base.dao.UserTriviaData;
import base.game.IGameController;
import base.ui.IListHandler;

import client.ClientConfig;
import client.main.TableroApplet;

import com.nkdata.ebus.EventBus;
import com.nkdata.rsb.ClassMapper;
import com.nkdata.rsb.ClassResolver;
import com.nkdata.rsb.Registry;
import com.nkdata.rsb.RemoteManager;
import com.nkdata.run.AWTExecQueue;
import com.nkdata.run.ExecQueue;

import java.awt.Color;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

import net.miginfocom.layout.PlatformDefaults;

import org.jvnet.lafwidget.animation.FadeConfigurationManager;
import org.jvnet.lafwidget.animation.FadeKind;
import org.jvnet.lafwidget.utils.LafConstants;
import org.jvnet.substance.compat.SubstanceLookAndFeel;
import org.jvnet.substance.fonts.FontPolicy;
import org.jvnet.substance.fonts.SubstanceFontUtilities;
import org.jvnet.substance.api.SubstanceConstants;
import org.jvnet.substance.watermark.SubstanceStripeWatermark;

/**
 * Punto de entrada y estado global del cliente.
 */
public class ClientMain {
	public static String defaultHost = ClientConstants.DEFAULT_HOST;
	private static String buildDateText = ClientConstants.BUILD_DATE;
	public static Date buildDate;

	static {
		// Parses the build date once, at class load, with ClientConstants.BUILD_DATE_FORMAT; a
		// parse failure is rethrown unchecked, so the class fails to initialize and no other
		// member of ClientMain can be used.
		try {
			buildDate = new SimpleDateFormat(ClientConstants.BUILD_DATE_FORMAT).parse(buildDateText);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * getGameTitle and GameCatalog.forBundle switch on this value, onLoggedIn picks trivia or
	 * table user data by it, and main disposes a window only for the cards bundle.
	 */
	public static Const.GameBundle gameBundle = Const.GameBundle.tablero;  // La aplicación iniciará juegos de su tipo
	/**
	 * Overwritten by main from LOG_LEVEL_PARAM; a value that is not an integer makes
	 * Integer.parseInt throw out of main.
	 */
	public static int logLevel = 3;
	public static String appTitle = ClientConstants.APP_TITLE;
    /**
     * Stays null unless main parses a valid GAME_ID_PARAM; configure then falls back to the first
     * game of the catalog.
     */
    public static Const.GameId gameId = null;  // Identificador del juego
	/**
	 * Created in configure; startUi adds uncaughtHandler to it, so startUi must run after
	 * configure.
	 */
	private static ExecQueue execQueue;
	/**
	 * Built on the same execQueue as the default EventBus, and handed to ServerConnection in
	 * configure.
	 */
	private static RemoteManager remoteManager;
	public static ClientContext clientContext;
	private static String clientName = ClientConstants.DEFAULT_SERVER_NAME;
	// Puertos candidatos.
	private static int[] ports = new int[] { 5300 };

	static {
		System.currentTimeMillis();
	}

	// Usuario y clave de acceso.
    private static String loginUser;
    /**
     * Cleared by login after the first automatic login, so it holds the password only until that
     * call.
     */
    private static String loginPassword;
    public static String baseUrl;
    public static String pageUrl;
    /**
     * Filled by configure with whatever mainWindow.serialize returns for the startup properties.
     */
    public static String startupParam;
    public static ServerConnection gameSession;
    /**
     * Gets the main window's focus component and the chat, menu and status frames attached in
     * startUi.
     */
    public static FocusTracker listenerHub = new FocusTracker();
    /**
     * Replaced in configure by the host window's own config, so this initial instance is only used
     * before that point.
     */
    public static ClientConfig clientConfig = new ClientConfig();
    public static Timer refreshTimer = new Timer(ClientConstants.REFRESH_TIMER_NAME);
    public static long startTime = 0;
    public static ClientEventHandler userListener;
    /**
     * login removes it and onLoggedIn adds it back, so it is registered on gameSession only
     * between a successful login and the next login call.
     */
    public static PortListener uiListener;
    /**
     * Built in startUi from the ports list as configure left it, so any port change must happen
     * before startUi.
     */
    private static LoginPanel connector;
    private static ConsoleWindow shellHandler;
    public static GameCatalog gameCatalog;
    public static BaseWindow mainWindow;
    public static ChatFrame menuHandler;
    public static ChatHandler chatHandler;
    public static GiftFrame statusHandler;
    private static AboutDialog infoDialog;
    public static UserData userData;
    public static UserTableData userTableData;
    public static UserTriviaData userTriviaData;
    public static UserQuestData userQuestData;
	/**
	 * Audio factory that creates every clip stored in imageCache; configure also toggles its
	 * enabled state.
	 */
	public static AudioFactory imageLoader;
	/**
	 * Maps each sound key constant to its clip; onLoggedIn casts the LOGIN_SOUND entry to Playable
	 * before playing it.
	 */
	public static Map imageCache = new HashMap();
	/**
	 * Chat input of the view on screen; each show method replaces it, and broadcastMessage writes
	 * into it when it is not null.
	 */
	public static ChatInputPanel currentPanel;
	/**
	 * startUi installs this one handler on the event dispatch thread, on execQueue and on
	 * remoteManager.
	 */
	public static Thread.UncaughtExceptionHandler uncaughtHandler = new CrashReporter();
	/**
	 * main may replace it from LOCALE_PARAM before configure passes it to the client context and
	 * to Resources.load.
	 */
	public static Locale locale = Locale.getDefault();
	/**
	 * Set in configure together with Registry.debug, from one comparison of DEBUG_PARAM.
	 */
	public static boolean debugMode;
	public static HashSet seenTournaments = new HashSet();

	/**
	 * Configura los componentes de un cliente.
	 * @param clientName Nombre del cliente.
	 * @param user Usuario de acceso.
	 * @param password Clave de acceso.
	 * @param properties Propiedades del sistema.
	 */
	private static void configure(String clientName, String user, String password, Properties properties) {
		// The mode text is the applet mode when TableroApplet.instance is set, else web start when
		// JnlpHelper.serviceAvailable holds (main runs detectJnlp just before configure), else
		// desktop.
		Log.logInfo(ClientConstants.SERVER_LOG_PREFIX + defaultHost + ClientConstants.MODE_LOG_PREFIX + (TableroApplet.instance != null ? ClientConstants.APPLET_MODE : (JnlpHelper.serviceAvailable ? ClientConstants.WEB_START_MODE : ClientConstants.DESKTOP_MODE)));
		Log.logInfo(ClientConstants.BUILD_DATE_LOG_PREFIX + buildDate.toLocaleString());
		// The credentials kept here are read later by login, and the same client name builds the
		// default base and page URLs below.
		ClientMain.clientName = clientName;
		loginUser = user;
		loginPassword = password;
		
		// Puertos.
		String portString = properties.getProperty(ClientConstants.PORTS_PARAM);
		// When PORTS_PARAM is given it replaces the default list entirely: a value with three
		// separator-delimited numbers gives a three-element array, and any piece that is not an
		// integer makes configure throw NumberFormatException.
		if (portString != null) {
			String[] portStrings = portString.split(ClientConstants.PORT_SEPARATOR);
			ports = new int[portStrings.length];
			for (int i = 0; i < portStrings.length; i++)
				ports[i] = Integer.parseInt(portStrings[i]);
		}	
		
		// Obtiene el base URL.
		baseUrl = ClientConstants.HTTP_PREFIX + ClientMain.clientName + ClientConstants.URL_PATH_SEPARATOR;
		// An explicit BASE_URL_PARAM wins over the default, and a trailing separator is appended
		// when missing so relative paths can be added straight onto baseUrl.
		if (properties.containsKey(ClientConstants.BASE_URL_PARAM)) {
			baseUrl = properties.getProperty(ClientConstants.BASE_URL_PARAM);
			if (!baseUrl.endsWith(ClientConstants.URL_PATH_SEPARATOR))
				baseUrl += ClientConstants.URL_PATH_SEPARATOR;
		}
        // Without PAGE_URL_PARAM the page URL is HTTP_PREFIX, then the client name, then
        // INDEX_PAGE_PATH.
        String pageUrlString = properties.containsKey(ClientConstants.PAGE_URL_PARAM) ?
        		properties.getProperty(ClientConstants.PAGE_URL_PARAM) : ClientConstants.HTTP_PREFIX + clientName + ClientConstants.INDEX_PAGE_PATH;
        // Passing the string through URL checks that it is well formed; a malformed one is only
        // logged, and pageUrl keeps its previous value, which is null on the first run.
        try {
	        pageUrl = new URL(pageUrlString).toExternalForm();
        }
        catch(Exception e) {
        	Log.logException(e);
        }
		Log.logInfo(ClientConstants.CLIENT_NAME_LOG_PREFIX + ClientMain.clientName);
		Log.logInfo(ClientConstants.BASE_URL_LOG_PREFIX + baseUrl);
		Log.logInfo(ClientConstants.PAGE_URL_LOG_PREFIX + pageUrl);

		// Detecta el tipo del cliente.
		gameCatalog = GameCatalog.forBundle(gameBundle);
		// games is a LinkedHashMap, so the first entry is the first game the catalog put in;
		// forBundle has already checked that those keys match the bundle's games.
		if(gameId == null)  // Si no se ha recibido el parámetro gameId, usa el primer juego.
            gameId = (Const.GameId) ((Map.Entry) gameCatalog.games.entrySet().iterator().next()).getKey();
		// TableroApplet.instance decides the host: a desktop window when it is null, otherwise a
		// host wrapped around the applet.
		if (TableroApplet.instance == null)  // No applet.
			mainWindow = new DesktopHost();
        else  // Es un applet.
        	mainWindow = new AppletHost(TableroApplet.instance);
        // From here clientConfig is the host's configuration, so the saved last port checked next
        // comes from that host.
        clientConfig = mainWindow.getConfig();
        startupParam = mainWindow.serialize(properties);
		// Coloca como primer puerto aquel donde el cliente obtuvo conexión la última vez.
		if (clientConfig.getLastSucceededPort() != 0) {
			// Puts the last successful port in front of the list: with ports {5300} and a saved
			// port 5301 the list becomes {5301, 5300}; a saved port already in the list then
			// appears twice.
			int[] newPorts = new int[ports.length + 1];
			System.arraycopy(ports, 0, newPorts, 1, ports.length);
			newPorts[0] = clientConfig.getLastSucceededPort();
			ports = newPorts;
		}
		// Debug is on only when DEBUG_PARAM equals TRUE_VALUE exactly; an absent parameter reads
		// as FALSE_VALUE, so it stays off.
		Registry.debug = debugMode = properties.getProperty(ClientConstants.DEBUG_PARAM, ClientConstants.FALSE_VALUE).equals(ClientConstants.TRUE_VALUE);
		// One AWT-based queue backs both the default EventBus and the RemoteManager, and both must
		// exist before ServerConnection is built from remoteManager.
		execQueue = new AWTExecQueue();
		EventBus.setDefault(new EventBus(execQueue));
		remoteManager = new RemoteManager(execQueue);
		clientContext = new ClientContext();
		// Defaults are applied first, then the locale chosen by main overrides them.
		clientContext.initDefaults();
        clientContext.setLocale(locale);
        // Carga los recursos.
		Resources.load(locale);
		// Carga las acciones.
		ActionSet.registerActions();
		// userListener is registered here as a trigger, and onLoggedIn also adds it to the
		// logged-in user.
		ListenerRegistry.addTrigger(userListener = new ClientEventHandler(), 0, null, null);
		// Crea la conexión con el servidor.
		gameSession = new ServerConnection(remoteManager, clientContext);
		// Created now but attached to gameSession only in onLoggedIn.
		uiListener = new PortListener();
		// Carga los sonidos.
		imageLoader = AudioFactory.forName(ClientConstants.AUDIO_FACTORY_NAME);
		// One failing clip skips every put after it; onLoggedIn casts and plays the
		// ClientConstants.LOGIN_SOUND entry, so that one must load.
		try {
			imageCache.put(ClientConstants.LOGIN_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.LOGIN_SOUND_FILE)));
			imageCache.put(ClientConstants.LEAVE_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.LEAVE_SOUND_FILE)));
			imageCache.put(ClientConstants.ENTER_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.ENTER_SOUND_FILE)));
			imageCache.put(ClientConstants.END_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.END_SOUND_FILE)));
			imageCache.put(ClientConstants.START_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.START_SOUND_FILE)));
			imageCache.put(ClientConstants.MOVE_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.MOVE_SOUND_FILE)));
			imageCache.put(ClientConstants.ALERT_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.ALERT_SOUND_FILE)));
			imageCache.put(ClientConstants.TURN_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.TURN_SOUND_FILE)));
			imageCache.put(ClientConstants.CLOCK_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.CLOCK_SOUND_FILE)));
			imageCache.put(ClientConstants.TIMEOUT_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.TIMEOUT_SOUND_FILE)));
			imageCache.put(ClientConstants.WINNER_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.WINNER_SOUND_FILE)));
			imageCache.put(ClientConstants.RESULT_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.RESULT_SOUND_FILE)));
			imageCache.put(ClientConstants.REMATCH_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.REMATCH_SOUND_FILE)));
			imageCache.put(ClientConstants.QUESTION_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.QUESTION_SOUND_FILE)));
			imageCache.put(ClientConstants.CORRECT_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.CORRECT_SOUND_FILE)));
			imageCache.put(ClientConstants.WRONG_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.WRONG_SOUND_FILE)));
			imageCache.put(ClientConstants.ANSWERED_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.ANSWERED_SOUND_FILE)));
			imageCache.put(ClientConstants.NO_ANSWER_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.NO_ANSWER_SOUND_FILE)));
			imageCache.put(ClientConstants.ANNOUNCE_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.ANNOUNCE_SOUND_FILE)));
			imageCache.put(ClientConstants.CARD_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.CARD_SOUND_FILE)));
			imageCache.put(ClientConstants.DICE_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.DICE_SOUND_FILE)));
			imageCache.put(ClientConstants.CAPTURE_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.CAPTURE_SOUND_FILE)));
			imageCache.put(ClientConstants.DOUBLE_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.DOUBLE_SOUND_FILE)));
			imageCache.put(ClientConstants.PASS_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.PASS_SOUND_FILE)));
			imageCache.put(ClientConstants.MESSAGE_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.MESSAGE_SOUND_FILE)));
			imageCache.put(ClientConstants.ACTION_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.ACTION_SOUND_FILE)));
			imageCache.put(ClientConstants.ROUND_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.ROUND_SOUND_FILE)));
			imageCache.put(ClientConstants.ABANDON_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.ABANDON_SOUND_FILE)));
			imageCache.put(ClientConstants.JOIN_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.JOIN_SOUND_FILE)));
			imageCache.put(ClientConstants.SCORE_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.SCORE_SOUND_FILE)));
			imageCache.put(ClientConstants.SKIPPED_SOUND, imageLoader.createClip(Resources.uiResources.getResource(ClientConstants.SKIPPED_SOUND_FILE)));
		}
		catch (Exception e) {
			// A clip failure is only printed; configure carries on with the clips loaded so far
			// and still sets the sound state below.
			e.printStackTrace();
		}
		imageLoader.setEnabled(!clientConfig.isEnableSounds());
	}

	/**
	 * Comienza la interfaz del cliente.
	 */
	public static void startUi() {
		// Substance. 
	    try {
	        // Establece el tamaño unitario y la decoración del frame.
			PlatformDefaults.setDefaultHorizontalUnit(1);
			PlatformDefaults.setDefaultVerticalUnit(2);
			// This affects frames created afterwards, so it must precede initComponents and the
			// frames built below.
			JFrame.setDefaultLookAndFeelDecorated(true);
	        // Set up Substance.
	        SubstanceLookAndFeel lookAndFeel = new SubstanceLookAndFeel();
	    	// A 1.0 font scale and 1.0 layout scale factors keep fonts and MigLayout units at
	    	// their unscaled sizes.
	    	FontPolicy fontPolicy = SubstanceFontUtilities.getScaledFontPolicy(1.0f);
	    	PlatformDefaults.setHorizontalScaleFactor(1.0f);
	    	PlatformDefaults.setVerticalScaleFactor(1.0f);
	    	SubstanceLookAndFeel.setFontPolicy(fontPolicy);
	        
	        FadeConfigurationManager.getInstance().allowFades(FadeKind.GHOSTING_BUTTON_PRESS);
	        UIManager.put("lafwidgets.animationKind", LafConstants.AnimationKind.REGULAR);
	        UIManager.put("substancelaf.tabbedPaneContentBorderKind", SubstanceConstants.TabContentPaneBorderKind.SINGLE_PLACEMENT);
    		// The skin is set before setLookAndFeel installs the Substance look and feel.
    		SubstanceLookAndFeel.setSkin(new ClientSkin());
    		
	        UIManager.setLookAndFeel(lookAndFeel);
	
	        // These keys and UI class names come from ClientConstants and are put into UIManager
	        // after the look and feel is installed.
	        UIManager.put(ClientConstants.VIEWPORT_BACKGROUND_KEY, Color.white);
	        UIManager.put(ClientConstants.TABLE_HEADER_UI_KEY, ClientConstants.TABLE_HEADER_UI_CLASS);
	        UIManager.put(ClientConstants.VIEWPORT_UI_KEY, ClientConstants.BG_VIEWPORT_UI_CLASS);
	
	        SubstanceLookAndFeel.setCurrentWatermark(new SubstanceStripeWatermark());
	
	        Border emptyBorder = javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0);
	        UIManager.put(ClientConstants.SCROLL_PANE_BORDER_KEY, emptyBorder);
	        UIManager.put(ClientConstants.TABLE_SCROLL_PANE_BORDER_KEY, emptyBorder);
	        UIManager.put(ClientConstants.SPLIT_PANE_BORDER_KEY, emptyBorder);
	        UIManager.put(ClientConstants.TABLE_BACKGROUND_KEY, new ColorUIResource(Color.white));
	        Color lightLine1 = new ColorUIResource(SubstanceLookAndFeel.getActiveColorScheme().getUltraLightColor());
	        // The grid color is the scheme's ultra-light color with alpha 100 out of 255, so it is
	        // drawn at about 39 percent opacity over the white table background.
	        Color resultLightColor = new Color(lightLine1.getRed(), lightLine1.getGreen(), lightLine1.getBlue(), 100);
	        UIManager.put(ClientConstants.TABLE_GRID_COLOR_KEY, resultLightColor);
	    }
	    catch (Exception e) {
	        // Any failure in this block is only printed; startup goes on with whatever look and
	        // feel settings were applied before it.
	        e.printStackTrace();
	    }		
		// The handler is set through invokeLater because it applies to the thread running the
		// setter, which here is the event dispatch thread.
		SwingUtilities.invokeLater(new UncaughtHandlerSetter());  // Manejador excepción no atrapada.
		execQueue.addUncaughtExceptionHandler(uncaughtHandler);
		remoteManager.setUncaughtExceptionHandler(uncaughtHandler);
		// These frames are created after the look and feel block, so they pick up the Substance
		// settings.
		menuHandler = new ChatFrame();
		chatHandler = new ChatHandler();
		statusHandler = new GiftFrame();
		// Crea la ventana principal.
		mainWindow.initComponents();
		// The login panel gets the session, client name and the port list, with the last
		// successful port first when one was saved.
		connector = new LoginPanel(gameSession, clientName, ports);
		// Each attached component reports its focus to the shared tracker.
		listenerHub.attachTo(mainWindow.getFocusComponent());
		listenerHub.attachTo(menuHandler);
		listenerHub.attachTo(chatHandler);
		listenerHub.attachTo(statusHandler);
		mainWindow.gameView.reset();
	}

	/**
	 * Realiza la conexión con el servicio.
	 */
	public static void login() {
		// Detaching first means session events are not sent to uiListener until onLoggedIn
		// registers it again.
		gameSession.removeListener(uiListener);
		// The title shows only the game name until onLoggedIn appends the nickname.
		mainWindow.showNotice(getGameTitle());
		mainWindow.gameView.reset();
		// Only the first call can sign in automatically: loginUser stays set but loginPassword is
		// cleared, so later calls, such as the one from refreshMainWindow, show the login panel.
		if ((loginUser != null) && (loginPassword != null)) {  // Si se ha recibido el parámetro usuario y clave.
			connector.loginWith(loginUser, loginPassword);  // Conecta el cliente con el servidor.
			loginPassword = null;  // Elimina la clave para que posteriores logins no la utilicen.
		}
		else
			connector.showLogin();
	}

	/**
	 * Ejecuta las acciones posteriores al login del cliente.
	 */
	public static void onLoggedIn() {
		// The window is refreshed only when the session does not report LOGGED_IN at this point.
		if (gameSession.getState() != ConnectionState.LOGGED_IN)
            mainWindow.onRefresh();
		mainWindow.gameView.infoPanel.showMessage(null);  // Ningún mensaje.
        ((Playable) imageCache.get(ClientConstants.LOGIN_SOUND)).play();
        // Re-registered here after login removed it, so the lobby views receive session events
        // again.
        gameSession.addListener(uiListener);

        // userData must be set before isHelper or isGuestOrBlacklisted are called, since both read
        // it without a null check.
        userData = gameSession.getUser().getUserData();
        // The trivia bundle loads trivia data and every other bundle table data; the other field
        // keeps its earlier value, which is null if never set.
        if (gameBundle != Const.GameBundle.trivia) userTableData = gameSession.getUser().getUserTableData(); else userTriviaData = gameSession.getUser().getUserTriviaData();
        gameSession.getUser().addListener(userListener);
        mainWindow.showNotice(getGameTitle() + ClientConstants.TITLE_NICKNAME_SEPARATOR + userData.getNickname());
        mainWindow.statusLabel.setText(ClientConstants.EMPTY_TEXT);
		showLobby();
        gameSession.getClient().checkForPendingGames();
        // Quest data is fetched after the lobby is shown and pushed straight into the quest list
        // of the club panel.
        userQuestData = gameSession.getUser().getQuestData();
        mainWindow.gameView.clubPanel.tabs.questPanel.questList.setQuestData(userQuestData);
	}

	public static void showGameWindow(Const.GameId gameId, IGameController game, IChatRoom gameChatRoom, IListHandler userList) {
		// showGame returns the toolbar at index 0 and the chat input at index 1; the casts below
		// depend on that order.
		Object[] gameComponents = mainWindow.gameView.showGame(gameId, game, gameChatRoom, userList);
    	JToolBar toolBarTmp = (JToolBar) gameComponents[0];
    	ChatInputPanel chatInputPanelTmp = (ChatInputPanel) gameComponents[1];
    	mainWindow.setToolBar(toolBarTmp);
    	toolBarTmp.repaint();
        currentPanel = chatInputPanelTmp;
	}

	public static void showLobby() {
    	ContentPanel contentPanel = mainWindow.gameView;
		// The lobby is built from the server's user and game lists plus the chat room for the
		// client's locale, taken from the first element of the entry array.
		IListHandler userList = gameSession.getServerContext().getUserList();
		IListHandler gameList = gameSession.getServerContext().getGameList();
		IChatRoom chatRoom = (IChatRoom) gameSession.getChatRoomEntry(clientContext.getLocale(), "")[0];
		ChatInputPanel chatInputPanelTmp = contentPanel.showRoom(userList, gameList, chatRoom);
    	// The toolbar is swapped only when another one is showing, but it is repainted either way.
    	if (mainWindow.getToolBar() != mainWindow.toolBar)
        	mainWindow.setToolBar(mainWindow.toolBar);
    	mainWindow.toolBar.repaint();
        currentPanel = chatInputPanelTmp;
        mainWindow.gameView.infoPanel.refresh();
	}

	public static void showTournament(ITournamentService.TournamentInfo info) {
		// Leaves the view, toolbar and currentPanel untouched when the panel already shows this
		// tournament.
		if (mainWindow.gameView.tournamentPanel.hasTournamentUid(info.tournamentRow.getUid()))  // Si es el mismo torneo.
			return;
    	ChatInputPanel chatInputPanelTmp = mainWindow.gameView.showTournament(info);
    	mainWindow.gameView.tournamentPanel.showDefaultView();
    	if (mainWindow.getToolBar() != mainWindow.gameView.tournamentPanel.toolBar)
        	mainWindow.setToolBar(mainWindow.gameView.tournamentPanel.toolBar);
    	mainWindow.gameView.tournamentPanel.toolBar.repaint();
        currentPanel = chatInputPanelTmp;
	}
	
	public static void showDefaultPanel() {
    	// Switches the tournament panel back to its default view and points currentPanel at its
    	// chat panel.
    	mainWindow.gameView.tournamentPanel.showDefaultView();
    	if (mainWindow.getToolBar() != mainWindow.gameView.tournamentPanel.toolBar)
        	mainWindow.setToolBar(mainWindow.gameView.tournamentPanel.toolBar);
    	mainWindow.gameView.tournamentPanel.toolBar.repaint();
    	currentPanel = mainWindow.gameView.tournamentPanel.chatPanel;
	}

	public static void showTournamentGame(ITournamentService.TournamentInfo info, IGameController game, IChatRoom gameChatRoom, IListHandler userList) {
		// When showTournament runs here it sets the tournament toolbar and chat, which the game's
		// toolbar and content panel then replace below.
		if (!mainWindow.gameView.tournamentPanel.hasTournamentUid(info.tournamentRow.getUid()))  // Si el panel no es del torneo.
			showTournament(info);
		mainWindow.gameView.tournamentPanel.showGame(game, gameChatRoom, userList);
    	if (mainWindow.getToolBar() != mainWindow.gameView.tournamentPanel.gamePanel.getToolBar())
        	mainWindow.setToolBar(mainWindow.gameView.tournamentPanel.gamePanel.getToolBar());
    	mainWindow.gameView.tournamentPanel.gamePanel.getToolBar().repaint();
        currentPanel = mainWindow.gameView.tournamentPanel.gamePanel.contentPanel;
	}

	public static void refreshMainWindow() {
		// The window is recreated, then login shows the login panel, since the stored password was
		// cleared by the first login.
		mainWindow.onCreate();
        login();
	}

	public static void showMainWindow() {
    	mainWindow.onRefresh();
	}

	/**
	 * Muestra la ventana con la información del juego.
	 */
	public static void showInfoDialog() {
		// The dialog is built once, on the first call, and reused for every later call.
		if (infoDialog == null)  // Si la variable está nula.
			infoDialog = new AboutDialog(mainWindow.gameView);
		infoDialog.setVisible(true);
	}

	public static void broadcastMessage(String message) {
        // Does nothing before any view has set currentPanel; otherwise it passes null, 0 and
        // EMPTY_TEXT as the other arguments with the guest role.
        if (currentPanel != null)
            currentPanel.onChatMessage(null, 0, ClientConstants.EMPTY_TEXT, message, Const.Role.guest);		
	}
	
	/**
	 * Verifica si el usuario es un 'helper'.
	 * @return <code>true</code> si lo es, <code>false</code> en caso contrario.
	 */
	public static boolean isHelper() {
		// This relies on the declaration order of Const.Role: every role declared after helper
		// counts too.
		if (userData.getRole().ordinal() >= Const.Role.helper.ordinal())
			return true;
		return false;
	}
	
	/**
	 * These accessors delegate to gameSession, so they only work after configure has created it
	 * and, for user data, after login.
	 */
	public static ServerContext getServerContext() {
		return gameSession.getServerContext();
	}
	
	public static IClient getClient() {
		return gameSession.getClient();
		}
	
	public static IUser getUser() {
		return gameSession.getUser();
	}

	/**
	 * Verifica si el usuario es un invitado o se encuentra en la lista negra.
	 * @return <code>true</code> si es el caso, <code>false</code> en caso contrario.
	 */
	public static boolean isGuestOrBlacklisted() {
		// True for guests and for users whose penalty points map to the black confidence rank; any
		// other role and rank gives false.
		if ((userData.getRole() == Const.Role.guest) ||
				(Const.ConfidenceRank.confidenceRank(userData.getPenaltyPoints()) == Const.ConfidenceRank.black))  // Usuario lista negra.
			return true;
		return false;
	}
	
	public static void showStatus(String message) {
        // Despite the name, the message goes to the window title, not to statusLabel.
        mainWindow.setTitle(message);		
	}
	
	/**
	 * Obtiene el título del juego que se inicializa.
	 * @return Título del juego.
	 */
	public static String getGameTitle() {
		// Each known bundle maps to its own resource key; any other bundle value throws
		// IllegalArgumentException.
		String gameTitle;
		switch(ClientMain.gameBundle) {
		case tablero:
			gameTitle = Resources.getString(ClientConstants.TABLERO_TITLE_KEY);
			break;
		case trivia:
			gameTitle = Resources.getString(ClientConstants.TRIVIA_TITLE_KEY);
			break;
		case cards:
			gameTitle = Resources.getString(ClientConstants.CARDS_TITLE_KEY);
			break;
		default:
			throw new IllegalArgumentException(ClientConstants.UNKNOWN_BUNDLE_TITLE_MESSAGE + gameBundle);
		}
		return gameTitle;
	}

	 public static void attachShell(IShell shell) {
		 // A single console window is created on the first call, and every later shell is attached
		 // to that same window.
		 if (shellHandler == null)
			 shellHandler = new ConsoleWindow();
		 shellHandler.attach(shell);
	 }
	    
	/**
	 * Inicia el cliente.
	 * @param args Argumentos del programa.
	 * @throws Exception En caso ocurra algún error.
	 */
	public static void main(String[] args) throws Exception {
		Properties properties = new Properties();
		String user = null;
		String password = null;
		String gameName = ClientConstants.DEFAULT_SERVER_NAME;
		try {
			// The named class's static String array field supplies the extension class names for
			// the class mapper; any failure is ignored, so ClassResolver.classMapper is then not
			// assigned.
			Class shellFactoryClass = Class.forName(ClientConstants.SHELL_FACTORY_CLASS);
			String[] extensionClassNames = (String[]) shellFactoryClass.getField(ClientConstants.RESOURCE_CRC_MEMBER_NAME).get(null);
			ClassMapper classMapper = new ClassMapper();
			classMapper.init(extensionClassNames);
			ClassResolver.classMapper = classMapper;
		} catch (Exception e) {
		}
		// Each argument is split at its first '=', so "a=b=c" gives key "a" and value "b=c";
		// arguments without '=' are skipped, and every pair also lands in properties for
		// configure.
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.indexOf('=') >= 0) {
				String key = arg.substring(0, arg.indexOf('='));
				String value = arg.substring(arg.indexOf('=') + 1);
				properties.put(key, value);
				if (key.equals(ClientConstants.USER_PARAM))
					user = value;
				else {
					if (key.equals(ClientConstants.PASSWORD_PARAM))
						password = value;
					else if (key.equals(ClientConstants.SERVER_PARAM))
						gameName = value;
					else if (key.equals(ClientConstants.LOCALE_PARAM)) {
						// One to three parts give language, country and variant; any other count,
						// such as four, falls back to the default locale.
						String[] locale_parts = value.split(ClientConstants.LOCALE_PART_SEPARATOR);
						if (locale_parts.length == 1)
							locale = new Locale(locale_parts[0]);
						else if (locale_parts.length == 2)
							locale = new Locale(locale_parts[0], locale_parts[1]);
						else if (locale_parts.length == 3)
							locale = new Locale(locale_parts[0], locale_parts[1], locale_parts[2]);
						else
							locale = Locale.getDefault();
					}
					else if (key.equals(ClientConstants.LOG_LEVEL_PARAM))
						logLevel = Integer.parseInt(value);
					else if (key.equals(ClientConstants.GAME_ID_PARAM)) {
						// An unknown game id is logged and gameId stays null, so configure then
						// picks the catalog's first game.
						try {
							gameId = Const.GameId.valueOf(value);
						} 
						catch (Exception e) {
							Log.logErrorWithMessage(ClientConstants.UNKNOWN_GAME_ID_MESSAGE + value, e);
						}
					}
				}
			}
		}
		try {
			// Sets the Swing default locale, ignoring any failure, before configure builds the
			// components.
			JComponent.setDefaultLocale(locale);
		} catch (Exception e) {
		}
		// Runs before configure, which reads JnlpHelper.serviceAvailable to log the launch mode.
		JnlpHelper.detectJnlp();
		configure(gameName, user, password, properties);
		if (gameBundle == Const.GameBundle.cards) {
			// disposeWindow must run on the event dispatch thread: directly when already there,
			// otherwise via invokeAndWait, which blocks main until it has finished.
			if (SwingUtilities.isEventDispatchThread())
				WindowDisposer.disposeWindow();
			else {
				try {
					SwingUtilities.invokeAndWait(new CardsStarter());
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Folds the bytes of one class file into crc, then hands the running value to the same-named
	 * static method of that class while crcIteration is below accessMethods.length; the result is
	 * the final crc of the whole chain.
	 */
	public static int computeResourceCrc(int crcIteration, int gameType, int[] xorTable, int[] accessMethods, int crc, byte[] temp) throws Exception {
		// crcIteration counts the links so far; with three access methods and a start at 0, the
		// calls see 1, 2 and 3, and the third stops the chain.
		crcIteration++;
		crc = ~ crc;
		// Mixes a fixed value into crc with the same table step used for the file bytes: xor into
		// the low byte, look up the table, then shift in the high bits.
		crc = xorTable[(crc ^ 250) & 0xFF] ^ (crc >>> 8);
		// gameType indexes accessMethods, so it must lie between 0 and length minus 1; the chosen
		// methodId then selects a class name below.
		int methodId = accessMethods[gameType];
		// Masks every byte of temp with 0xAA in place, producing the bytes decoded into text on
		// the next line.
		for (int i = 0; i < temp.length; i++)
			temp[i] = (byte) ((temp[i] & 0xFF) ^ 0xAA);
		crc = ~ crc;
		// The charset name is the prefix constant followed by the characters T, F, - and 8.
		String methodIds = new String(temp, new StringBuilder().append(ClientConstants.UTF8_CHARSET_PREFIX).append('T').append('F').append('-').append('8').toString());
		crc = ~ crc;
		// The text is split on CRC_CLASS_NAME_SEPARATOR and methodId picks one class name; an
		// index past the pieces throws ArrayIndexOutOfBoundsException.
		methodIds = methodIds.split(ClientConstants.CRC_CLASS_NAME_SEPARATOR)[methodId];
		crc = ~(xorTable[(crc ^ 71) & 0xFF] ^ (crc >>> 8));
		Class clazz = Class.forName(methodIds);
		crc = ~ crc;
		crc = xorTable[(crc ^ 105) & 0xFF] ^ (crc >>> 8);
		String resName = ClientConstants.CLASS_FILE_EXTENSION;
		// The resource name is the class name with dots turned into slashes, then the extension
		// separator, resName and CLASS_RESOURCE_SUFFIX, read through the class's own loader.
		InputStream stream = clazz.getClassLoader().getResourceAsStream(new StringBuilder().append(clazz.getName().replace('.', '/')).append(ClientConstants.EXTENSION_SEPARATOR).append(resName).append(ClientConstants.CLASS_RESOURCE_SUFFIX).toString());
		// Masking again with 0xAA restores temp to the bytes received, since xor is its own
		// inverse: 0x0F becomes 0xA5 and then 0x0F again, so the next link can decode it the same
		// way.
		for (int i = 0; i < temp.length; i++)
			temp[i] = (byte) ((temp[i] & 0xFF) ^ 0xAA);
		crc = ~(xorTable[(crc ^ 86) & 0xFF] ^ (crc >>> 8));
		int byteAux;
		// Reads one byte at a time until read returns -1; each byte is folded with crc inverted
		// before the table step and inverted back after, so crc holds the complement between
		// bytes.
		while((byteAux = stream.read()) >= 0) {
			int invertedCrc = ~ crc;
			crc = ~(xorTable[(invertedCrc ^ byteAux) & 0xFF] ^ (invertedCrc >>> 8));
		}
		stream.close();
		if (crcIteration < accessMethods.length) {
			// Obtiene el método de acceso, que es una función que devuelve el dígito de control del recurso.
			java.lang.reflect.Method method = clazz.getMethod(ClientConstants.RESOURCE_CRC_MEMBER_NAME, int.class, int.class, int[].class, int[].class, int.class, byte[].class);
			// The next link receives the raised iteration count, methodId as its gameType, the
			// same table, array and temp, and the running crc; with accessMethods {2, 0, 1} and
			// gameType 0, this link uses index 2 and the next one index 1.
			crc = (Integer) method.invoke(null, new Integer(crcIteration), new Integer(methodId), xorTable, accessMethods, new Integer(crc), temp);
		}
		return crc;
	}
}
