/*
 * Builds a chat panel with a transcript view above a one-line input field, a smiley button and a
 * send button, plus shared static tables loaded once per class: menu colors, a smiley name-to-code
 * map and three word lists read from resources. Typed text goes from the sanitizing input field
 * through actionPerformed to chatRoom.chatMessage. Incoming messages arrive through onChatMessage
 * and onChatAnnounce and are appended to the transcript with a priority derived from the sender's
 * role. Rooms must be switched through setChatRoom so the panel is unregistered from the old room
 * and registered with the new one. Bound actions reach the panel through actionStateChanged; watch
 * and follow are attached only while transcript text is selected.
 */
package lanrivik;

import base.Const;
import base.IChatRoom;
import base.ServiceException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/**
 * One object serves as every listener, so actionPerformed and actionStateChanged tell events apart
 * by comparing the source or action against this panel's own fields.
 */
public class ChatInputPanel extends JPanel
	implements IChatRoom.Listener, ActionStateListener, ActionListener, CaretListener,
	HyperlinkListener {

	/**
	 * Resource paths read only by the static initializer.
	 */
	private static String wordListPath = Strings.wordListFile;
	private static String nameListPath = Strings.nameListFile;
	private static String ignoreListPath = Strings.ignoreListFile;

	public static final String resourcePrefix = Strings.resourcePrefixName;
	/**
	 * Prefixed to every icon path loaded in the constructor.
	 */
	public static final String imageBasePath = Strings.imageBasePathName;

	/**
	 * Filled by the static initializer in matching index pairs with menuBackgroundColors.
	 */
	static final Color[] menuForegroundColors = new Color[5];
	static final Color[] menuBackgroundColors = new Color[5];

	/**
	 * Several names share one code, e.g. smileyName01 and smileyName03 both map to smileyCode01.
	 */
	public static Properties smileyMap = new Properties();
	/**
	 * Key is a word-list line with commas turned into spaces; value is the Integer count of commas
	 * on that line.
	 */
	public static Properties wordCounts = new Properties();
	/**
	 * Filled from the name list; every stored value is Boolean.FALSE.
	 */
	public static Properties wordSetA = new Properties();
	/**
	 * Filled from the ignore list; every stored value is Boolean.FALSE.
	 */
	public static Properties wordSetB = new Properties();

	/**
	 * Built once from ClientMain.baseUrl plus a resource string; passed to showStatus when the
	 * help item is chosen.
	 */
	private static String reportUrl;
	/**
	 * Static, so one dialog is created lazily on the first block action and then reused by every
	 * panel.
	 */
	private static SaveFileDialog saveDialog;

	private ChatPane transcriptView;
	private JTextField inputField;
	private JButton sendButton;
	private JPopupMenu smileyMenu;
	private JButton smileyButton;
	private JMenuItem helpItem;
	private JMenuItem extraMenuItem;

	/**
	 * Text of the last user link the pointer entered, read by the direct-message, whisper and
	 * ignore actions; stays null until such a link is entered.
	 */
	private String hoveredLink;
	/**
	 * True while the watch and follow listeners are attached, so caretUpdate adds or removes them
	 * only once per change of selection state.
	 */
	private boolean selectionActive = false;

	/**
	 * Null until setChatRoom is called and again after roomDestroyed; sending is skipped while it
	 * is null.
	 */
	public IChatRoom chatRoom;

	static {
		menuForegroundColors[0] = new Color(128, 0, 0);
		menuBackgroundColors[0] = new Color(0, 0, 128);
		menuForegroundColors[1] = new Color(64, 128, 128);
		menuBackgroundColors[1] = new Color(0, 0, 0);
		menuForegroundColors[2] = new Color(90, 0, 90);
		menuBackgroundColors[2] = new Color(20, 94, 145);
		menuForegroundColors[3] = new Color(0, 64, 0);
		menuBackgroundColors[3] = new Color(128, 64, 64);
		menuForegroundColors[4] = new Color(63, 73, 126);
		menuBackgroundColors[4] = new Color(0, 90, 0);

		// Only some of these names get a popup item in the constructor; the others are only
		// present in the map.
		smileyMap.put(Strings.smileyName01, Strings.smileyCode01);
		smileyMap.put(Strings.smileyName02, Strings.smileyCode02);
		smileyMap.put(Strings.smileyName03, Strings.smileyCode01);
		smileyMap.put(Strings.smileyName04, Strings.smileyCode02);
		smileyMap.put(Strings.smileyName05, Strings.smileyCode03);
		smileyMap.put(Strings.smileyName06, Strings.smileyCode03);
		smileyMap.put(Strings.smileyName07, Strings.smileyCode04);
		smileyMap.put(Strings.smileyName08, Strings.smileyCode05);
		smileyMap.put(Strings.smileyName09, Strings.smileyCode05);
		smileyMap.put(Strings.smileyName10, Strings.smileyCode06);
		smileyMap.put(Strings.smileyName11, Strings.smileyCode06);
		smileyMap.put(Strings.smileyName12, Strings.smileyCode06);
		smileyMap.put(Strings.smileyName13, Strings.smileyCode07);
		smileyMap.put(Strings.smileyName14, Strings.smileyCode08);
		smileyMap.put(Strings.smileyName15, Strings.smileyCode09);
		smileyMap.put(Strings.smileyName16, Strings.smileyCode09);
		smileyMap.put(Strings.smileyName17, Strings.smileyCode10);
		smileyMap.put(Strings.smileyName18, Strings.smileyCode11);
		smileyMap.put(Strings.smileyName19, Strings.smileyCode12);
		smileyMap.put(Strings.smileyName20, Strings.smileyCode13);
		smileyMap.put(Strings.smileyName21, Strings.smileyCode14);
		smileyMap.put(Strings.smileyName22, Strings.smileyCode15);
		smileyMap.put(Strings.smileyName23, Strings.smileyCode15);
		smileyMap.put(Strings.smileyName24, Strings.smileyCode16);
		smileyMap.put(Strings.smileyName25, Strings.smileyCode17);
		smileyMap.put(Strings.smileyName26, Strings.smileyCode18);
		smileyMap.put(Strings.smileyName27, Strings.smileyCode19);
		smileyMap.put(Strings.smileyName28, Strings.smileyCode20);
		smileyMap.put(Strings.smileyName29, Strings.smileyCode20);
		smileyMap.put(Strings.smileyName30, Strings.smileyCode20);
		smileyMap.put(Strings.smileyName31, Strings.smileyCode20);
		smileyMap.put(Strings.smileyName32, Strings.smileyCode21);
		smileyMap.put(Strings.smileyName33, Strings.smileyCode22);
		smileyMap.put(Strings.smileyName34, Strings.smileyCode23);
		smileyMap.put(Strings.smileyName35, Strings.smileyCode24);
		smileyMap.put(Strings.smileyName36, Strings.smileyCode25);
		smileyMap.put(Strings.smileyName37, Strings.smileyCode26);
		smileyMap.put(Strings.smileyName38, Strings.smileyCode27);

		// Load the word lists; comment and blank lines are skipped
		try {
			// All three lists share one try block, so a failure on any list logs the error and
			// leaves the later lists unloaded while entries already put stay.
			BufferedReader reader = new BufferedReader(
				new InputStreamReader(Resources.getResourceStream(wordListPath)));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().startsWith(Strings.commentPrefix)) {
					continue;
				}
				if (line.trim().equals(Strings.emptyString)) {
					continue;
				}
				// Each entry stores the number of commas on its line
				char[] chars = line.toCharArray();
				int count = 0;
				for (int i = 0; i < chars.length; i++) {
					if (chars[i] == ',') {
						count++;
					}
				}
				// Example: the line "a,b,,c" gives count 3 and key "a b  c".
				String key = line.replace(',', ' ').trim();
				key = PasswordHasher.unescapeUnicode(key);
				// A null result from unescapeUnicode drops the line.
				if (key != null) {
					// A repeated key keeps the count of its last line.
					wordCounts.put(key, new Integer(count));
				}
			}
			reader.close();
			reader = new BufferedReader(
				new InputStreamReader(Resources.getResourceStream(nameListPath)));
			while ((line = reader.readLine()) != null) {
				if (line.trim().startsWith(Strings.commentPrefix)) {
					continue;
				}
				if (line.trim().equals(Strings.emptyString)) {
					continue;
				}
				// Unlike the word list, commas are kept in the key.
				String key = line.trim();
				key = PasswordHasher.unescapeUnicode(key);
				if (key != null) {
					wordSetA.put(key, Boolean.FALSE);
				}
			}
			reader.close();
			reader = new BufferedReader(
				new InputStreamReader(Resources.getResourceStream(ignoreListPath)));
			while ((line = reader.readLine()) != null) {
				if (line.trim().startsWith(Strings.commentPrefix)) {
					continue;
				}
				if (line.trim().equals(Strings.emptyString)) {
					continue;
				}
				String key = line.trim();
				key = PasswordHasher.unescapeUnicode(key);
				if (key != null) {
					wordSetB.put(key, Boolean.FALSE);
				}
			}
			reader.close();
		} catch (Exception e) {
			// Errors are logged and class initialization still completes with whatever was loaded.
			Log.logError(Strings.errorMessage, e);
		}

		// Outside the try, so the URL is built even when list loading failed.
		reportUrl = ClientMain.baseUrl + Resources.getString(Strings.reportKey);
	}

	/**
	 * Lays out the transcript in the center and an input row at the bottom with the field and a
	 * right-aligned button strip, then wires listeners and fills the smiley popup.
	 */
	public ChatInputPanel() {
		setLayout(new BorderLayout(0, 5));

		// The transcript view receives this panel as its owner.
		transcriptView = new ChatPane(this);

        setOpaque(false);

		// Because the field sanitizes in getText, every read of the typed text in this class is
		// already filtered and capped.
		inputField = new SanitizingTextField();

		sendButton = new JButton(Resources.getString(Strings.sendLabel));
		// Non-focusable buttons leave keyboard focus in the input field when clicked.
		sendButton.setFocusable(false);

		smileyButton = new JButton(new ImageIcon(Resources.getAwtImage(
			imageBasePath + Strings.smileyIcon03)));
		smileyButton.setFocusable(false);

		sendButton.setDefaultCapable(true);
		sendButton.setPreferredSize(new Dimension(60, 23));
		smileyButton.setMargin(new Insets(2, 2, 2, 2));
		smileyButton.setPreferredSize(new Dimension(23, 23));

		add("Center", transcriptView);

		JPanel inputPane = new JPanel(new BorderLayout(3, 0));

        inputPane.setOpaque(false);
		inputPane.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
		inputPane.add("Center", inputField);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

		buttonPane.setOpaque(false);
		buttonPane.add(smileyButton);
		buttonPane.add(Box.createHorizontalStrut(3));
		buttonPane.add(sendButton);

		inputPane.add("East", buttonPane);

		add("South", inputPane);

		sendButton.addActionListener(this);
		smileyButton.addActionListener(this);
		transcriptView.addHyperlinkListener(this);
		// Pressing Enter in the field fires actionPerformed with the field as source, taking the
		// same path as the send button.
		inputField.addActionListener(this);

		setMinimumSize(new Dimension(100, 80));
		// Selection changes in the transcript drive caretUpdate, which attaches and detaches the
		// selection-dependent actions.
		transcriptView.textPane.addCaretListener(this);

		smileyMenu = new JPopupMenu();

		// Two columns with as many rows as needed: 26 smiley items plus two more give 14 rows.
		smileyMenu.setLayout(new GridLayout(0, 2));

		Font menuFont = new Font(Strings.fontName, Font.PLAIN, 12);

		JMenuItem item;

		// No action command is set, so the item's text, the smiley name, is what actionPerformed
		// inserts into the field.
		item = new JMenuItem(Strings.smileyName03, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon03)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName04, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon04)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName05, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon05)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName07, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon07)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName08, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon08)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName11, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon11)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName13, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon13)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName14, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon14)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName15, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon15)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName17, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon17)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName18, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon18)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName19, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon19)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName20, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon20)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName21, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon21)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName22, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon22)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName24, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon24)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName25, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon25)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName26, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon26)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName27, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon27)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName28, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon28)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName32, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon32)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName33, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon33)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName34, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon34)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName35, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon35)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName37, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon37)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		item = new JMenuItem(Strings.smileyName38, new ImageIcon(
			Resources.getAwtImage(imageBasePath + Strings.smileyIcon38)));
		item.setFont(menuFont);
		item.addActionListener(this);
		smileyMenu.add(item);

		// extraMenuItem and helpItem are matched by identity in actionPerformed before the smiley
		// fallback, so their labels are never inserted as text.
		extraMenuItem = new JMenuItem(Resources.getString(Strings.extraMenuKey) + Strings.dotsSuffix);
		extraMenuItem.addActionListener(this);
		smileyMenu.add(extraMenuItem);

		helpItem = new JMenuItem(Resources.getString(Strings.helpKey));
		helpItem.addActionListener(this);
		smileyMenu.add(helpItem);

		smileyMenu.pack();

		setRequestFocusEnabled(false);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Hooks PopupMenus.defaultMenu to the transcript's text pane through ListenerRegistry.
		ListenerRegistry.addTrigger(
			this, 3, transcriptView.textPane,
				PopupMenus.defaultMenu);
		// Each call to addNotify adds the panel to these three actions again.
		ActionSet.muteAction.addListener(this);
		ActionSet.blockAction.addListener(this);
		ActionSet.rankAction.addListener(this);
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		// Drops the registrations made through ListenerRegistry when the panel leaves a
		// displayable hierarchy.
		ListenerRegistry.removeListener(this);
	}

	/**
	 * Shifts the priority up by one, so onChatMessage's 0 and 1 reach appendMarkup as 1 and 2.
	 */
	private void appendMessage(String sender, String text, int priority) {
		transcriptView.appendMarkup(sender, text, priority + 1);
	}

	/**
	 * Checks the send sources, smiley button, help item and extra item in turn; any other source
	 * is treated as a smiley item.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == inputField || event.getSource() == sendButton) {
			if (chatRoom != null) {
				String text = inputField.getText();
				// Text made blank by sanitizing is not sent.
				if (!Strings.emptyString.equals(text.trim())) {
					try {
						chatRoom.chatMessage(ClientMain.gameSession.getUser(), text);
					} catch (ServiceException e) {
						// A send failure is shown locally as a guest line with an empty sender,
						// through the same path as incoming messages.
						onChatMessage(chatRoom, 0, Strings.emptyString, e.getDescription(),
							Const.Role.guest);
					}
				}
			}
			// The field is cleared even when nothing was sent because there was no room or the
			// text was blank.
			inputField.setText(Strings.emptyString);
			return;
		} else if (event.getSource() == smileyButton) {
			// Packed again before reading its size, so the position uses the current preferred
			// size.
			smileyMenu.pack();
			Dimension size = smileyMenu.getPreferredSize();
			// Aligns the popup's right edge with the button's right edge and its bottom with the
			// button's top; a 23-wide button and a 200x300 menu give (-177, -300).
			smileyMenu.show(smileyButton, smileyButton.getWidth() - size.width, -size.height);
			return;
		} else if (event.getSource() == helpItem) {
			if (reportUrl != null) {
				ClientMain.showStatus(reportUrl);
			}
			return;
		} else if (event.getSource() == extraMenuItem) {
			AnnounceDialog.showDialog();
			return;
		}

		// A smiley item: insert its text at the caret, padded with spaces
		try {
			// The cast expects a JMenuItem; any failure here is caught and ignored.
			String insString = ((JMenuItem)event.getSource()).getActionCommand();
			int pos = inputField.getCaretPosition();
			String text = inputField.getDocument().getText(
				0, inputField.getDocument().getLength());
			// Pads with spaces only where needed: text "abc", caret 1, insert "S" gives " S " and
			// the field becomes "a S bc" with the caret at 4.
			if (pos > 0 && text.charAt(pos - 1) != ' ') {
				insString = Strings.space + insString;
			}
			// At the end of the text a trailing space is always added.
			if ((pos < text.length() && text.charAt(pos) != ' ')
				|| pos >= text.length()) {
				insString = insString + Strings.space;
			}
			inputField.getDocument().insertString(pos, insString, null);
			inputField.setCaretPosition(pos + insString.length());
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Entering a user link records its name; activating one inserts it, an insert link replaces
	 * the field's text, and any other activated link goes to showStatus.
	 */
	public void hyperlinkUpdate(HyperlinkEvent event) {
		try {
			if (event.getEventType() == HyperlinkEvent.EventType.ENTERED
				&& event.getDescription().startsWith(Strings.userLinkPrefix)) {
				// Keeps the description after its first seven characters.
				hoveredLink = event.getDescription().substring(7);
			} else if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				if (event.getDescription().startsWith(Strings.userLinkPrefix)) {
					// Padded like smiley insertion, but the caret is not moved explicitly
					// afterwards.
					String insString = event.getDescription().substring(7);
					Document doc = inputField.getDocument();
					int pos = inputField.getCaretPosition();
					String text = doc.getText(0, doc.getLength());
					if (pos > 0 && text.charAt(pos - 1) != ' ') {
						insString = Strings.space + insString;
					}
					if ((pos < text.length() && text.charAt(pos) != ' ')
						|| pos >= text.length()) {
						insString = insString + Strings.space;
					}
					doc.insertString(pos, insString, null);
					return;
				} else if (event.getDescription().startsWith(Strings.insertLinkPrefix)) {
					// Keeps the description after its first six characters and replaces the whole
					// field content with it.
					String insString = event.getDescription().substring(6);
					inputField.setText(Strings.emptyString);
					inputField.setText(insString);
					return;
				}
				ClientMain.showStatus(event.getDescription());
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * A non-empty selection in the transcript attaches the watch and follow listeners; an empty
	 * one detaches them.
	 */
	public void caretUpdate(CaretEvent event) {
		if (transcriptView.textPane.getSelectionStart() != transcriptView.textPane.getSelectionEnd())  {
			if (!selectionActive) {
				selectionActive = true;
				ActionSet.watchAction.addListener(this);
				ActionSet.followAction.addListener(this);
			}
		} else if (selectionActive) {
			selectionActive = false;
			ActionSet.watchAction.removeListener(this);
			ActionSet.followAction.removeListener(this);
		}
	}

	/**
	 * Unregisters from the old room, ignoring any error, then flushes pending transcript output
	 * before registering with the new room; passing null just detaches.
	 */
	public final void setChatRoom(IChatRoom chatRoom) {
		if (this.chatRoom != null) {
			try {
				this.chatRoom.unregisterClient(
					ClientMain.gameSession.getClient(), this);
			} catch (Exception e) {
			}
		}
		this.chatRoom = chatRoom;
		transcriptView.flushPending();
		if (chatRoom != null) {
			this.chatRoom.registerClient(ClientMain.gameSession.getClient(), this);
		}
	}

	public void onChatMessage(IChatRoom chatRoom, int msgType, String sender,
		String message, Const.Role role) {
		// Priority is the role's ordinal minus one, except vip is forced to 0 and guest to 1; a
		// role at ordinal 3 gives 2, which appendMessage turns into 3.
		int pri = role.ordinal() - 1;
		if (role == Const.Role.vip) {
			pri = 0;
		} else if (role == Const.Role.guest) {
			pri = 1;
		}
		appendMessage(sender, message, pri);
	}

	public void onChatAnnounce(IChatRoom chatRoom, int msgType, String sender,
		String message, Const.Role role) {
		// Same role-to-priority mapping as onChatMessage; only the message is wrapped with the
		// announce format.
		int pri = role.ordinal() - 1;
		if (role == Const.Role.vip) {
			pri = 0;
		} else if (role == Const.Role.guest) {
			pri = 1;
		}
		appendMessage(sender, Resources.format(Strings.announceFormat, message), pri);
	}

	public void roomDestroyed(IChatRoom chatRoom) {
		// The reference is dropped without unregistering, so a later setChatRoom does not try to
		// unregister from the destroyed room.
		this.chatRoom = null;
	}

	public final void actionStateChanged(BoundAction action) {
		if (action == ActionSet.watchAction) {
			// Copies the transcript selection to the system clipboard.
			transcriptView.textPane.copy();
		} else if (action == ActionSet.followAction) {
			if (selectionActive) {
				String sel = transcriptView.textPane.getSelectedText();
				// Keeps only the last 1024 characters: a 1500-character selection sends characters
				// 476 to 1499.
				if (sel.length() > 1024) {
					sel = sel.substring(sel.length() - 1024);
				}
				ClientMain.getServerContext().getChatRoomFactory().
					reportAbuse(ClientMain.getUser(), sel);
				ClientMain.broadcastMessage(Resources.getString(Strings.reportedMessage));
			}
		} else if (action == ActionSet.muteAction) {
			transcriptView.flushPending();
		} else if (action == ActionSet.blockAction) {
			if (saveDialog == null) {
				saveDialog = new SaveFileDialog(this,
					new String[] { Strings.saveExtension },
					Resources.getString(Strings.saveDialogTitle),
					Strings.saveHeader);
			}
			// When the dialog returns null nothing is written.
			OutputTarget outTgt = saveDialog.showSaveDialog();
			if (outTgt != null) {
				try {
					// Written with the platform default charset; failures are logged and not shown
					// to the user.
					PrintWriter outWriter = new PrintWriter(
						new OutputStreamWriter(outTgt.openStream()));
					outWriter.print(transcriptView.getText());
					outWriter.close();
				} catch (Exception e) {
					Log.logException(e);
				}
			}
		} else if (action == ActionSet.rankAction) {
			AnnounceDialog.showDialog();
		} else if (action == ActionSet.directMessageAction) {
			// These three actions use hoveredLink, the last user link the pointer entered.
			ClientMain.menuHandler.openTab(0, hoveredLink);
		} else if (action == ActionSet.whisperAction) {
			ClientMain.showStatus(ClientMain.baseUrl + Resources.getString(Strings.profileUrlKey) + hoveredLink);
		} else if (action == ActionSet.ignoreAction) {
			ClientMain.statusHandler.selectRecipient(hoveredLink);
		}
	}
}
