/*
 * Paints a guest-rank colored base through BaseIcon, then overlays a RankLetterIcon built from the
 * given flag mask at the same origin.
 */
package lanrivik;

import base.Const;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Guest-colored dot with a variant letter drawn on top.
 */
final class BadgeIcon extends BaseIcon {
	private Icon badge;

	public BadgeIcon(int rank) {
		super(Resources.rankColors[Const.PlayerRank.guest.ordinal()]);
		badge = new RankLetterIcon(rank);
	}

	@Override 
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		// The base goes first so the letter is drawn over it.
		super.paintIcon(c,g,x,y);
		badge.paintIcon(c,g,x,y);
	}
}
