/*
 * Opens the admin chat window, or brings it to the front if already open, when the toolbar button
 * is clicked.
 */
package lanrivik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleClickListener implements ActionListener {
    
    ToggleClickListener(ChatHandler owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.openAdminChat();
    }
    
    private ChatHandler owner;
}
