/*
 * Sends the announcement typed in the dialog and reports the result in its status label. An empty
 * field is rejected before any server call. Otherwise the trimmed text, cut to 255 characters,
 * goes to the user's announce call, and a return code of 0 is shown as sent.
 */
package lanrivik;

import base.ServiceException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendActionListener implements ActionListener {
    
    SendActionListener(AnnounceDialog dialog) {
        owner = dialog;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        String msg = null;
        // This checks the raw text, so a message of only spaces passes here and becomes null after
        // trimming below.
        if (owner.messageField.getText() == null
                || Strings.empty.equals(owner.messageField.getText())) {
            owner.statusLabel.setText(Resources
                    .getString(Strings.emptyMessageKey));
            owner.statusLabel.setForeground(AnnounceDialog.ERROR_COLOR);
            return;
        }
        msg = owner.messageField.getText().trim();
        if (Strings.empty.equals(msg))
            msg = null;
        // Example: a 300-character message keeps only its first 255 characters.
        if (msg != null && msg.length() > 255)
            msg = msg.substring(0, 255);
        try {
            int rc = ClientMain.getUser().announce(msg);
            if (rc == 0) {
                owner.statusLabel.setText(Resources
                        .getString(Strings.announceSentKey));
                owner.statusLabel.setForeground(AnnounceDialog.OK_COLOR);
                // Only a successful send clears the field; on failure the text stays so it can be
                // sent again.
                owner.messageField.setText(null);
            } else {
                owner.statusLabel.setText(Resources
                        .getString(Strings.announceFailedKey));
                owner.statusLabel.setForeground(AnnounceDialog.ERROR_COLOR);
            }
        } catch (ServiceException ex) {
            // A service error shows its own description in the error color.
            owner.statusLabel.setText(ex.getDescription());
            owner.statusLabel.setForeground(AnnounceDialog.ERROR_COLOR);
        }
    }
    
    private AnnounceDialog owner;
}
