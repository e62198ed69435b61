/*
 * Check box that paints a vertical gradient in its background colour inside its insets, then does
 * the normal check box painting; ChinchonCreateDialog makes these boxes non-opaque so the gradient
 * is not painted over.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JCheckBox;

final
class TintedCheckBox2
extends JCheckBox
{
    TintedCheckBox2(final String text)
    {
        super(text);
    }

    @Override
    public final void paintComponent(final Graphics graphics)
    {
        Dimension size = getSize();
        Insets insets = getInsets();
        graphics.setColor(getBackground());
        WindowUtils.fillVerticalGradient((Graphics2D) graphics,
                    insets.left,
                    insets.top,
                    size.width - insets.left - insets.right,
                    size.height - insets.top - insets.bottom,
                    0.3f);


        // Runs after the gradient so the text and check mark appear on top of it.
        super.paintComponent(graphics);
    }
}
