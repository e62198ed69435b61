/*
 * Check box that fills its area inside the insets with a vertical gradient in its background
 * colour before the normal painting, giving a tinted backdrop.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JCheckBox;

final class TintedCheckBox3 extends JCheckBox {
  TintedCheckBox3(String text){
    super(text);
  }
   @Override
  public final void paintComponent(Graphics g) {
    Dimension size = getSize();
    Insets i = getInsets();
    // The gradient colour is getBackground, so a translucent background gives a translucent tint;
    // the default painting then draws the box and text on top.
    g.setColor(getBackground());
    WindowUtils.fillVerticalGradient((Graphics2D)g,
            i.left, i.top,
            size.width - i.left - i.right,
            size.height - i.top - i.bottom,
            0.3f);
    super.paintComponent(g);
  }

}
