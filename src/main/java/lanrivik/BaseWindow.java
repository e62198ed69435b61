/*
 * Builds a window skeleton in Swing and leaves the hosting frame to subclasses through the
 * abstract methods. initComponents assembles the File, Sound and Help menus, an action toolbar, a
 * status bar and a center panel that holds gameView. It must run before setContent, setToolBar or
 * getToolBar, because those methods use the fields it sets. setContent switches the root panel
 * between the normal center layout and a placeholder layout that is used while a component is
 * shown. actionPerformed dispatches the menu and status-bar commands. actionStateChanged opens the
 * context popup whenever statsAction reports a change.
 */
package lanrivik;

import client.ClientConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXStatusBar;

public abstract class BaseWindow implements ActionStateListener, ActionListener {
	
	/**
	 * Read only while initComponents runs, so it must be set before that call. When true, the menu
	 * items are also added to contextMenu and the stats button is placed on the toolbar.
	 */
	public static boolean debugMode = false;
	private JXStatusBar statusBar;
	protected JMenuBar menuBar;
	private JXPanel centerPanel;
	protected JXPanel contentPanel;
	private JPopupMenu contextMenu;
	private JButton toolbarButton;
	protected JXPanel rootPanel;
	private JToolBar northToolBar;
	private JMenuBar southMenuBar;
	private JXStatusBar southStatusBar;
	public ContentPanel gameView;
	public JToolBar toolBar;
	private PingIndicator infoPanel;
	public JLabel statusLabel;
	
	public void initComponents() {
		gameView = new ContentPanel();
		menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu(Resources.getString(Strings.fileMenuTitle));
		contextMenu = new JPopupMenu();
		JMenuItem showItem = new JMenuItem(Resources.getString(Strings.showItemText));
		fileMenu.add(showItem);
		showItem.addActionListener(this);
		showItem.setActionCommand(Strings.showCommand);
		menuBar.add(fileMenu);
		// In debug mode each item is also placed in the popup that actionStateChanged shows.
		if (debugMode) {
			contextMenu.add(showItem);
			contextMenu.addSeparator();
		}
		JMenu soundMenu = new JMenu(Resources.getString(Strings.soundMenuTitle));
		JCheckBoxMenuItem soundItem = new JCheckBoxMenuItem(Resources.getString(Strings.soundItemText));
		soundItem.addActionListener(this);
		soundItem.setActionCommand(Strings.soundCommand);
		// The checkbox starts from the stored sound setting, so the menu matches the configuration
		// when the window opens.
		soundItem.setSelected(ClientMain.clientConfig.isEnableSounds());
		soundMenu.add(soundItem);
		menuBar.add(soundMenu);
		if (debugMode) {
			contextMenu.add(soundItem);
			contextMenu.addSeparator();
		}
		JMenu helpMenu = new JMenu(Resources.getString(Strings.helpMenuTitle));
		JMenuItem helpItemA = new JMenuItem(Resources.getString(Strings.helpItemTextA));
		helpItemA.addActionListener(this);
		helpItemA.setActionCommand(Strings.helpCommandA);
		helpMenu.add(helpItemA);
		if (debugMode) {
			contextMenu.add(helpItemA);
		}
		JMenuItem helpItemB = new JMenuItem(Resources.getString(Strings.helpItemTextB));
		helpItemB.addActionListener(this);
		helpItemB.setActionCommand(Strings.helpCommandB);
		helpMenu.add(helpItemB);
		if (debugMode) {
			contextMenu.add(helpItemB);
		}
		JMenuItem helpItemC = new JMenuItem(Resources.getString(Strings.helpItemTextC) + Strings.helpSuffix);
		helpItemC.addActionListener(this);
		helpItemC.setActionCommand(Strings.helpCommandC);
		helpMenu.add(helpItemC);
		helpMenu.addSeparator();
		if (debugMode) {
			contextMenu.add(helpItemC);
			contextMenu.addSeparator();
		}
		JMenuItem helpItemD = new JMenuItem(Resources.getString(Strings.helpItemTextD));
		helpItemD.addActionListener(this);
		helpItemD.setActionCommand(Strings.helpCommandD);
		helpMenu.add(helpItemD);
		menuBar.add(helpMenu);
		if (debugMode) {
			contextMenu.add(helpItemD);
		}
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		// Three pixels of top padding and eight on each side, with a preferred height of 40;
		// northToolBar below uses the same values so both bars take the same space.
		toolBar.setBorder(BorderFactory.createEmptyBorder(3, 8, 0, 8));
		toolBar.setPreferredSize(new Dimension(100, 40));
		toolBar.add(ActionSet.friendAction.createButton());
		toolBar.add(ActionSet.kickAction.createButton());
		// The glue takes up the free width, which pushes any later item, such as the stats button,
		// to the right end.
		toolBar.add(javax.swing.Box.createHorizontalGlue());
		// Created even when it is not added, because actionStateChanged uses this button as the
		// popup anchor when the game view mode is 0.
		toolbarButton = ActionSet.statsAction.createButton();
		if (debugMode) {
			toolBar.add(toolbarButton);
		}
		statusBar = new JXStatusBar();
		infoPanel = new PingIndicator(ClientMain.gameSession);
		statusBar.add(ClientMain.menuHandler.getChatButton());
		statusBar.add(ClientMain.statusHandler.getIconButton());
		statusBar.add(ClientMain.chatHandler.getToggleButton());
		statusLabel = new JLabel();
		// FILL lets the label take the width that the fixed-size buttons around it leave over.
		statusBar.add(statusLabel, new JXStatusBar.Constraint(JXStatusBar.Constraint.ResizeBehavior.FILL));
		statusBar.add(infoPanel);
		JButton button = new JButton();
		button.setIcon(Resources.getIcon(Strings.toolbarIconName));
		button.setFocusable(false);
		// Client properties for the Substance look and feel: a flat button, and icon glow fades
		// allowed just below.
		button.putClientProperty("substancelaf.componentFlat", true);
		button.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
		button.setToolTipText(Resources.getString(Strings.toolbarTooltip));
		button.addActionListener(this);
		button.setActionCommand(Strings.serverTimeCommand);
		org.jvnet.lafwidget.animation.FadeConfigurationManager.getInstance().allowFades(org.jvnet.lafwidget.animation.FadeKind.ICON_GLOW, button);
		statusBar.add(button);
		contentPanel = new JXPanel();
		contentPanel.setLayout(new MigLayout(Strings.commonString, Strings.layoutConstraint, Strings.layoutConstraint));
		contentPanel.setOpaque(false);
		centerPanel = new JXPanel(new BorderLayout());
		// The center panel uses BorderLayout, which is why getToolBar can find the toolbar by
		// scanning this panel's children.
		centerPanel.add(gameView, "Center");
		centerPanel.add(toolBar, "North");
		centerPanel.add(statusBar, "South");
		// northToolBar, southStatusBar and southMenuBar start empty; setContent uses them in place
		// of the real bars and copies their sizes.
		northToolBar = new JToolBar();
		northToolBar.setFloatable(false);
		northToolBar.setBorder(BorderFactory.createEmptyBorder(3, 8, 0, 8));
		northToolBar.setPreferredSize(new Dimension(100, 40));
		southStatusBar = new JXStatusBar();
		southMenuBar = new JMenuBar();
		rootPanel = new org.jdesktop.swingx.JXPanel(new BorderLayout());
		rootPanel.add(centerPanel);
		ListenerRegistry.addTrigger(this, 0, null, null);
		// Registering with statsAction is what routes its state changes into actionStateChanged
		// below.
		ActionSet.statsAction.addListener(this);
	}
	
	public abstract void onCreate();
	
	/**
	 * Removes the first JToolBar found in centerPanel, if there is one, and puts the new bar at
	 * North, so only one toolbar ever sits there.
	 */
	public final void setToolBar(JToolBar newToolBar) {
		JToolBar oldToolBar = getToolBar();
		if (oldToolBar != null) {
			centerPanel.remove(oldToolBar);
		}
		centerPanel.add(newToolBar, "North");
	}
	
	/**
	 * Returns the first JToolBar child of centerPanel, or null if there is none; initComponents
	 * must already have run, or centerPanel is null.
	 */
	public final JToolBar getToolBar() {
		for (Component component : centerPanel.getComponents()) {
			if (component instanceof JToolBar) {
				return (JToolBar)component;
			}
		}
		return null;
	}
	
	public abstract Component getFocusComponent();
	
	public abstract void showNotice(String message);
	
	public abstract void onRefresh();
	
	public abstract void setTitle(String title);
	
	public abstract String serialize(Properties properties);
	
	public abstract void setMenuBar(JMenuBar menu);
	
	public final void focusMenu() {
		// Both focus requests go to the component that the subclass returns.
		getFocusComponent().requestFocus();
		getFocusComponent().requestFocusInWindow();
	}
	
	public abstract ClientConfig getConfig();
	
	/**
	 * A null argument restores the normal layout and the real menu bar. A non-null argument adds
	 * the component to contentPanel without clearing it first, so several calls build up
	 * components until a null call removes them all. Each non-null call also replaces the root
	 * with the empty placeholder bars, which copy the real bars' preferred sizes so the outer size
	 * stays the same.
	 */
	public final void setContent(JComponent component) {
		if (component == null) {
			contentPanel.removeAll();
			contentPanel.setVisible(false);
			rootPanel.removeAll();
			rootPanel.add(centerPanel);
			setMenuBar(menuBar);
		} else {
			contentPanel.add(component, Strings.contentConstraint);
			contentPanel.setVisible(true);
			rootPanel.removeAll();
			rootPanel.add(northToolBar, "North");
			rootPanel.add(southStatusBar, "South");
			rootPanel.add(new JXPanel(), "Center");
			southStatusBar.setPreferredSize(statusBar.getPreferredSize());
			southMenuBar.setPreferredSize(menuBar.getPreferredSize());
			setMenuBar(southMenuBar);
		}
	}
	
	/**
	 * Compares the action command against each known command and ignores any other command.
	 */
	public void actionPerformed(ActionEvent event) {
		if (Strings.soundCommand.equals(event.getActionCommand())) {
			boolean selected = ((JCheckBoxMenuItem)event.getSource()).isSelected();
			ClientMain.clientConfig.setEnableSounds(selected);
			// The image loader is enabled as the inverse of the sound checkbox.
			ClientMain.imageLoader.setEnabled(!selected);
		} else if (Strings.helpCommandA.equals(event.getActionCommand())) {
			ClientMain.showStatus(ClientMain.baseUrl + Resources.getString(Strings.infoPagePath));
		} else if (Strings.showCommand.equals(event.getActionCommand())) {
			ClientMain.showMainWindow();
		} else if (Strings.helpCommandD.equals(event.getActionCommand())) {
			ClientMain.showInfoDialog();
		} else if (Strings.serverTimeCommand.equals(event.getActionCommand())) {
			long timestamp = ClientMain.getClient().getServerTimestamp();
			// The same server timestamp is formatted twice with MEDIUM date and SHORT time: once
			// in the server context's time zone and once in the default zone. The two strings fill
			// the first and second arguments of the message pattern.
			DateFormat twoFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
			twoFormat.setTimeZone(ClientMain.getServerContext().getTimeZone());
			String dateString = twoFormat.format(new Date(timestamp));
			String localDateString = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(timestamp));
			ClientMain.broadcastMessage(Resources.format(Strings.serverTimeMessage, dateString, localDateString));
		} else if (Strings.helpCommandB.equals(event.getActionCommand())) {
			ClientMain.chatHandler.openAdminChat();
		} else if (Strings.helpCommandC.equals(event.getActionCommand())) {
			AnnounceDialog.showDialog();
		}
	}
	
	/**
	 * When the game view of the main window is in mode 0, the popup opens just below
	 * toolbarButton. In any other mode it opens at a fixed point 163 pixels in from the right edge
	 * of centerPanel and 35 pixels down.
	 */
	public final void actionStateChanged(BoundAction action) {
		if (action == ActionSet.statsAction) {
			contextMenu.validate();
			if (ClientMain.mainWindow.gameView.getMode() == 0) {
				contextMenu.show(toolbarButton, 0, toolbarButton.getHeight());
			} else {
				contextMenu.show(centerPanel, centerPanel.getWidth() - 163, 35);
			}
		}
	}
	
}
