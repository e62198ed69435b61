/*
 * Provides a frame for the admin chat room, pairing a message view with a user list, plus a
 * toolbar toggle button that opens it. openAdminChat gets the room and its list handler from the
 * game session and binds them to the two views. Closing the window unbinds them and clears
 * adminOpen. While the window is open but not active, ChatMessageWatcher starts a looping blink
 * timeline that drives the toggle button through GlowCallback. Activating or closing the window
 * cancels that timeline and restores the normal icon. The package-visible blinkTimeline, adminOpen
 * and icon fields are the state these classes share.
 */
package lanrivik;

import base.IChatRoom;
import base.ui.IListHandler;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXFrame;
import org.jvnet.lafwidget.animation.FadeConfigurationManager;
import org.jvnet.lafwidget.animation.FadeKind;
import org.pushingpixels.trident.Timeline;
import org.pushingpixels.trident.Timeline.TimelineState;

public final class ChatHandler extends JXFrame {
    
    public ChatHandler() {
        super(Resources.getString(Strings.adminChatTitleKey));
        setLocale(ClientMain.locale);
        setIconImage(Resources.getImage(Strings.adminChatIconKey));
        JPanel chatPanel = new JPanel(new MigLayout(
                Strings.adminChatLayout,
                Strings.adminChatColumns,
                Strings.adminChatRows));
        chatView = new ChatMessageWatcher(this);
        listView = new UserTable(true);
        JScrollPane sp = new JScrollPane(listView);
        sp.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
        sp.putClientProperty(Strings.scrollPaneImageProperty, new ImageIcon(Resources.getImage(Strings.adminChatBackgroundKey)));
        chatPanel.add(chatView, Strings.adminChatCellConstraints);
        chatPanel.add(sp, Strings.adminChatCellConstraints);
        this.getContentPane().add(chatPanel);
        // The preferred size is set before pack, so the frame is packed around a 640 by 480 chat
        // panel.
        chatPanel.setPreferredSize(new Dimension(640, 480));
        pack();
        WindowUtils.centerWindow(this);
        normalIcon = Resources.getIcon(Strings.adminButtonIconKey);
        glowIcon = normalIcon;
        alertIcon = new SizedIcon();
        toggleButton = new JButton(normalIcon);
        toggleButton.setText(Resources.getString(Strings.adminButtonTextKey));
        toggleButton.setFocusable(false);
        toggleButton.putClientProperty("substancelaf.componentFlat", Boolean.TRUE);
        toggleButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        toggleButton.setToolTipText(Resources.getString(Strings.adminChatTitleKey));
        // Lets the look and feel animate an icon glow on the toggle button.
        FadeConfigurationManager.getInstance().allowFades(FadeKind.ICON_GLOW, toggleButton);
        toggleButton.addActionListener(new ToggleClickListener(this));
        toggleButton.setHorizontalAlignment(SwingConstants.LEADING);
        // Enabling window events lets processWindowEvent receive activation, deactivation and
        // closing events without a separate listener.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }
    
    @Override
    protected final void processWindowEvent(WindowEvent evt) {
        // The superclass runs first, so default window handling happens before the state changes
        // below.
        super.processWindowEvent(evt);
        if (evt.getID() == WindowEvent.WINDOW_ACTIVATED) {
            // Only a timeline still playing forward is cancelled. Clearing the field lets
            // ChatMessageWatcher start a new one on a later message while the window is inactive.
            if (this.blinkTimeline != null
                    && this.blinkTimeline.getState() == TimelineState.PLAYING_FORWARD) {
                this.blinkTimeline.cancel();
                this.blinkTimeline = null;
            }
            this.toggleButton.setIcon(this.normalIcon);
        } else if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
            if (this.blinkTimeline != null
                    && this.blinkTimeline.getState() == TimelineState.PLAYING_FORWARD) {
                this.blinkTimeline.cancel();
                this.blinkTimeline = null;
            }
            this.toggleButton.setIcon(this.normalIcon);
            // With adminOpen false, ChatMessageWatcher stops reacting to messages. Unbinding both
            // views means the next openAdminChat fetches the room and list handler afresh.
            this.adminOpen = false;
            chatView.setChatRoom(null);
            listView.setListHandler(null);
        } else if (evt.getID() == WindowEvent.WINDOW_DEACTIVATED)
            ClientMain.mainWindow.focusMenu();
    }
    
    /**
     * Returns the toggle button created for this window.
     * 
     * @return The toggle button.
     */
    public final JButton getToggleButton() {
        return toggleButton;
    }
    
    /**
     * If the window is already open it is only brought to the front. Otherwise the session returns
     * a two-element array for the client's locale and the room "admin": the first element is the
     * chat room and the second is its list handler.
     */
    public final void openAdminChat() {
        if (adminOpen) {
            this.toFront();
            return;
        }
        final Locale locale = ClientMain.clientContext.getLocale();
        final String room = "admin";
        final Object[] chat = ClientMain.gameSession
                .getChatRoomEntry(locale, room);
        final IChatRoom cr = (IChatRoom) chat[0];
        final IListHandler lh = (IListHandler) chat[1];
        chatView.setChatRoom(cr);
        listView.setListHandler(lh);
        this.setVisible(true);
        this.toFront();
        // The flag is set only after the views are bound and the window is shown.
        adminOpen = true;
    }
    
    public JButton toggleButton;
    
    boolean adminOpen;
    
    Timeline blinkTimeline;
    
    Icon normalIcon;
    Icon glowIcon;
    Icon alertIcon;
    
    private ChatMessageWatcher chatView;
    private UserTable listView;
}
