package lanrivik;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Modal message dialog, created on the first showMessage and reused after that.
 */
public final class InfoDialog extends HeaderDialog {
    
    private InfoDialog() {
        super(
                (Frame) SwingUtilities.getRoot(ClientMain.mainWindow.gameView),
                Resources.getString(Strings.infoTitleKey),
                Resources.getImage(Strings.infoImageKey));
        setHeaderText(Resources.getString(Strings.okButtonKey));
        final Container pane = getContentPane();
        panel = new JPanel(new MigLayout(Strings.infoLayout));
        InfoDialog.messageArea.setEditable(false);
        InfoDialog.messageArea.setOpaque(false);
        InfoDialog.messageArea.putClientProperty(
                "substancelaf.noExtraElements", Boolean.TRUE);
        InfoDialog.messageArea.setContentType(Strings.textPaneContentType);
        InfoDialog.messageArea.setText(Strings.infoInitialText);
        panel.add(InfoDialog.messageArea, Strings.textPaneConstraints);
        JLabel lb = new JLabel();
        lb.setText(Strings.blankLabelText);
        panel.add(lb, Strings.labelConstraints);
        this.okButton = new JButton(Resources.getString(Strings.okButtonKey));
        panel.add(this.okButton, Strings.buttonConstraints);
        this.okButton
                .addActionListener(new OkActionListener(this));
        pane.add(panel);
        this.getRootPane().setDefaultButton(okButton);
        this.validate();
        this.pack();
        this.setResizable(false);
        this.setModal(true);
        WindowUtils.centerWindow(this);
    }
    
    public static void showMessage(final String title, final String message) {
        if (instance == null) {
            instance = new InfoDialog();
        }
        // The text must be set before setVisible, because the modal call blocks until OK hides the
        // dialog.
        InfoDialog.messageArea.setText(Strings.textPanePrefix + Resources.format(
                Strings.infoMessageKey,
                title,
                message)
                + Strings.textPaneSuffix);
        instance.setVisible(true);
    }
    
    private static InfoDialog instance;
    
    /**
     * Static and created when the class loads, before any instance exists, so the constructor and
     * showMessage share this one pane.
     */
    private static JTextPane messageArea = new JTextPane();
    
    private static JPanel panel;
    
    private JButton okButton;
}
