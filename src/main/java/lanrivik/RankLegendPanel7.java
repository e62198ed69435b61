/*
 * Builds the player-count legend after the base content. It adds a titled separator, then labels
 * for two, three and four players, each with that many filled dots. A filler label and a closing
 * caption follow, and the closing caption's icon has all dots filled.
 */
package lanrivik;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXTitledSeparator;

/**
 * Legend of player count icons
 *
 */
public final class RankLegendPanel7 extends RankLegendPanel
{
	/**
	 * Ctor.
	 */
	public RankLegendPanel7()
	{}
	
	@Override
	protected final void buildContent()
	{
		super.buildContent();
		
		/* separator */
		add(new JXTitledSeparator(Keys.LEADING_TEXT));

		JLabel label;
		/* add icons with 2 to 4 filled dots */
		for (int i = 2; i <= 4; i++)
		{
			label = new JLabel(
				(i) + Keys.COUNT_SEPARATOR + Resources.getString(Keys.PLAYERS_CAPTION).toLowerCase());
			label.setIcon(new RankIcon9(i));
			add(label, Keys.LEGEND_CONSTRAINTS);
		}
		
		add(new JLabel(Keys.LEGEND_FILLER), Keys.LEGEND_CONSTRAINTS);
		
		label = new JLabel(Resources.getString(Keys.LEGEND_LAST_CAPTION));
		// Six filled dots cover every cell of the six-cell grid.
		label.setIcon(new RankIcon9(6));
		add(label, Keys.LEGEND_CONSTRAINTS);
	}
	
}
