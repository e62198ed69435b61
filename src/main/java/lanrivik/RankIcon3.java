/*
 * Paints the guest rank background from BaseIcon and overlays four pips, with rank of them filled,
 * or in the second constructor none filled and optionally inverted.
 */
package lanrivik;

import base.Const;

import java.awt.Component;
import java.awt.Graphics;

final class RankIcon3 extends BaseIcon {
	private PipIcon pips;
	
	public RankIcon3(int rank) {
		super(Resources.rankColors[Const.PlayerRank.guest.ordinal()]);
		pips = new PipIcon();
		pips.setCount(4);
		pips.setFilled(rank);
	}

	public RankIcon3(boolean invert) {
		super(Resources.rankColors[Const.PlayerRank.guest.ordinal()]);
		pips = new PipIcon();
		pips.setCount(4);
		pips.setFilled(0);
		pips.setInverted(invert);
	}

	@Override
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		super.paintIcon(c, g, x, y);
		pips.paintIcon(c, g, x, y);
	}
}
