/*
 * Runnable that calls ClientMain.login() only if the applet's stopped flag is set when it runs;
 * otherwise it does nothing.
 */
package lanrivik;

import client.main.TableroApplet;

public final class AppletPollTask implements Runnable
{
    private TableroApplet applet;

    public AppletPollTask(TableroApplet anApplet)
    {
        applet = anApplet;
    }

    public void run()
    {
        if (applet.stopped)
        {
            ClientMain.login();
        }
    }
}
