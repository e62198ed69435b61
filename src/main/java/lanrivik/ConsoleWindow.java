package lanrivik;

import base.IShell;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * A console pane shown in its own frame. Each entered line is evaluated by the attached shell.
 */
public final class ConsoleWindow
        extends ConsolePane
        implements IShell.Console {

    private IShell shell;

    private JFrame frame;

    public ConsoleWindow() {
        frame = new JFrame(Strings.CONSOLE_TITLE);
        // HIDE_ON_CLOSE keeps the frame for reuse. The close listener detaches the shell.
        frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        frame.addWindowListener(new ConsoleWindowCloseListener(this));
        frame.add(new JScrollPane(this));
        frame.setSize(640, 480);
        frame.setLocale(ClientMain.locale);
    }

    @Override
    public final void appendLine(String line) {
        // Needs an attached shell; after detach, shell is null.
        shell.eval(line + Strings.EVAL_SUFFIX);
    }

    public final void printError(String line) {
        append(line, true);
    }

    public final void printOutput(String line) {
        append(line, false);
    }

    public final void exit() {
    }

    public final void detach() {
        shell.unregisterConsole(this);
        shell = null;
    }

    public final void attach(IShell shell) {
        // The frame is shown before the console registers with the shell.
        frame.setVisible(true);
        this.shell = shell;
        this.shell.registerConsole(this);
    }
}
