package lanrivik;

import client.main.TableroApplet;

/**
 * This task should be executed in the event dispatch thread
 */
final class AppletResetTask implements Runnable
{
    private AppletInitThread initThread;

    AppletResetTask(AppletInitThread anInitThread)
    {
        initThread = anInitThread;
    }

    public void run()
    {
        // The canvas is removed and then nulled, so it leaves both the component tree and the
        // applet.
        initThread.applet.remove(initThread.applet.canvas);
        System.out.println(Strings.appletResetLogMessage);

        initThread.applet.canvas = null;

        // only go on if the loader thread was not interrupted
        if (!initThread.applet.loaderThread.isInterrupted())
        {
            // AppletPollTask checks stopped before calling login.
            initThread.applet.stopped = true;
            initThread.applet.loaderThread = null;

            ClientMain.refreshMainWindow();
            TableroApplet.invokeJS(Strings.restartAppletScript);
        }
    }
}
