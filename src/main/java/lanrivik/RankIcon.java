/*
 * Paints the superclass icon in the guest rank color, then a four-dot grid over it with
 * playerLevel dots filled, so level 2 fills the bottom row.
 */
package lanrivik;

import base.Const;

import java.awt.Component;
import java.awt.Graphics;

final class RankIcon extends BaseIcon {

  private DotIcon icon;

  public RankIcon(int playerLevel) {
    super(Resources.rankColors[Const.PlayerRank.guest.ordinal()]);
    icon = new DotIcon();
    icon.setDotCount(4);
    icon.setFilledCount(playerLevel);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    super.paintIcon(c, g, x, y);
    icon.paintIcon(c, g, x, y);
  }
}
