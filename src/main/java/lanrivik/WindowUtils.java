/*
 * Static window and painting helpers: centerWindow places a window in the middle of the screen
 * area left free by the screen insets, and the two fill methods paint a rectangle as two gradient
 * halves derived from the current Graphics2D color. None of them keeps state. The class also
 * serves as a PanelFactory that returns a new ClassicGameRegistry on each call.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;

public final class WindowUtils implements PanelFactory
{
	public final GameCatalog createPanel() {
		return new ClassicGameRegistry(); }
	
    public static void centerWindow(final Window window) {
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(window.getGraphicsConfiguration());
        // The size is clamped to the screen only for this arithmetic; the window itself is not
        // resized. Example: a 1920 x 1080 screen with a 40-pixel bottom inset and an 800 x 600
        // window gives x 560 and y 220.
        Dimension size = window.getSize();
        if (size.height > screenSize.height)
            size.height = screenSize.height;
        if (size.width > screenSize.width)
            size.width = screenSize.width;
        final int targetX = insets.left + (screenSize.width - size.width - insets.left - insets.right) / 2;
        final int targetY = insets.top + (screenSize.height - size.height - insets.top - insets.bottom) / 2;
        window.setLocation(targetX, targetY);
    }
    
    /**
     * Same algorithm as BackgammonAnimator.fillVerticalGradient: two halves, lightest at the
     * middle row and darkest at the edges, with channels shifted by bias toward 255 and toward 0;
     * an odd height gives its extra row to the lower half.
     */
    public static void fillVerticalGradient(final Graphics2D g2d, final int x, final int y, 
    		final int width, final int height, final float bias) 
    {
        final Color color = g2d.getColor();
        final Color lighter = new Color(color.getRed() + (int)(bias * (255 - color.getRed())), 
        		color.getGreen() + (int)(bias * (255 - color.getGreen())), 
        		color.getBlue() + (int)(bias * (255 - color.getBlue())), 
        		color.getAlpha());
        final Color darker = new Color(color.getRed() - (int)(bias * color.getRed()), 
        		color.getGreen() - (int)(bias * color.getGreen()), 
        		color.getBlue() - (int)(bias * color.getBlue()), 
        		color.getAlpha());
        g2d.setPaint(new GradientPaint(0.0f, y + height / 2, lighter, 0.0f, y + height, darker));
        g2d.fillRect(x, y + height / 2, width, height - height / 2);
        g2d.setPaint(new GradientPaint(0.0f, y, darker, 0.0f, y + height / 2, lighter));
        g2d.fillRect(x, y, width, height / 2);
    }
    
    /**
     * Left-to-right version with a fixed bias of 0.25: lightest at the middle column and darkest
     * at the left and right edges, and an odd width gives its extra column to the right half.
     * Example: green 200 becomes 213 for the lighter color and 150 for the darker one.
     */
    public static void fillHorizontalGradient(final Graphics2D g2d, final int x, final int y, 
    		final int width, final int height) 
    {
        final Color color = g2d.getColor();
        final Color lighter = new Color(color.getRed() + (int)(0.25f * (255 - color.getRed())), 
        		color.getGreen() + (int)(0.25f * (255 - color.getGreen())), 
        		color.getBlue() + (int)(0.25f * (255 - color.getBlue())), 
        		color.getAlpha());
        final Color darker = new Color(color.getRed() - (int)(0.25f * color.getRed()), 
        		color.getGreen() - (int)(0.25f * color.getGreen()), 
        		color.getBlue() - (int)(0.25f * color.getBlue()), 
        		color.getAlpha());
        g2d.setPaint(new GradientPaint(x + width / 2, 0.0f, lighter, x + width, 0.0f, darker));
        g2d.fillRect(x + width / 2, y, width - width / 2, height);
        g2d.setPaint(new GradientPaint(x, 0.0f, darker, x + width / 2, 0.0f, lighter));
        g2d.fillRect(x, y, width / 2, height);
    }
    
	private WindowUtils() {}

	// the byte argument is ignored; it only opens the private constructor to the package
	WindowUtils(final byte b) {
		this();
	}
}
