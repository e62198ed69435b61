/*
 * Adds two title and value label pairs to a BaseInfoPanel; firstValue and secondValue start empty
 * and are left for callers to set.
 */
package lanrivik;

import javax.swing.JLabel;

final class ValuePairPanel extends BaseInfoPanel {
	JLabel firstValue, secondValue;

	protected final void initContent() {
		firstValue = new JLabel();
		secondValue = new JLabel();
		add(new JLabel(Resources.getText(Keys.firstValueTitle) + Keys.labelSuffix));
		add(firstValue, Keys.valueConstraints);
		add(new JLabel(Resources.getText(Keys.secondValueTitle) + Keys.labelSuffix));
		add(secondValue, Keys.valueConstraints);
	}
	
	ValuePairPanel() {
		super();
	}
}
