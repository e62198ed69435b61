/*
 * Builds a panel of three caption and value label pairs for limit, time and free cards; the
 * request list fills the value labels' text on each request it shows.
 */
package lanrivik;

import javax.swing.JLabel;

final class ChinchonInfoPanel extends BaseInfoPanel {
  JLabel limitLabel;
  JLabel timeLabel;
  JLabel freeCardsLabel;

  @Override
  protected final void initContent() {
    limitLabel = new JLabel();
    timeLabel = new JLabel();
    freeCardsLabel = new JLabel();
    // Add order sets layout order, with each caption directly before its value label.
    add(new JLabel(Resources.get(Assets.LIMIT_CAPTION) + Assets.CAPTION_SUFFIX));
    add(limitLabel, Assets.VALUE_CONSTRAINTS);
    add(new JLabel(Resources.get(Assets.TIME_CAPTION) + Assets.CAPTION_SUFFIX));
    add(timeLabel, Assets.VALUE_CONSTRAINTS);
    add(new JLabel(Resources.get(Assets.FREE_CARDS_CAPTION) + Assets.CAPTION_SUFFIX));
    add(freeCardsLabel, Assets.VALUE_CONSTRAINTS);
  }
}
