/*
 * Paints a 5-pixel-wide vertical bar in the color of a confidence rank, over a faint shadow offset
 * one pixel down and right; the height is a public field that defaults to 14.
 */
package lanrivik;

import base.Const;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public final class ConfidenceIcon implements Icon
{



	private Color rankColor;
	public int height = 14;

	public ConfidenceIcon(Const.ConfidenceRank confidenceRank)
	{
		// The rank's ordinal indexes statusColors, so that array needs one entry per rank.
		rankColor = Resources.statusColors[confidenceRank.ordinal()];
	}

	public final int getIconHeight()
	{
		return height;
	}

	public final int getIconWidth()
	{
		return 5;
	}

	public final void paintIcon(Component component, Graphics g, int x, int y)
	{
		Graphics2D g2d = (Graphics2D)g;
		g.setColor(new Color(0,0,0,50));
		g.fillRect(x + 1,y + 1,getIconWidth(),getIconHeight() - 1);
		g.setColor(rankColor);
		WindowUtils.fillVerticalGradient(g2d,x,y,getIconWidth(),getIconHeight() - 1,0.2f);
	}

}
