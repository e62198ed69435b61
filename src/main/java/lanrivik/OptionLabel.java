/*
 * Supplies LabelBase with one fixed text for zero and another for any other value.
 */
package lanrivik;

public final class OptionLabel extends LabelBase {

	protected final String getLabel(int value) {
		String text;
		if (value == 0)
			text = Keys.zeroValueText;
		else
			text = Keys.otherValueText;
		return text;
	}
	
	public OptionLabel(int value) {
		super(value);
		label.setIconTextGap(6);
	}
}
