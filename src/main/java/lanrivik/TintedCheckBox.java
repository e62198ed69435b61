package lanrivik;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JCheckBox;

/**
 * Check box used non-opaque, so its translucent background comes only from the fill in
 * paintComponent.
 */
final class TintedCheckBox extends JCheckBox {

  TintedCheckBox(String text) {
    super(text);
  }

  /**
   * Fills the area inside the insets with the background color,
   * then lets the look and feel paint the box on top.
   * @param g The graphics context to use for painting.
   */
  @Override
  public final void paintComponent(Graphics g) {
    Dimension size = this.getSize();
    Insets insets = this.getInsets();
    g.setColor(this.getBackground());
    // Width and height exclude the insets. A 100x20 box with 2-pixel insets fills 96x16.
    WindowUtils.fillVerticalGradient((Graphics2D)g, insets.left, insets.top, size.width-insets.left-insets.right, size.height-insets.top-insets.bottom, 0.3f);
    super.paintComponent(g);
  }

}
