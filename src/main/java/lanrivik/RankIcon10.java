package lanrivik;

import base.Const;

import java.awt.Component;
import java.awt.Graphics;

final class RankIcon10 extends BaseIcon {

    private DotCountIcon badge = new DotCountIcon();

    /**
     * Creates an icon in the guest rank color with a badge of four marks,
     * of which the given number are filled.
     *
     * @param rank    The number of filled marks
     */
    public RankIcon10(final int rank) {
        // The colour is always the guest rank colour, whatever count is given.
        super(Resources.rankColors[Const.PlayerRank.guest.ordinal()]);
        badge.setCount(4);
        badge.setFilledCount(rank);
    }

    @Override
    public final void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        // The base icon paints first, so the badge is drawn on top at the same origin.
        super.paintIcon(c, g, x, y);
        badge.paintIcon(c, g, x, y);
    }

}
