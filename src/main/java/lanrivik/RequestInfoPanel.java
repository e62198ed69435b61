/*
 * Shows the score limit, stake and time of a request as three caption and value pairs. The value
 * labels are package-visible so BackgammonRequestView can set their text.
 */
package lanrivik;

import javax.swing.JLabel;

final class RequestInfoPanel extends BaseInfoPanel {
   JLabel scoreLimitLabel;
   JLabel stakeLabel;
   JLabel timeLabel;

   private RequestInfoPanel() {
   }

   protected final void initContent() {
      this.scoreLimitLabel = new JLabel();
      this.stakeLabel = new JLabel();
      this.timeLabel = new JLabel();
      this.add(new JLabel(Resources.getString(Keys.LABEL_SCORE_LIMIT) + Keys.LABEL_SUFFIX));
      this.add(this.scoreLimitLabel, Keys.VALUE_CONSTRAINT);
      this.add(new JLabel(Resources.getString(Keys.LABEL_STAKE) + Keys.LABEL_SUFFIX));
      this.add(this.stakeLabel, Keys.VALUE_CONSTRAINT);
      this.add(new JLabel(Resources.getString(Keys.LABEL_TIME) + Keys.LABEL_SUFFIX));
      this.add(this.timeLabel, Keys.VALUE_CONSTRAINT);
   }

   // Gives BackgammonRequestView access to the private constructor
   RequestInfoPanel(byte marker) {
      this();
   }

}
