package lanrivik;

import java.text.DateFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXHyperlink;

/**
 * Modal dialog showing the game title, host, build date, website link and notes.
 */
public final class AboutDialog extends HeaderDialog {

  private JButton okButton;

  public AboutDialog(JComponent parent)
  {
    super(parent, ClientMain.getGameTitle(), Resources.getImage(Strings.INFO_HEADER_IMAGE_KEY));

    JPanel dialog = new JPanel(new MigLayout(Strings.INFO_LAYOUT, Strings.INFO_COLUMNS, Strings.INFO_ROWS));
    okButton = new JButton(Resources.getString(Strings.INFO_BUTTON_KEY));
    JLabel full = new JLabel(new ImageIcon(Resources.getImage(Strings.INFO_IMAGE_KEY)));

    // OK only hides the dialog, so the same instance can be shown again.
    okButton.addActionListener(new DialogCloser(this));

    setHeaderText(Resources.getString(Strings.INFO_HEADER_KEY));
    WebsiteLinkAction websiteAction = 
      new WebsiteLinkAction(Resources.getString(Strings.WEBSITE_LINK_KEY));
    JXHyperlink website = new JXHyperlink(websiteAction);
    website.setFocusable(false);

    dialog.add(full, Strings.INFO_IMAGE_CELL);
    dialog.add(
      new JLabel(Resources.getString(Strings.HOST_LABEL_KEY) + Strings.LABEL_SUFFIX));
    dialog.add(
      new JLabel(ClientMain.defaultHost), Strings.INFO_VALUE_CELL);
    dialog.add(
      new JLabel(Resources.getString(Strings.DATE_LABEL_KEY) + Strings.LABEL_SUFFIX));
    DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
    dialog.add(
      new JLabel(format.format(ClientMain.buildDate)), Strings.INFO_VALUE_CELL);
    dialog.add(website, Strings.INFO_LINE_CELL);
    dialog.add(
      new JLabel(Resources.getString(Strings.INFO_NOTE_KEY)), Strings.INFO_LINE_CELL);
    dialog.add(
      new JLabel(Resources.getString(Strings.INFO_FOOTER_KEY)), Strings.INFO_FOOTER_CELL);
    dialog.add(okButton, Strings.INFO_BUTTON_CELL);

    getContentPane().add(dialog);
    // Enter activates OK.
    getRootPane().setDefaultButton(okButton);
    // Packed before being made fixed-size and centered, so centering uses the final size.
    pack();
    setResizable(false);
    setModal(true);
    WindowUtils.centerWindow(this);
  }    
}
