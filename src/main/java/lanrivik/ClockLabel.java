/*
 * Shows an elapsed time as minutes and seconds in a fixed-size, non-opaque label and paints its
 * own rounded gradient background from the current Substance look and feel. setElapsed both
 * formats the text and stores the whole-second count that paintComponent reads to pick the blink
 * phase, while setActive and setBlinking only set a flag and repaint.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JLabel;

import org.jvnet.substance.compat.SubstanceLookAndFeel;
import org.jvnet.substance.color.ColorScheme;
import org.jvnet.substance.painter.SubstanceGradientPainter;

public final class ClockLabel extends JLabel
{
    private boolean active;
    private boolean blinking;
    private int     seconds;
    
	
	public ClockLabel()
    {
	    super();
	    
	    active   = false;
	    blinking = false;
	    
	    // The same preferred, minimum and maximum size keeps layouts from stretching or shrinking
	    // the clock.
	    Dimension preferredSize = new Dimension(90, 35);
	    
	    setPreferredSize(preferredSize);
	    setMinimumSize(preferredSize);
	    setMaximumSize(preferredSize);
	    
	    // Non-opaque so the inherited label painting does not fill a background over the gradient
	    // drawn in paintComponent.
	    setOpaque(false);
	    
	    setFont(getFont().deriveFont(Font.BOLD, 18));
	    setHorizontalAlignment(CENTER);
	    
	    setElapsed(0);
    }
    
    public final void setElapsed(int elapsed)
    {
        // Input is milliseconds and integer division drops the remainder: 125999 becomes 125
        // seconds, giving minutes 2 and seconds 5, each left-padded with Strings.padText while
        // shorter than two characters. Minutes past 99 are shown in full.
        elapsed/=1000;
        
        seconds = elapsed;
        
        String minutes = Strings.blankText + (elapsed/60);
        String secs    = Strings.blankText + (elapsed%60);
        
        if (secs.length() < 2)
            secs = Strings.padText + secs;
        
        if (minutes.length() < 2)
            minutes = Strings.padText + minutes;
        
        setText(minutes + Strings.timeSeparator + secs);
    }


    public final void setActive(boolean active)
    {
        this.active = active;
        repaint();
    }
    
    public final void setBlinking(boolean blinking)
    {
        this.blinking = blinking;
        repaint();
    }
    
    @Override
    protected final void paintComponent(Graphics gr)
    {
        Graphics2D g=(Graphics2D)gr;
                        
        RenderingHints oldHints = g.getRenderingHints();
        
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        Insets insets = getInsets();
        
        Dimension d = getSize();

        final RoundRectangle2D shape = new RoundRectangle2D.Double(insets.left, insets.top, d.width, d.height, 15, 15);

        SubstanceGradientPainter painter = SubstanceLookAndFeel.getCurrentGradientPainter();
        
        ColorScheme   scheme; 
        
        // While blinking, the active scheme appears only on even seconds, so an active clock
        // alternates at each new second set by setElapsed; an inactive clock uses the default
        // scheme either way.
        if (blinking)
            scheme = (active && (seconds%2)==0) ? SubstanceLookAndFeel.getActiveColorScheme() : SubstanceLookAndFeel.getDefaultColorScheme();
        else    
            scheme = (active) ? SubstanceLookAndFeel.getActiveColorScheme() : SubstanceLookAndFeel.getDefaultColorScheme();
            
        Image image = painter.getContourBackground(d.width, d.height, shape, false, 
                                                   scheme,
                                                   scheme, 0.0f, true, false);

        gr.drawImage(image, insets.left, insets.top, null);
        
        g.setColor(Color.gray);
        
        // The outline is one pixel smaller than the fill so its right and bottom edges fall inside
        // the component.
        shape.setRoundRect(insets.left, insets.top, d.width-1, d.height-1, 15, 15);
        g.draw(shape);               
        
        g.setRenderingHints(oldHints);
        
        // Called last so the label text is drawn over the background and outline.
        super.paintComponent(gr);
    }
}
