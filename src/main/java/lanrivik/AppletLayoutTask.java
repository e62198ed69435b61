/*
 * Runnable that sets a BorderLayout on the applet, puts its canvas in the centre, makes any
 * enclosing JFrame resizable, then runs the window-adjust script through TableroApplet.invokeJS.
 */
package lanrivik;

import client.main.TableroApplet;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public final class AppletLayoutTask implements Runnable
{
    private TableroApplet applet;

    public AppletLayoutTask(TableroApplet anApplet)
    {
        applet = anApplet;
    }

    /**
     * Lays out the applet and makes its frame resizable
     */
    public void run()
    {
        applet.setLayout(new BorderLayout());
        applet.add(applet.canvas, BorderLayout.CENTER);

        // When the applet is in no window this yields null and the instanceof test skips the frame
        // step.
        Window w = SwingUtilities.windowForComponent(applet);
        if (w instanceof JFrame)
        {
            JFrame frame = (JFrame)w;
            if (!frame.isResizable())
                frame.setResizable(true);
        }

        TableroApplet.invokeJS(Strings.adjustWindowScript);
    }
}
