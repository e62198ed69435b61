/*
 * Icon that paints the base in the guest rank colour, then a PlayerCountIcon3 dot row at the same
 * position on top.
 */
package lanrivik;

import base.Const;

import java.awt.Component;
import java.awt.Graphics;

final class RankIcon7 extends BaseIcon {
  private PlayerCountIcon3 painter;

  public RankIcon7(int filledCount) {
    super(Resources.rankColors[Const.PlayerRank.guest.ordinal()]);
    painter = new PlayerCountIcon3();
    // Dot count and filled count get the same value.
    painter.setDotCount(filledCount);
    painter.setFilledCount(filledCount);
  }

  @Override
  public final void paintIcon(Component c, Graphics g, int x, int y) {
    super.paintIcon(c, g, x, y);
    painter.paintIcon(c, g, x, y);
  }
}
