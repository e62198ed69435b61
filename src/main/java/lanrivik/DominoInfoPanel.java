/*
 * Info panel for a domino request, with caption and value label pairs for limit, time and option.
 * The value labels start empty and are package-visible so that DominoRequestRenderer can set their
 * text for each request.
 */
package lanrivik;

import javax.swing.JLabel;

/**
 * Domino Info Panel.
 */
final class DominoInfoPanel extends BaseInfoPanel {

    JLabel timeLabel;
    JLabel limitLabel;
    JLabel optionLabel;

    /**
     * Each caption is added just before its value label, and the value labels get the value
     * constraints, so every caption pairs with the value that follows it.
     */
    protected final void initContent() {
        limitLabel = new JLabel();
        timeLabel = new JLabel();
        optionLabel = new JLabel();
        add(new JLabel(Resources.getString(Keys.LIMIT_CAPTION) + Keys.CAPTION_SUFFIX));
        add(limitLabel, Keys.VALUE_CONSTRAINTS);
        add(new JLabel(Resources.getString(Keys.TIME_CAPTION) + Keys.CAPTION_SUFFIX));
        add(timeLabel, Keys.VALUE_CONSTRAINTS);
        add(new JLabel(Resources.getString(Keys.OPTION_CAPTION)
                + Keys.CAPTION_SUFFIX));
        add(optionLabel, Keys.VALUE_CONSTRAINTS);

    }

}
