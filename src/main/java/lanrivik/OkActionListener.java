/*
 * Handles the info dialog's OK button: it shows a localized status message through ClientMain,
 * then hides the dialog.
 */
package lanrivik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener implements ActionListener {
    
    OkActionListener(InfoDialog dialog) {
        this.owner = dialog;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        ClientMain.showStatus(Resources.getString(Strings.infoClosedStatusKey));
        this.owner.setVisible(false);
    }
    
    private InfoDialog owner;
}
