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
 * One lazily created, reused modal dialog. infoPane and contentPanel are static, so a second
 * instance would take them over.
 */
public final class ErrorDialog
extends HeaderDialog {

    private JButton okButton;

    private static ErrorDialog instance;

    private static JTextPane infoPane;

    private static JPanel contentPanel;

    /**
     * The instance is built on first call. The root of ClientMain.mainWindow.gameView must be a
     * Frame, because it is cast to one.
     */
    public static void showDialog() {
        if (instance == null)
            instance = new ErrorDialog();
        // The dialog is modal, so this call blocks until OK hides it.
        instance.setVisible(true);
    }

    static {
        infoPane = new JTextPane();
    }

    private ErrorDialog() {
        super((Frame)SwingUtilities.getRoot(ClientMain.mainWindow.gameView),
              Resources.getString(Strings.ERROR_TITLE),
              Resources.getImage(Strings.ERROR_ICON));

        setHeaderText(Resources.getString(Strings.OK_TEXT));

        ErrorDialog self = this;
        Container c = getContentPane();

        // START of layout code
        contentPanel = new JPanel(new MigLayout(Strings.DIALOG_LAYOUT));

        infoPane.setEditable(false);
        infoPane.setOpaque(false);
		infoPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
        infoPane.setContentType(Strings.CONTENT_TYPE);
        infoPane.setText(Strings.MESSAGE_PREFIX +
                Resources.getString(Strings.MESSAGE_KEY) +
                Strings.MESSAGE_SUFFIX);
        contentPanel.add(infoPane, Strings.PANEL_CONSTRAINT);

        JLabel label = new JLabel();
        label.setText(Strings.EMPTY_TEXT);
        contentPanel.add(label, Strings.LABEL_CONSTRAINT);

        self.okButton = new JButton(Resources.getString(Strings.OK_TEXT));
        contentPanel.add(self.okButton, Strings.BUTTON_CONSTRAINT);
        // END of layout code

        self.okButton.addActionListener(new ErrorDialogOkListener(self));

        c.add(contentPanel);

        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(okButton);
        validate();
        // Packing after all components are added fixes the size before the dialog is locked and
        // centered.
        pack();
        setResizable(false);
        setModal(true);
        WindowUtils.centerWindow(this);
    }
}
