package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Draws dots for rank visualization.
 *
 */
public final class RankDotsIcon implements Icon
{
	/**
	 * One entry per cells-per-line count (1 to 3):
	 * [n][0] ~ cell size, [n][1..] ~ cell offsets
	 */
	private static final int[][] gridSizes = {{10, 1}, {4, 1, 7}, {2, 1, 5, 9}};
	/**
	 * Columns and rows of the grid for room sizes 1 to 9
	 */
	private static final int[][] gridShapes =
		{{1,1},{1,2},{2,2},{2,2},{2,3},{2,3},{3,3},{3,3},{3,3}};
	/**
	 * Rectangle cell placements for each total game room size i.e.
	 * from 1 to 9. [totalSize - 1][] ~ rectangles for a $totalSize game
	 * room, the length of the inner array is columns * rows
	 */
	private static final Rectangle[][] cellRects = new Rectangle[9][];
	
	/**
	 * Calc. rectangle positions
	 */
	static
	{
		int x, y, width, height, idx;
		int[] xs, ys;
		Rectangle[] cell;
		
		for (int i = 0; i < 9; i++)
		{
			// Columns pick the horizontal offsets, rows the vertical ones.
			xs = gridSizes[gridShapes[i][0] - 1];
			ys = gridSizes[gridShapes[i][1] - 1];
			width = xs[0];
			height = ys[0];
			// The grid may hold more cells than the room size, e.g. 5 uses 2x3 = 6; extra cells
			// are never drawn.
			cell = new Rectangle[(xs.length - 1) * (ys.length - 1)];
			idx = 0;
			// Rows run from the last offset up, so filling starts at the bottom row, left to
			// right; size 3 starts at (1, 7).
			for (y = ys.length - 1; y > 0; y--)
				for (x = 1; x < xs.length; x++)
					cell[idx++] = new Rectangle(xs[x], ys[y], width, height);
			
			cellRects[i] = cell;
		}
	}
	private int iconHeight = 11;
	private int iconWidth = 11;
	private int count,total, filled;
	private boolean animated;
	
	/**
	 * Ctor.
	 */
	public RankDotsIcon()
	{}
	
	/**
	 * Sets the dot count drawn when not animated.
	 * @param count
	 */
	public final void setCount(int count)
	{
		this.count = count;
	}
	
	/**
	 * Sets animation option.
	 * @param value
	 */
	public final void setAnimated(boolean value)
	{
		animated = value;
	}
	
	/**
	 * Sets max dots for current games room.
	 * @param total
	 */
	public final void setTotal(int total)
	{
		this.total = total;
	}

	/**
	 * Sets filled inner rectangle count.
	 * @param filled
	 */
	public final void setFilled(int filled)
	{
		this.filled = filled;
	}
	
	public final int getIconHeight()
	{
		return iconHeight;
	}
	
	public final int getIconWidth()
	{
		return iconWidth;
	}

	public final void paintIcon(Component comp, Graphics g, int x, int y)
	{
		Graphics2D g2 = (Graphics2D)g;

		/* turn on anti-aliasing */
		RenderingHints hints = g2.getRenderingHints();
		// The previous hints were saved above and are restored at the end so the caller's graphics
		// keep their settings.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		g.setColor(new Color(0, 0 , 0, 150));

		/* draw rectangles */
		int size;
		// When animated, one empty dot more than filled is shown, capped by total, e.g. 2 filled
		// of 4 shows 3.
		if (!animated)
			size = count;
		else
			size = Math.min(total, filled + 1);
		// The table holds sizes 1 to 9, so size must be at least 1.
		if (size > 9)
			size = 9;
		Rectangle[] cell = cellRects[size - 1];
		Rectangle rect;
		for (int i = 0; i < size; i++)
		{
			rect = cell[i];
			// Filled cells get one extra pixel so they cover the same area as an outlined cell.
			if (i < filled)
				g.fillRect(x + rect.x, y + rect.y,
					rect.width + 1, rect.height + 1);
			else
				g.drawRect(x + rect.x, y + rect.y, rect.width, rect.height);
		}
		
		/* restore rendering hints */
		g2.setRenderingHints(hints);
	}

}
