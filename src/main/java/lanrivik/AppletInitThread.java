package lanrivik;

import client.main.TableroApplet;

import java.awt.EventQueue;

/**
 * Client init thread for applet use
 */
public final class AppletInitThread extends Thread
{
    final TableroApplet applet;

    /**
     * Create a thread for init
     * @param applet The applet to initialize
     */
    public AppletInitThread(TableroApplet applet)
    {
        super();
        this.applet = applet;
    }

    public void run()
    {
        try
        {
            // Interruption is checked between the long steps, so a stop during start-up skips the
            // rest. Thread.interrupted() also clears the flag.
            if (Thread.interrupted())
            {
                return;
            }

            ClientMain.main(applet.parameters);

            if (Thread.interrupted())
            {
                return;
            }

            EventQueue.invokeAndWait(new UiStarter());

            // The reset is scheduled while holding the applet's lock, so it cannot interleave with
            // other code that locks the applet.
            synchronized(applet)
            {
                try
                {
                    if (Thread.interrupted())
                    {
                        return;
                    }

                    // the remove call must happen in the swing thread
                    EventQueue.invokeLater(new AppletResetTask(this));
                }
                catch (Exception e)
                {
                    Log.logException(e);
                }
            }
        }
        catch (Exception e)
        {
            // run() cannot throw checked exceptions, so start-up failures are rethrown unchecked
            // and end the thread.
            throw new RuntimeException(e);
        }
    }

}
