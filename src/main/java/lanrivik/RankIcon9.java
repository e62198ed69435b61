/*
 * Draws a rank badge in the guest rank colour with a two-by-three dot grid on top of it. The first
 * dotCount cells are filled and the remaining cells are outlined.
 */
package lanrivik;

import base.Const;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Dotted rank icon
 *
 */
final class RankIcon9 extends BaseIcon
{
	private RankDotsIcon dotIcon = new RankDotsIcon();

	/**
	 * Ctor.
	 * @param dotCount
	 */
	public RankIcon9(int dotCount)
	{
		super(Resources.rankColors[Const.PlayerRank.guest.ordinal()]);
		dotIcon.setTotal(6);
		dotIcon.setCount(6);
		dotIcon.setFilled(dotCount);
		dotIcon.setAnimated(false);
	}

	@Override
	public final void paintIcon(Component comp, Graphics g, int x, int y)
	{
		super.paintIcon(comp, g, x, y);
		dotIcon.paintIcon(comp, g, x, y);
	}
	
}
