/*
 * Info panel with caption and value rows for points and time; the value labels are package-visible
 * so EscobaRequestView can set their text.
 */
package lanrivik;

import javax.swing.JLabel;

final class InfoPanel extends BaseInfoPanel {

    JLabel pointsLabel;
    JLabel timeLabel;

    protected final void initContent() {
        pointsLabel = new JLabel();
        timeLabel = new JLabel();
        add(new JLabel(Resources.get(Keys.POINTS_LABEL) + Keys.COLON));
        add(pointsLabel, Keys.VALUE_CONSTRAINTS);
        add(new JLabel(Resources.get(Keys.TIME_LABEL) + Keys.COLON));
        add(timeLabel, Keys.VALUE_CONSTRAINTS);
    }
}
