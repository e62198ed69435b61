package lanrivik;

import javax.swing.JLabel;

/** the info panel for our request */
final class TuteInfoPanel extends BaseInfoPanel {

    JLabel timeLabel;
    JLabel pointsLabel;

    /** our only constructor */
    TuteInfoPanel() {
    }

    /**
     * The two labels are package-visible because TuteRequestRenderer.buildInfo sets their text for
     * each request.
     */
    @Override
    protected final void initContent() {
        // init components
        pointsLabel = new JLabel();
        timeLabel = new JLabel();

        // build GUI
        add(new JLabel(Resources.get(Keys.labelScore) + Keys.labelSeparator));
        add(pointsLabel, Keys.cellConstraint);
        add(new JLabel(Resources.get(Keys.labelTime) + Keys.labelSeparator));
        add(timeLabel, Keys.cellConstraint);
    }
}
