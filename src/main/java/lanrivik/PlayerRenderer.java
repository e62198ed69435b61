/*
 * Fills player-table cells from a Player. The first column shows the nickname with a badge icon,
 * coloured by rating rank, the second the country flag and code, and the third the current and
 * best rating. Fonts come from PlayerTable's shared fields.
 */
package lanrivik;

import base.Const;
import base.game.Player;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

/** Cell renderer for a {@link Player} */
final class PlayerRenderer extends StyledCellRenderer
{
	@Override
	protected final void decorateCell(JTable table, JComponent cell, Object value, int row, int column)
	{
		Player u = (Player) value;
		JLabel label = (JLabel) cell;

		switch (column)
		{
			// First column -- player name and role
			case 0:
				label.setText(u.getNickname());
				label.setIcon(new PlayerBadgeIcon(u.getRole(), Const.ConfidenceRank.confidenceRank(u.getPenaltyPoints())));
				label.setForeground(Resources.rankColorsAlt[Const.PlayerRank.playerRank(u.getRating()).ordinal()]);
				label.setFont(PlayerTable.boldFont);
				break;

			// Second column -- country
			case 1:
				// A null image leaves the cell without an icon; the text below still needs a
				// non-null country.
				BufferedImage image = Resources.getImageOrDefault(u.getCountry());
				if (image != null)
					label.setIcon(new ImageIcon(image));
				else
					label.setIcon(null);

				label.setText(u.getCountry().toUpperCase());
				label.setForeground(table.getForeground());
				label.setFont(PlayerTable.baseFont);
				break;

			// Third column -- rating
			case 2:
				// A best rating of 0 or less shows the no-best text; rating 1500 with best 1620
				// gives "1500" + prefix + "1620" + suffix.
				String best = u.getBestRating() > 0 ? (Strings.DEFAULT_TEXT + u.getBestRating()) : Resources.getString(Strings.NO_BEST_RATING_KEY);
				String s = Strings.DEFAULT_TEXT + u.getRating() + Strings.BEST_RATING_PREFIX + best + Strings.BEST_RATING_SUFFIX;
				label.setText(s);
				label.setIcon(null);
				label.setForeground(table.getForeground());
				label.setFont(PlayerTable.baseFont);
				break;
		}
	}
}
