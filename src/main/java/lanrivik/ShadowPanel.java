/*
 * A transparent panel that holds one center component and paints a soft shadow behind it.
 * setShadowSize reserves w pixels on the right and bottom, and paintComponent fills three stacked,
 * translucent rounded rectangles offset by those insets.
 */
package lanrivik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ShadowPanel extends JPanel
{
    private Color shadowColor;

    public ShadowPanel()
    {
        // Alpha 15 of 255 is faint on its own, and the three overlapping fills darken the inner
        // area step by step.
        shadowColor = new Color(0, 0, 0, 15);
        setLayout(new BorderLayout());
        setOpaque(false);
    }
    public final void setShadowSize(int w)
    {
        setBorder(new EmptyBorder(0, 0, w, w));
    }
    public void setContent(Component c)
    {
        // The two-argument add is used here because the one-argument add routes back to this
        // method.
        this.removeAll();
        add(c, BorderLayout.CENTER);
    }
    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Insets insets = getInsets();
        Rectangle bounds = getBounds();
        Color c = g.getColor();
        g.setColor(shadowColor);
        int x = insets.right;
        int y = insets.bottom;
        // With a shadow size of 3 on a 200 by 100 panel, the fills are (3,3,197,97), (4,4,195,95)
        // and (5,5,193,93), each with arcs of 3.
        g.fillRoundRect(x, y, bounds.width - x, bounds.height - y, x, y);
        g.fillRoundRect(x + 1, y + 1, bounds.width - x - 2, bounds.height - y - 2, x, y);
        g.fillRoundRect(x + 2, y + 2, bounds.width - x - 4, bounds.height - y - 4, x, y);
        g.setColor(c);
    }
    @Override
    public Component add(Component c)
    {
    	setContent(c);
    	return c;
    }
}
