/*
 * Shows a splash image in an undecorated AWT window centred on the screen's usable area. The
 * constructor blocks until the image has loaded, addNotify sizes and places the window once it has
 * a native peer, and every paint re-centres it before drawing the image and counting the paint.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * This is an AWT-based initial splash screen for the client.
 */
public final class SplashWindow extends Window {

  private Image image;
  /**
   * Incremented at the end of each paint; volatile so a thread other than the painting one sees
   * each new count.
   */
  public volatile int paintCount = 0;

  public SplashWindow(String imageFile) {
    super(new Frame());
    MediaTracker tracker = new MediaTracker(this);
    image = Toolkit.getDefaultToolkit().getImage(getClass()
            .getClassLoader().getResource(Strings.imageFolder + imageFile));
    tracker.addImage(image, 0);
    try {
      // Blocks until the image has loaded or failed; any exception is swallowed and construction
      // continues with whatever image state exists.
      tracker.waitForAll();
    } catch (Exception e) {}
    tracker.removeImage(image);
  }

  @Override
  public final void addNotify() {
    super.addNotify();
    centerWindow();
  }

  private void centerWindow() {
    Insets insets = getInsets();
    // Fixed 320x220 content area, with the window insets added on top so the image is not covered
    // by a border.
    int desiredWidth = 320;
    int desiredHeight = 220;
    setSize(desiredWidth + insets.left + insets.right,
            desiredHeight + insets.top + insets.bottom);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Insets toolBars = Toolkit.getDefaultToolkit().getScreenInsets(
            getGraphicsConfiguration());
    Dimension winSize = getSize();
    if (winSize.height > screenSize.height) {
      winSize.height = screenSize.height;
    }
    if (winSize.width > screenSize.width) {
      winSize.width = screenSize.width;
    }
    // Centres inside the screen minus its reserved insets; e.g. a 1920x1080 screen with a 40-pixel
    // bottom inset and zero window insets gives (800, 410).
    int mainWidth = screenSize.width - toolBars.left - toolBars.right;
    int mainHeight = screenSize.height - toolBars.top - toolBars.bottom;
    setLocation(toolBars.left + (mainWidth - winSize.width) / 2,
            toolBars.top + (mainHeight - winSize.height) / 2);
  }

  @Override
  public final void paint(Graphics g) {
    centerWindow();
    Dimension winSize = getSize();
    Insets insets = getInsets();
    winSize.width -= insets.left + insets.right;
    winSize.height -= insets.top + insets.bottom;
    g.translate(insets.left, insets.top);
    g.drawImage(image, 0, 0, this);
    g.translate(-insets.left, -insets.top);
    ++paintCount;
  }

}
