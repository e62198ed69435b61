/*
 * Paints a scroll viewport's background in Substance colors: a flat fill from the default scheme,
 * then translucent horizontal stripes on alternate pixel rows, then an optional corner icon.
 * installUI must run before paint, because paint uses the colors it sets. The icon is read from a
 * client property on the parent JScrollPane.
 */
package client.laf;

import lanrivik.Strings;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.ViewportUI;

import org.jvnet.substance.compat.SubstanceLookAndFeel;

public class BgViewportUI extends ViewportUI {

    private Color bgColor;
    private Color lineColor;
    private Insets insets = new Insets(0, 0, 0, 0);

    public static ComponentUI createUI(JComponent c) {
        return new BgViewportUI();
    }

    public void installUI(JComponent c) {
        super.installUI(c);
        bgColor = SubstanceLookAndFeel.getDefaultColorScheme().getExtraLightColor();
        lineColor = SubstanceLookAndFeel.getActiveColorScheme().getExtraLightColor();
        // Keeps the active scheme's RGB but sets alpha to 100 of 255, so the stripes blend with
        // the fill drawn beneath them.
        lineColor = new Color(lineColor.getRed(), lineColor.getGreen(), lineColor.getBlue(), 100);
    }

    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);

        // Offset of the viewport within its root window; adding pos.y ties stripe parity to window
        // position, e.g. pos.y 3 and y 1 give 4, an even row that gets a line.
        Point pos = SwingUtilities.convertPoint(c, 0, 0, SwingUtilities.getRoot(c));
        Rectangle clipArea = g.getClipBounds();
        
        Container pane = c.getParent();
        Icon corner = null;
        if (pane != null && pane instanceof JScrollPane)
        	corner = (Icon)((JComponent)pane).getClientProperty(Strings.viewportCornerIconKey);
        
        g.setColor(bgColor);
        g.fillRect(clipArea.x, clipArea.y, clipArea.width, clipArea.height);

        // Stripes on every other row, aligned to the root so they stay steady while scrolling
        g.setColor(lineColor);
        for (int y = clipArea.y; y < clipArea.y + clipArea.height; y++)
            if ((y + pos.y) % 2 == 0)
                g.drawLine(clipArea.x, y, clipArea.x + clipArea.width, y);

        // Refills the reused insets field; the icon is placed flush with the bottom-right inner
        // corner.
        c.getInsets(insets);
        if (corner != null)
        	corner.paintIcon(c, g, 
        			c.getWidth() - corner.getIconWidth() - insets.right,
        			c.getHeight() - corner.getIconHeight() - insets.bottom);
    }
}
