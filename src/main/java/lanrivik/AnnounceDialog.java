/*
 * Builds one modal dialog where the user types an announcement and sends it. showDialog creates
 * the single instance on first use, clears its status label and message field, and shows it. The
 * Send and Cancel buttons hand off to SendActionListener and CancelActionListener. Those listeners
 * reach back into the package-visible messageField and statusLabel and use the OK and error colors
 * declared here.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public final class AnnounceDialog extends HeaderDialog {
    
    /**
     * Private, so showDialog is the only way to get the dialog. Its owner frame is the root of the
     * main window's game view.
     */
    private AnnounceDialog() {
        super(
                (Frame) SwingUtilities.getRoot(ClientMain.mainWindow.gameView),
                Resources.getString(Strings.announceTitleKey),
                Resources.getImage(Strings.announceImageKey));
        setHeaderText(Resources.getString(Strings.announceHeaderKey));
        final Container pane = getContentPane();
        JPanel np = new JPanel(new MigLayout(Strings.announceLayout));
        JTextPane details = new JTextPane();
        details.setEditable(false);
        details.setOpaque(false);
        details.putClientProperty(
                "substancelaf.noExtraElements", Boolean.TRUE);
        details.setContentType(Strings.textPaneContentType);
        // The server name falls back to a default when the server properties lack it. It is then
        // formatted into the description shown above the message field.
        String serverName = ClientMain.getServerContext().getProperties()
                .getProperty(Strings.serverNameProperty, Strings.defaultServerName);
        String subject = Resources.format(Strings.announceDescriptionKey, serverName);
        details.setText(Strings.textPanePrefix + subject + Strings.textPaneSuffix);
        np.add(details, Strings.textPaneConstraints);
        messageField = new JTextField();
        np.add(messageField, Strings.textFieldConstraints);
        statusLabel = new JLabel();
        statusLabel.setText(Strings.blankLabelText);
        np.add(statusLabel, Strings.labelConstraints);
        this.sendButton = new JButton(Resources.getString(Strings.sendButtonKey));
        np.add(this.sendButton, Strings.buttonConstraints);
        this.sendButton
                .addActionListener(new SendActionListener(this));
        this.cancelButton = new JButton(Resources.getString(Strings.cancelButtonKey));
        np.add(this.cancelButton, Strings.buttonConstraints);
        this.cancelButton
                .addActionListener(new CancelActionListener(this));
        pane.add(np);
        // Making Send the default button lets Enter in the message field fire the send listener.
        this.getRootPane().setDefaultButton(sendButton);
        this.validate();
        // Packing runs after every component is added, so the dialog is sized to its content.
        // Resizing is then turned off to keep that layout.
        this.pack();
        this.setResizable(false);
        this.setModal(true);
        WindowUtils.centerWindow(this);
    }
    
    public static void showDialog() {
        // The instance is reused after the first call, so text and status from an earlier
        // announcement must be cleared before each showing.
        if (instance == null) {
            instance = new AnnounceDialog();
        }
        instance.statusLabel.setText(null);
        instance.messageField.setText(null);
        instance.messageField.requestFocus();
        instance.setVisible(true);
    }
    
    private static AnnounceDialog instance;
    static final Color OK_COLOR = Color.BLACK;
    static final Color ERROR_COLOR = Color.RED;
    
    JTextField messageField;
    private JButton sendButton;
    private JButton cancelButton;
    JLabel statusLabel;
}
