package lanrivik;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ConsoleWindowCloseListener
extends WindowAdapter {

    private ConsoleWindow console;

    ConsoleWindowCloseListener(ConsoleWindow console) {
        this.console = console;
    }

    /**
     * Closing only hides the frame, so the shell is detached here. A later attach registers again.
     */
    public final void windowClosing(WindowEvent we) {
        console.detach();
    }
}
