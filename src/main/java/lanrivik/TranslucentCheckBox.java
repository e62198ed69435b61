/*
 * A check box that first fills its area inside the insets with a vertical gradient of its
 * background colour at 0.3 alpha. The normal check box painting then draws label and mark over it.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JCheckBox;

final class TranslucentCheckBox extends JCheckBox
{
	TranslucentCheckBox(String label)
	{
		super(label);
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		Dimension size = getSize();
		Insets insets = getInsets();
		Graphics2D g2d = (Graphics2D) g;
		float alpha = 0.3f;
		g.setColor(getBackground());
		WindowUtils.fillVerticalGradient(g2d, insets.left, insets.top, size.width - insets.left - insets.right, size.height - insets.top - insets.bottom, alpha);
		super.paintComponent(g);
	}
}
