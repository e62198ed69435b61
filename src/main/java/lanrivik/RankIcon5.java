/*
 * Guest-rank icon with a four-seat grid drawn over it: the base icon paints first, then the seat
 * icon fills filledCount seats and outlines the rest.
 */
package lanrivik;

import base.Const;

import java.awt.Component;
import java.awt.Graphics;

/** guest rank icon with the seat pips painted over it. **/
final class RankIcon5 extends BaseIcon {

  private PlayerCountIcon2 pips;

  public RankIcon5(int filledCount) {
    super(Resources.rankColors[Const.PlayerRank.guest.ordinal()]);
    this.pips = new PlayerCountIcon2();
    this.pips.setPlayerCount(4);
    this.pips.setFilledCount(filledCount);
  }

  @Override
  public final void paintIcon(Component c, Graphics g, int x, int y) {
    super.paintIcon(c, g, x, y);
    this.pips.paintIcon(c, g, x, y);
  }
}
