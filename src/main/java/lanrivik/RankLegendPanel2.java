/*
 * Appends two groups of guest-rank icons to the inherited legend: an empty-pip entry and an
 * inverted one, then two, three and four filled pips, ending with a label that has no icon.
 */
package lanrivik;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXTitledSeparator;

public final class RankLegendPanel2 extends RankLegendPanel {
	
	@Override
	protected final void buildContent() {
		// The inherited rows are added first, so these entries follow them.
		super.buildContent();
		
		add(new JXTitledSeparator(Assets.EMPTY));
		JLabel label = new JLabel(Resources.getString(Assets.LABEL_FIRST));
		label.setIcon(new RankIcon3(false));
		add(label, Assets.CELL_CONSTRAINTS);
		label = new JLabel(Resources.getString(Assets.LABEL_SECOND));
		label.setIcon(new RankIcon3(true));
		add(label, Assets.CELL_CONSTRAINTS);
		
		add(new JXTitledSeparator(Assets.EMPTY));
		// Each icon draws four pips, so i of them are filled.
		for(int i = 2; i <= 4; i++) {
			label = new JLabel(i + Assets.RANK_SEPARATOR + Resources.getString(Assets.RANK_WORD).toLowerCase());
			label.setIcon(new RankIcon3(i));
			add(label, Assets.CELL_CONSTRAINTS);
		}
		label = new JLabel(Assets.NONE_LABEL);
		add(label, Assets.CELL_CONSTRAINTS);
	}	
}
