package lanrivik;

import client.main.TableroApplet;

import java.util.HashSet;

/**
 * If the applet has been stopped, this <code>Runnable</code> detaches
 * the UI listener and closes the game session.  Otherwise it
 * interrupts the applet's loader thread.
 */
public final class ConnectionCloser implements Runnable {

  /**
   * Set once in the constructor; run() reads its stopped flag and loader thread.
   */
  private TableroApplet applet;

  public ConnectionCloser(TableroApplet applet) {
    this.applet = applet;
  }

  /**
   * Checks whether the main applet has been stopped and takes the
   * appropriate action.
   */
  public final void run() {
    // While the applet still runs, only the loader thread is interrupted; the session stays open.
    if (!applet.stopped) {
      applet.loaderThread.interrupt();
    } else {
      // The listener is detached first; any exception while resetting or closing is swallowed.
      ClientMain.gameSession.removeListener(ClientMain.uiListener);
      try {
        ClientMain.seenTournaments = new HashSet<>();
        ClientMain.gameSession.close();
      } catch (Exception e) {}
    }
  }

}
