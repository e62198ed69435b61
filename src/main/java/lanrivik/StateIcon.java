package lanrivik;

import base.game.Player;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.Icon;

public final class StateIcon implements Icon
{
  private Color color;  

  private static StateIcon[] cache;

  /**
   * Builds one icon per Player.State on the first call and hands out the same instances
   * afterwards. The array is indexed by ordinal, so each state must have a matching entry in
   * Resources.seatColors.
   */
  public static StateIcon forState(Player.State status)
  {
    if(cache == null)
    {
      cache = new StateIcon[Player.State.values().length];
      for (int i = 0; i < Player.State.values().length; i++)
        cache[i] = new StateIcon(Player.State.values()[i]);
    }
    return cache[status.ordinal()];
  }
  
  private StateIcon(Player.State status)
  {
    this.color =
      Resources.seatColors[status.ordinal()];
  }    
      
  public final int getIconHeight() { return 8; }
  public final int getIconWidth() { return 8; }
  
  public final void paintIcon(Component c, Graphics g, int x, int y)
  {
    Graphics2D g2 = (Graphics2D) g;
    RenderingHints oldHints = g2.getRenderingHints();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
      RenderingHints.VALUE_ANTIALIAS_ON);

    // Faint shadow ring, offset one pixel right and down from the filled disc.
    g2.setColor(new Color(0, 0, 0, 50));
    g2.drawOval(x + 1, y + 1, 7, 7);
    
    Color color = this.color;
    // Light moves each channel 20% toward 255 and dark moves it 20% toward 0. For example, red 200
    // gives light 211 (200 + 11) and dark 160. Alpha is kept.
    Color light = new Color(
      color.getRed() + (int) ((255 - color.getRed()) * 0.2f), 
      color.getGreen() + (int) ((255 - color.getGreen()) * 0.2f), 
      color.getBlue() + (int) ((255 - color.getBlue()) * 0.2f), 
      color.getAlpha());
    Color dark = new Color(
      color.getRed() - (int) (color.getRed() * 0.2f), 
      color.getGreen() - (int) (color.getGreen() * 0.2f), 
      color.getBlue() - (int) (color.getBlue() * 0.2f), 
      color.getAlpha());
    // The disc is filled in two clipped halves so the gradient runs from dark to light over the
    // top four rows and back to dark over the bottom four.
    Shape clip = g2.getClip();
    g2.setPaint(new GradientPaint(
      0, y, dark, 0, y + 4, light));
    g2.clipRect(x, y, 8, 4);
    g2.fillOval(x, y, 8, 8);
    g2.setClip(clip);
    g2.clipRect(x, y + 4, 8, 4);
    g2.setPaint(new GradientPaint(
      0, y + 4, light, 0, y + 8, dark));
    g2.fillOval(x, y, 8, 8);
    // Hints and clip are restored so later painting with the same Graphics is unaffected.
    g2.setRenderingHints(oldHints);
    g2.setClip(clip);
  }
}
