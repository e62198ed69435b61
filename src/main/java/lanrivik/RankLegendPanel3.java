/*
 * Adds a legend section after the base rank legend: one row per Language with its variant letter
 * badge, then a row for the other game type, then a footer line.
 */
package lanrivik;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXTitledSeparator;

public final class RankLegendPanel3 extends RankLegendPanel {
	
	@Override
	protected final void buildContent() {
		super.buildContent();
		add(new JXTitledSeparator(Keys.blank), Keys.separatorConstraints);
		for (Language language : Language.values()) {
			JLabel label = new JLabel(Resources.getText(Keys.variantNamePrefix+language.getCode()));
			
			label.setIcon(new BadgeIcon(language.getFlag()));
			add(label, Keys.legendRowConstraints);
		}
		JLabel label = new JLabel(Resources.getText(Keys.otherTypeName));
		// 0xff has bit 4 set, so RankLetterIcon draws this badge's letter in white, as it does for
		// the other game type.
		label.setIcon(new BadgeIcon(0xff));
		add(label, Keys.legendRowConstraints);
		add(new JLabel(Keys.legendFooter), Keys.legendRowConstraints);
	}
	
}
