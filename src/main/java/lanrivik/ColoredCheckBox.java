/*
 * A check box that fills the area inside its insets with a vertical gradient of its background
 * colour, then lets the normal check box painting draw over it.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JCheckBox;

final class ColoredCheckBox extends JCheckBox {
    ColoredCheckBox(String text) {
        super(text);
    }

    @Override
    public final void paintComponent(Graphics g) {
        Dimension dim = getSize();
        Insets in = getInsets();
        g.setColor(getBackground());
        WindowUtils.fillVerticalGradient((Graphics2D) g, in.left, in.top, dim.width - in.left
                - in.right, dim.height - in.top - in.bottom,
                .3f);
        // Runs after the gradient so the box, icon and text are drawn on top of it.
        super.paintComponent(g);
    }
}
