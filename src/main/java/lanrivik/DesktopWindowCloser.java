package lanrivik;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the desktop frame saves the settings, closes the session and ends the program.
 */
final class DesktopWindowCloser extends WindowAdapter {

    public final void windowClosing(WindowEvent e) {
        ClientMain.showMainWindow();
        System.exit(0);
    }
}
