/*
 * Paints the base icon in the guest rank's color, then draws a FocusMarkIcon with the given flag
 * bits over it.
 */
package lanrivik;

import base.Const;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

final class RankBadgeIcon extends BaseIcon {

  private Icon badge;

  public RankBadgeIcon(int type) {
    super(Resources.rankColors[Const.PlayerRank.guest.ordinal()]);
    badge = new FocusMarkIcon(type);
  }
@Override
  public final void paintIcon(Component c, Graphics graphicss, int n, int n2) {
    // The base is painted first so the mark lands on top.
    super.paintIcon(c, graphicss, n, n2);
    badge.paintIcon(c, graphicss, n, n2);
  }

}
