/*
 * A checkbox that fills the area inside its insets with a vertical gradient of its background
 * colour before the normal checkbox painting, so a colour set by the caller shows behind the
 * label.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JCheckBox;

final class ConfidenceCheckBox extends JCheckBox {
    
    ConfidenceCheckBox(String label) {
        super(label);
    }

    @Override
    public final void paintComponent(Graphics g) {
        Dimension size = getSize();
        Insets insets = getInsets();

        g.setColor(getBackground());
        WindowUtils.fillVerticalGradient((Graphics2D) g, insets.left, insets.top,
            size.width - insets.left - insets.right,
            size.height - insets.top - insets.bottom,
            0.3f);

        super.paintComponent(g);
    }
}
