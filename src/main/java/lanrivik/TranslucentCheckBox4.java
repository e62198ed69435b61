/*
 * A check box that fills its background colour as a vertical gradient inside its insets before the
 * normal check box painting. A translucent background with setOpaque(false) therefore shows as a
 * tinted strip behind the label.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JCheckBox;

final class TranslucentCheckBox4 extends JCheckBox {
	TranslucentCheckBox4(String label) {
		super(label);
	}
	
	public final void paintComponent(Graphics g) {
		Dimension size = this.getSize();
		Insets insets = this.getInsets();
		Color color = this.getBackground();

		g.setColor(color);
		WindowUtils.fillVerticalGradient((Graphics2D) g, insets.left, insets.top, size.width - insets.left - insets.right, size.height - insets.top - insets.bottom, 0.3f);

		super.paintComponent(g);
	}
}
