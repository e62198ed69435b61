/*
 * Check box that fills its area inside the insets with a vertical gradient in its background
 * colour, using WindowUtils, and then paints the normal check box on top, giving a tinted
 * background.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JCheckBox;

final class TintedCheckBox6 extends JCheckBox {

    TintedCheckBox6(final String label) {
        super(label);
    }

    @Override
    public final void paintComponent(final Graphics g) {
        final Dimension size = getSize();
        final Insets insets = getInsets();
        g.setColor(getBackground());
        WindowUtils.fillVerticalGradient((Graphics2D) g,
                insets.left, insets.top,
                size.width - insets.left - insets.right,
                size.height - insets.top - insets.bottom, 0.3f);
        super.paintComponent(g);
    }

}
