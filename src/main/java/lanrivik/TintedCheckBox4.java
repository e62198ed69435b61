/*
 * Check box that fills the area inside its insets with a vertical gradient of its background color
 * before painting itself normally on top.
 */
package lanrivik;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JCheckBox;

final class TintedCheckBox4 extends JCheckBox {

    TintedCheckBox4(String str) {
        super(str);
    }

    public void paintComponent(Graphics g) {
        Dimension d = getSize();
        Insets ins = getInsets();
        g.setColor(getBackground());
        WindowUtils.fillVerticalGradient((Graphics2D) g, ins.left, ins.top, d.width - ins.left - ins.right, d.height - ins.top - ins.bottom, 0.3F);
        super.paintComponent(g);
    }
}
