package lanrivik;

import client.main.TableroMain;

/**
 * This Runnable shows the initial AWT splash screen.
 */
public final class MainWindowShower implements Runnable {

  /**
   * Performs this runnable's actions.
   */
  public final void run() {
    // Only shows the window; sizing and centring happen in its addNotify.
    TableroMain.getSplash().setVisible(true);
  }

}
