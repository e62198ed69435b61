/*
 * Hides the announcement dialog when Cancel is pressed and keeps the instance, which showDialog
 * clears before reuse.
 */
package lanrivik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {
    
    CancelActionListener(AnnounceDialog dialog) {
        owner = dialog;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        owner.setVisible(false);
    }
    
    private AnnounceDialog owner;
}
