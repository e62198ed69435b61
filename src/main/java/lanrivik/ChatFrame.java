package lanrivik;

import base.Const;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXFrame;
import org.jvnet.lafwidget.animation.FadeConfigurationManager;
import org.jvnet.lafwidget.animation.FadeKind;
import org.jvnet.substance.api.tabbed.TabCloseCallback;
import org.jvnet.substance.api.SubstanceConstants;
import org.pushingpixels.trident.Timeline;

/**
 * The frame keeps one ChatTab in rooms per tab, in the same order as the tabs. The last entry is
 * always the placeholder tab, which holds the shared title label and input field.
 */
public final class ChatFrame
		extends JXFrame
		implements ChangeListener, TabCloseCallback {

	/**
	 * Index i in rooms must name the ChatTab shown at tab index i. createTab, addPlaceholderTab
	 * and onCloseButtonClick all rely on this.
	 */
	private List rooms = new ArrayList();

	private JLabel titleLabel;

	private JTabbedPane tabs;

	JTextField inputField;

	JButton chatButton;

	Icon normalIcon, alertIcon, pulseIcon;

	Timeline blinkTimeline;

	public ChatFrame() {
		super(Resources.getString(Strings.CHAT_TITLE));

		setLocale(ClientMain.locale);
		setIconImage(Resources.getImage(Strings.CHAT_ICON));

		titleLabel = new JLabel(Resources.getString(Strings.LABEL_TEXT) + Strings.LABEL_SUFFIX);
		inputField = new JTextField();
		tabs = new JTabbedPane();
		// Makes this frame the close callback, so closing a tab also removes its entry from rooms.
		tabs.putClientProperty("substancelaf.tabbedpanecloseCallback", this);
		tabs.addChangeListener(this);

		getContentPane().add(tabs);
		setSize(new Dimension(400, 300));

		addPlaceholderTab();

		normalIcon = Resources.getIcon(Strings.NORMAL_ICON);
		alertIcon = Resources.getIcon(Strings.ALERT_ICON);
		pulseIcon = new SizedIcon((byte) 0);
		chatButton = new JButton(normalIcon);
		chatButton.setText(Resources.getString(Strings.CHAT_BUTTON_TEXT));
		chatButton.setFocusable(false);
		chatButton.putClientProperty("substancelaf.componentFlat", Boolean.TRUE);
		chatButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		chatButton.setToolTipText(Resources.getString(Strings.CHAT_TITLE));
		chatButton.setHorizontalAlignment(SwingConstants.LEADING);
		chatButton.addActionListener(new ChatFrameButtonListener(this));

		FadeConfigurationManager.getInstance().allowFades(FadeKind.ICON_GLOW, chatButton);

		WindowUtils.centerWindow(this);
		// Without this mask, processWindowEvent would never see activation events.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	public final JButton getChatButton() {
		return chatButton;
	}

	// WINDOW EVENT HANDLING

	protected final void processWindowEvent(WindowEvent event) {
		super.processWindowEvent(event);
		// Bringing the frame up counts as seeing the message, so any running blink is stopped and
		// the button icon is reset.
		if (event.getID() == WindowEvent.WINDOW_ACTIVATED) {
			if (blinkTimeline != null &&
					blinkTimeline.getState() == Timeline.TimelineState.PLAYING_FORWARD) {
				blinkTimeline.cancel();
				blinkTimeline = null;
			}
			chatButton.setIcon(normalIcon);
		} else if (event.getID() == WindowEvent.WINDOW_DEACTIVATED) {
			ClientMain.mainWindow.focusMenu();
		}
	}

	// CHAT TABS

	private ChatTab createTab(int chatId, String roomName) {
		// Turns the trailing placeholder into a real room. Its ChatTab is reused, its tab is
		// swapped for the room panel, and a fresh placeholder is appended so rooms and tabs stay
		// aligned.
		ChatTab newChat = (ChatTab) rooms.get(rooms.size() - 1);
		newChat.roomName = roomName;
		newChat.chatId = chatId;

		newChat.panel.putClientProperty("substancelaf.tabbedpanehasclosebuttons", Boolean.TRUE);

		// rooms.size() - 1 is the placeholder's tab index. Removing it first lets the room tab
		// take that same index.
		tabs.remove(rooms.size() - 1);
		newChat.panel.add(newChat.log, Strings.TAB_CONSTRAINT);
		tabs.add(newChat.panel, roomName);

		addPlaceholderTab();

		return newChat;
	}

	private void addPlaceholderTab() {
		ChatTab newRoom;
		JPanel panel;

		newRoom = new ChatTab(this);
		rooms.add(newRoom);

		panel = new JPanel(new MigLayout(Strings.LAYOUT,
				Strings.SIZE_CONSTRAINTS,
				Strings.SIZE_CONSTRAINTS));

		// A Swing component has only one parent. Adding the shared label and input field here
		// moves them off the previous placeholder panel.
		panel.add(titleLabel);
		panel.add(inputField, Strings.INPUT_CONSTRAINT);
		panel.add(newRoom.log, Strings.CHAT_CONSTRAINT);

		tabs.add(panel, Strings.EMPTY_TEXT);
	}

	// USER INTERFACE

	public final void receiveMessage(int chatId, String sender, String message, Const.Role role) {
		int i;
		ChatTab tab, room;

		tab = null;
		// A chatId of 0 matches any room whose id is 0, including the placeholder.
		for (i = 0; i < rooms.size(); ++i) {
			room = (ChatTab) rooms.get(i);
			if (room.chatId == chatId) {
				tab = room;
				break;
			}
		}
		if (tab == null)
			tab = createTab(chatId, sender);
		// Flags tabs the user is not looking at. stateChanged clears the flag once the tab is
		// selected.
		if (tabs.getSelectedComponent() != tab.panel)
			tab.panel.putClientProperty("windowModified", Boolean.TRUE);

		tab.listener.onChatMessage(tab, chatId, sender, message, role);

		((Playable) ClientMain.imageCache.get(Strings.PLAYABLE_KEY)).play();
		// Blinking starts only while the frame is hidden and no blink is already running. A
		// visible but inactive frame is brought to the front instead.
		if (!isShowing() && blinkTimeline == null) {
			blinkTimeline = new Timeline();
			// Each blink cycle lasts 1000 ms. IconBlinkCallback switches icons within each cycle.
			blinkTimeline.setDuration(1000L);
			blinkTimeline.addCallback(new IconBlinkCallback(this));
			blinkTimeline.playLoop(Timeline.RepeatBehavior.LOOP);
		} else if (!isActive())
			toFront();
	}

	/**
	 * Matches on chatId (ignored when it is 0) or on a case-insensitive room name, and creates a
	 * room tab when neither matches. roomName must not be null.
	 */
	final ChatTab selectTab(int chatId, String roomName) {
		int i;
		ChatTab tab, room;

		tab = null;
		for (i = 0; i < rooms.size(); ++i) {
			room = (ChatTab) rooms.get(i);
			if ((room.chatId == chatId && chatId != 0) ||
					roomName.equalsIgnoreCase(room.roomName)) {
				tab = room;
				break;
			}
		}
		if (tab == null)
			tab = createTab(chatId, roomName);
		tabs.setSelectedComponent(tab.panel);

		return tab;
	}

	public final void openTab(int chatId, String roomName) {
		selectTab(chatId, roomName);
		setVisible(true);
		toFront();
	}

	// EVENT HANDLERS

	public final String getAreaTooltip(JTabbedPane tabbedPane, int tabIndex) {
		return null;
	}

	public final String getCloseButtonTooltip(JTabbedPane tabbedPane, int tabIndex) {
		return null;
	}

	public final SubstanceConstants.TabCloseKind onAreaClick(JTabbedPane tabbedPane, int tabIndex, MouseEvent event) {
		return null;
	}

	public final SubstanceConstants.TabCloseKind onCloseButtonClick(JTabbedPane tabbedPane,
	                                                                int tabIndex,
	                                                                MouseEvent event) {
		// After THIS is returned, the tab at tabIndex is closed. Removing the same index keeps
		// rooms aligned with the tabs.
		rooms.remove(tabIndex);
		return SubstanceConstants.TabCloseKind.THIS;
	}

	public final void stateChanged(ChangeEvent event) {
		JComponent c;

		c = (JComponent) tabs.getSelectedComponent();
		// There is no selected component when no tabs are left.
		if (c != null)
			c.putClientProperty("windowModified", Boolean.FALSE);
	}
}
