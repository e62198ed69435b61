package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * This <code>Component</code> paints an image on the center of a
 * background color.
 */
public final class ImagePanel extends Component {

  private Image image;
  private final Color backgroundColor = new Color(221, 221, 221);

  /**
   * Constructs a component showing the given image resource
   * (relative to present classloader).
   */
  public ImagePanel(String imageFile) {
    // Blocks until the image has loaded, so paint can read its size. An interrupted wait is
    // ignored, and the image may then be incomplete.
    MediaTracker tracker = new MediaTracker(this);
    image = Toolkit.getDefaultToolkit().getImage(getClass()
            .getClassLoader().getResource(Strings.imageFolder + imageFile));
    tracker.addImage(image, 0);
    try {
      tracker.waitForAll();
    } catch (Exception e) {}
    tracker.removeImage(image);
  }

  /**
   * Paints this panel from its currently set image.
   */
  @Override
  public final void paint(Graphics g) {
    Rectangle bounds = getBounds();
    // These insets are always zero, so width and height equal the bounds.
    Insets insets = new Insets(0, 0, 0, 0);
    int width = bounds.width - insets.left - insets.right;
    int height = bounds.height - insets.top - insets.bottom;
    g.setColor(backgroundColor);
    g.fillRect(bounds.x + insets.left, bounds.y + insets.top,
            width, height);
    if (image == null) {
      return;
    }
    int iw = image.getWidth(this);
    int ih = image.getHeight(this);
    // The size is -1 while unknown; drawing is skipped until it is known.
    if (iw <= 0 || ih <= 0) {
      return;
    }
    // A 40-wide image in a 100-wide panel starts 30 pixels in; wider images get a negative offset.
    g.drawImage(image, bounds.x + insets.left + (width - iw) / 2,
            bounds.y + insets.top + (height - ih) / 2, this);
  }
}
