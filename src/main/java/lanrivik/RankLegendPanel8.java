package lanrivik;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXTitledSeparator;

/**
 * Legend panel that adds labels with rank icons.
 */
public final class RankLegendPanel8 extends RankLegendPanel {


    /**
     * Create the panel's labels.
     */
    @Override
    protected final void buildContent() {
        super.buildContent();
        add(new JXTitledSeparator(Assets.empty));
        // One label for each value from 2 to 4, with a matching icon
        for (int i = 2; i <= 4; ++i) {
            final JLabel label = new JLabel(i+Assets.rankSuffix+Resources.get(Assets.rankWord).toLowerCase());
            label.setIcon(new RankIcon10(i));
            add(label, Assets.legendPos);
        }
        add(new JLabel(Assets.footerText), Assets.legendPos);
    }

}
