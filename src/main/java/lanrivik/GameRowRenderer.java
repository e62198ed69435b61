/*
 * Fills each game-table cell from a GameRow. The first column shows a row number, the second a
 * description built from the game type and time or from the trivia settings, and the third the
 * average rating with the player count. Rows that accept new players show green text in the first
 * two columns.
 */
package lanrivik;

import base.Const;
import base.ui.table.GameRow;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Cell renderer for a {@link GameRow}.
 */
final class GameRowRenderer extends StyledCellRenderer
{
	@Override
	protected final void decorateCell(JTable table, JComponent cell, Object value, int row, int column)
	{
		GameRow r = (GameRow) value;
		JLabel label = (JLabel) cell;

		Color c1 = r.isAllowNewPlayers() ? new Color(0, 150, 0) : table.getForeground();

		switch (column)
		{
			// First column -- row number
			case 0:
				// Uses the view row, so numbers follow the current sort order and start at 1.
				label.setText(Strings.DEFAULT_TEXT + (row + 1));
				label.setIcon(null);
				label.setForeground(c1);

				break;

			// Second column -- game description
			case 1:
				if (r.getType() != Const.GameId.trivia)
				{
					String gameTypeName = Resources.getString(Strings.GAME_TYPE_KEY_PREFIX + r.getType().ordinal());
					// Integer division by 60000, so an estimate of 150000 gives "2".
					String minutes = String.valueOf(r.getEstimateTime() / 60000);
					String time = minutes + Resources.getString(Strings.GAME_TIME_UNIT_KEY);
					label.setText(gameTypeName + Strings.GAME_TIME_SEPARATOR + time);
				}
				else
				{
					// Trivia rows carry an Integer array whose first three entries are read here;
					// a shorter array would throw.
					Integer[] params = (Integer[]) r.getData();
					int category = params[0];
					int questions = params[1];
					int seconds = params[2];

					String minutes = DurationFormatter.format(category, questions);
					label.setText(minutes + Strings.TRIVIA_SEPARATOR + seconds + Strings.TRIVIA_SUFFIX);
				}

				label.setIcon(new GameFlagsIcon(r.getFlagMask()));
				label.setForeground(c1);
				label.setHorizontalTextPosition(SwingConstants.LEFT);

				break;

			// Third column -- rating and player count
			case 2:
				String s = Strings.DEFAULT_TEXT + r.getAvgRating() + Strings.GAME_PLAYERS_SEPARATOR + r.getPlayers();
				label.setText(s);
				label.setIcon(null);
				// The colour is picked from the rank that the average rating falls into.
				label.setForeground(Resources.rankColorsAlt[Const.PlayerRank.playerRank(r.getAvgRating()).ordinal()]);

				break;
		}
	}
}
