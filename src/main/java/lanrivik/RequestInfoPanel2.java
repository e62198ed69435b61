/*
 * Info panel with two label/value rows, points and time; the value labels start empty and
 * RequestRenderer fills them per request.
 */
package lanrivik;

import javax.swing.JLabel;

final class RequestInfoPanel2 extends BaseInfoPanel
{
	JLabel pointsLabel;
	JLabel timeLabel;
	
	protected final void initContent()
	{
		pointsLabel = new JLabel();
		timeLabel = new JLabel();
		
		add(new JLabel(Resources.get(Keys.LABEL_POINTS) + Keys.LABEL_SUFFIX));
		add(pointsLabel, Keys.VALUE_CONSTRAINTS);
		add(new JLabel(Resources.get(Keys.LABEL_TIME) + Keys.LABEL_SUFFIX));
		add(timeLabel, Keys.VALUE_CONSTRAINTS);
	}
}
