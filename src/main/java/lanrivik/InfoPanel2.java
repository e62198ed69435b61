/*
 * Lays out two caption labels next to value labels for the game title and the time;
 * GomokuRequestPanel sets the text of the two value fields for each request.
 */
package lanrivik;

import javax.swing.JLabel;

final class InfoPanel2 extends BaseInfoPanel {
    
    @Override
    protected void initContent() {
        titleLabel = new JLabel();
        timeLabel = new JLabel();
        
        add(new JLabel(Resources.get(Keys.GAME_LABEL) + Keys.LABEL_SUFFIX));
        add(titleLabel, Keys.VALUE_CONSTRAINTS);
        add(new JLabel(Resources.get(Keys.TIME_LABEL) + Keys.LABEL_SUFFIX));
        add(timeLabel, Keys.VALUE_CONSTRAINTS);
    }
    
    JLabel titleLabel;
    JLabel timeLabel;
}
