package lanrivik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JCheckBox;

/**
 * A check box that first fills its area inside the insets with a vertical gradient of its
 * background colour, then lets the normal check box painting draw over it.
 */
final class RoundCheckBox extends JCheckBox {

	RoundCheckBox(String text) {
		super(text);
	}
	
	public final void paintComponent(Graphics g) {
		Dimension size = getSize();
		Insets insets = getInsets();
		Color color = getBackground();
		g.setColor(color);
		WindowUtils.fillVerticalGradient((Graphics2D)g, insets.left, insets.top,
				size.width - insets.left - insets.right,
				size.height - insets.top - insets.bottom,
				0.3f);
		// Called after the fill so the check mark and text appear on top of the gradient.
		super.paintComponent(g);
	}
}
