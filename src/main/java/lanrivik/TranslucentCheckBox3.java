/*
 * Check box that fills the area inside its insets with a vertical gradient in its background color
 * before normal painting; the confidence boxes use it with a translucent color and opacity off.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JCheckBox;

final class TranslucentCheckBox3
  extends JCheckBox
{
  TranslucentCheckBox3(String label)
  {
    super(label);
  }
  
  @Override
  public final void paintComponent(Graphics g)
  {
    Dimension size = getSize();
    Insets insets = getInsets();
    g.setColor(getBackground());
    WindowUtils.fillVerticalGradient((Graphics2D)g, insets.left, insets.top, size.width - (insets.left + insets.right), size.height - (insets.top + insets.bottom), 0.3F);
    
    // The gradient is drawn first so the box and label are painted on top of it.
    super.paintComponent(g);
  }
}
