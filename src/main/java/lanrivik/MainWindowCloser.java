package lanrivik;

import client.main.TableroMain;

/**
 * This Runnable hides and disposes the splash screen, then refreshes
 * the main window.
 */
public final class MainWindowCloser implements Runnable {

  /**
   * Performs this runnable's actions.
   */
  public final void run() {
    // Hide, dispose, then drop the reference, all before the main window refresh.
    TableroMain.getSplash().setVisible(false);
    TableroMain.getSplash().dispose();
    TableroMain.clearSplash();
    ClientMain.refreshMainWindow();
  }

}
