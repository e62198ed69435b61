/*
 * A compact timer label that paints a rounded bar whose width follows the share of elapsed time,
 * with the label text drawn on top. Times come in as milliseconds but are stored as whole seconds.
 * The active, override text and selected setters each re-run setElapsed so that the text and
 * repaint match the current flags. An inactive label is painted at 40% opacity.
 */
package lanrivik;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jvnet.substance.compat.SubstanceLookAndFeel;
import org.jvnet.substance.color.ColorScheme;
import org.jvnet.substance.painter.SubstanceGradientPainter;

public final class TimerLabel  extends JLabel
{
    private boolean active = false;
    /**
     * Whole seconds; the setters pass elapsed*1000 so that setElapsed's division gives back the
     * same value, for example 7 becomes 7000 and then 7 again.
     */
    private int elapsed;
    private boolean selected = false;
    private int total;
    private String overrideText;
    
    public TimerLabel()
    {
        setOpaque(false);
        setFont(getFont().deriveFont(Font.BOLD, 10f));
        setHorizontalAlignment(SwingConstants.CENTER);
        setElapsed(0);
        setText(Assets.TIMER_IDLE_TEXT);
    }
    
    @Override
    protected final void paintComponent(Graphics g0)
    {
        Graphics2D g = (Graphics2D)g0;
        Composite c = g.getComposite();
        
        // The reduced alpha also covers the text that super draws, because the composite is
        // restored only at the very end.
        if ( !active ) 
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
        
        RenderingHints rHints = g.getRenderingHints();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        Insets ins = getInsets();
        Dimension size = getSize();
        RoundRectangle2D innerArea = new RoundRectangle2D.Double(ins.left, ins.top, size.width, size.height, 15, 15);
        
        SubstanceGradientPainter sgp = SubstanceLookAndFeel.getCurrentGradientPainter();
        ColorScheme scheme = null;
        // When selected and active, the scheme switches between active and default on alternate
        // seconds, so the bar blinks once per second.
        if ( selected )
            scheme = active && elapsed%2==0? SubstanceLookAndFeel.getActiveColorScheme():SubstanceLookAndFeel.getDefaultColorScheme();
        else
            scheme = active? SubstanceLookAndFeel.getActiveColorScheme():SubstanceLookAndFeel.getDefaultColorScheme();
        
        // Example: 15 seconds elapsed of 60 on a 120-pixel label gives a 30-pixel bar; a total of
        // zero draws no bar and avoids dividing by zero.
        int elapsedW = total==0? 0:elapsed*size.width/total;
        
        if ( elapsedW>0 )
        {
            RoundRectangle2D timeLine = new RoundRectangle2D.Double(ins.left, ins.top, elapsedW, size.height, 15, 15);
            BufferedImage background = sgp.getContourBackground(elapsedW, size.height, timeLine, false, 
                scheme, scheme, 0f, true, false);
            
            // The bar is anchored to the right edge and grows leftward as time passes.
            g.drawImage(background, ins.left+size.width-elapsedW, ins.top, null);
            g.setColor(Color.gray);
            timeLine.setRoundRect(ins.left+size.width-elapsedW, ins.top, elapsedW-1, size.height-1, 15, 15);
            g.draw(timeLine); 
        }
        
        g.setColor(Color.gray);
        innerArea.setRoundRect(ins.left, ins.top, size.width-1, size.height-1, 15, 15);
        g.draw(innerArea);
        // Hints are restored before the text is drawn, so antialiasing applies only to the shapes.
        g.setRenderingHints(rHints);
        super.paintComponent(g0);
        g.setComposite(c);
    }
    
    public final void setElapsed(int elapsed)
    {
        // Text priority: the selected text first, then the override text only while active,
        // otherwise the idle text.
        this.elapsed = elapsed/1000;
        if ( selected )
            setText(Resources.get(Assets.TIMER_SELECTED_KEY));
        else if ( active && overrideText!=null )
            setText(overrideText);
        else
            setText(Assets.TIMER_IDLE_TEXT);
        
        repaint();
    }
    
    public final void setTotal(int total)
    {
        this.total = total/1000;
        repaint();
    }
    
    public final void setActive(boolean active)
    {
        this.active = active;
        setElapsed(elapsed*1000);
    }
  
    public final void setOverrideText(String overrideText)
    {
        this.overrideText = overrideText;
        setElapsed(elapsed*1000);
    }  
    
    public final void setSelected(boolean selected)
    {
        this.selected = selected;
        setElapsed(elapsed*1000);
    }
}
