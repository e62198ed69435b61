/*
 * Check box that fills the area inside its insets with a vertical gradient in its background
 * colour, through WindowUtils with a factor of 0.3, before its normal painting runs.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JCheckBox;

final class TintedCheckBox5 extends JCheckBox
{
	TintedCheckBox5(String text)
	{
		super(text);
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		Dimension size = getSize();
		Insets insets = getInsets();
		g.setColor(getBackground());
		WindowUtils.fillVerticalGradient((Graphics2D) g, insets.left, insets.top, size.width - insets.left - insets.right, size.height - insets.top - insets.bottom, 0.3f);
		super.paintComponent(g);
	}
}
