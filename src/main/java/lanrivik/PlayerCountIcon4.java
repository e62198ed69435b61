package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Advanced icon that shows how many players are currently sitting down a table
 * and how many can join. There can be two, three or four slots. Joined slots
 * are filled, free slots only drawn. The arrangement depends on the number of
 * slots: <br>
 * in a 3 slots table, they are arranged in a triangle <br>
 * 2 slots sit on a diagonal <br>
 * 4 slots form a square.
 * 
 * 
 */
public final class PlayerCountIcon4 implements Icon
{
  private int iconHeight = 11;
	private int iconWidth = 11;
  private int maxSlots;
  private int filledSlots;

  /**
   * Create a new instance of <code>PlayerCountIcon4</code>.
   * 
   * @param maxSlots max number of players at a table
   * @param filledSlots number of slots that have been filled up with joined
   *          players
   */
  public PlayerCountIcon4(int maxSlots, int filledSlots)
  {
    this.maxSlots = maxSlots;
    this.filledSlots = filledSlots;
  }

  @Override
  public final int getIconHeight()
  {
    return iconHeight;
  }

  @Override
  public final int getIconWidth()
  {
    return iconWidth;
  }

  @Override
  public final void paintIcon(Component c, Graphics gb, int x, int y)
  {
    Graphics2D g2d;
    RenderingHints oldHints;

    // setup graphics for antialiasing
    g2d = (Graphics2D) gb;
    // The previous hints are saved so that turning on antialiasing does not carry over to the
    // caller's Graphics.
    oldHints = g2d.getRenderingHints();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    // start drawing the slots
    gb.setColor(new Color(0, 0, 0, 150));
    // Four 5x5 cells, in order: top-left, bottom-left, bottom-right, top-right. This order decides
    // which cells fill first.
    Rectangle[] rects = new Rectangle[] {
      new Rectangle(x + 1, y + 1, 5, 5),
      new Rectangle(x + 1, y + 7, 5, 5),
      new Rectangle(x + 7, y + 7, 5, 5),
      new Rectangle(x + 7, y + 1, 5, 5),
    };
    for (int k = 0; k < 4; k++)
    {
      Rectangle r = rects[k];
      // Two slots use only cells 0 and 2, on the diagonal. k / 2 maps them to slots 0 and 1.
      if (maxSlots == 2)
      {
        if (k == 0 || k == 2)
        {
          if (k / 2 >= this.filledSlots)
          {
            // The width and height are reduced by one so the outline covers the same pixels as a
            // filled cell.
            gb.drawRect(r.x, r.y, r.width - 1, r.height - 1);
          }
          else
          {
            ((Graphics2D) gb).fill(r);
          }
        }
      }
      else
      {
        // Three slots use cells 0 to 2. Four or more use all four cells, since the loop stops at
        // four.
        if (k < this.maxSlots)
        {
          if (k >= this.filledSlots)
          {
            gb.drawRect(r.x, r.y, r.width - 1, r.height - 1);
          }
          else
          {
            ((Graphics2D) gb).fill(r);
          }
        }
      }
    }
    g2d.setRenderingHints(oldHints);
  }
}
