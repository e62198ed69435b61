/*
 * Paints the guest rank icon and then a player-count icon with zero filled slots on top of it, so
 * the legend shows the empty slot layout for a table of the given size.
 */
package lanrivik;

import base.Const;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Guest rank icon with the table slots drawn over it.
 * 
 */
final class RankIcon8 extends BaseIcon
{
  private Icon dotsIcon;

  public RankIcon8(int grade)
  {
    super(Resources.rankColors[Const.PlayerRank.guest.ordinal()]);
    dotsIcon = new PlayerCountIcon4(grade, 0);
  }

  @Override
  public final void paintIcon(Component c, Graphics g, int x, int y)
  {
    super.paintIcon(c, g, x, y);
    dotsIcon.paintIcon(c, g, x, y);
  }
}
