/*
 * After the inherited content, adds a titled separator and one label for each player count from 2
 * to 4, showing the count and a rank icon with that many of four dots filled, then a footer label.
 */
package lanrivik;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXTitledSeparator;

public final class RankPanel extends RankLegendPanel {
  @Override
  protected void buildContent() {
    super.buildContent();

    // Players per rank
    add(new JXTitledSeparator(Assets.baseText));
    for (int i = 2; i <= 4; i++) {
      JLabel label = new JLabel();
      label.setText(i + Assets.playersSeparator
          + Resources.getString(Assets.playersKey).toLowerCase());
      label.setIcon(new RankIcon(i));
      add(label, Assets.rankItemConstraints);
    }
    add(new JLabel(Assets.rankFooterText), Assets.rankItemConstraints);
  }
}
