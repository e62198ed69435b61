/*
 * Desktop entry point shared by the game mains. showSplash opens the splash and waits until it has
 * painted three times; launch then runs ClientMain, starts the UI on the event thread and waits
 * for it, and queues a window-closing task. The splash is kept in a static field that getSplash
 * reads and clearSplash empties.
 */
package client.main;

import lanrivik.ClientMain;
import lanrivik.Log;
import lanrivik.MainWindowCloser;
import lanrivik.MainWindowShower;
import lanrivik.SplashWindow;
import lanrivik.Strings;
import lanrivik.UiStarter;

import java.awt.EventQueue;

import javax.swing.SwingUtilities;

public class TableroMain {
    
    private static SplashWindow splashWindow;
    
    protected static void launch(String[] args) throws Exception {
        ClientMain.main(args);
        EventQueue.invokeAndWait(new UiStarter());
        try {
            SwingUtilities.invokeLater(new MainWindowCloser());
        } catch (Exception ex) { }
    }
    
    protected static void showSplash(String gameName) throws Exception {
        splashWindow = new SplashWindow(gameName);
        EventQueue.invokeAndWait(new MainWindowShower());
        // No time limit: returns only once paintCount reaches 3, forcing a repaint every 100 ms.
        while (splashWindow.paintCount < 3) {
            splashWindow.repaint();
            try {
                Thread.sleep(100);
            } catch (Exception e) { }
        }
    }
    
    public static void main(String[] args) {
        try {
            showSplash(Strings.defaultGameName);
            launch(args);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }
    
    public static SplashWindow getSplash() {
        return splashWindow;
    }
    
    public static SplashWindow clearSplash() {
        return splashWindow = null;
    }
    
}
