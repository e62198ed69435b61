/*
 * Info panel with three caption/value label pairs: options, limit and time. The value labels are
 * package-visible so CinquilloRequestRenderer can fill them for each request.
 */
package lanrivik;

import javax.swing.JLabel;

final class CinquilloInfoPanel extends BaseInfoPanel {

  JLabel limitLabel;
  JLabel timeLabel;
  JLabel optionsLabel;

  CinquilloInfoPanel() { super(); }

  protected final void initContent() {

    this.limitLabel = new JLabel();
    this.timeLabel = new JLabel();
    this.optionsLabel = new JLabel();
    this.add(new JLabel(Resources.get(Assets.OPTIONS_CAPTION) + Assets.CAPTION_SUFFIX));
    this.add(optionsLabel, Assets.VALUE_CONSTRAINTS);
    this.add(new JLabel(Resources.get(Assets.LIMIT_CAPTION) + Assets.CAPTION_SUFFIX));
    this.add(limitLabel, Assets.VALUE_CONSTRAINTS);
    this.add(new JLabel(Resources.get(Assets.TIME_CAPTION) + Assets.CAPTION_SUFFIX));
    this.add(timeLabel, Assets.VALUE_CONSTRAINTS);
  }
}
