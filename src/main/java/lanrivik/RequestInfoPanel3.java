/*
 * Lays out two title-and-value rows, contract and time. The value labels stay package-visible so a
 * renderer can fill them per request.
 */
package lanrivik;

import javax.swing.JLabel;

final class RequestInfoPanel3 extends BaseInfoPanel {

  JLabel contractLabel;

  JLabel timeLabel;

  protected final void initContent() {
    this.contractLabel = new JLabel();
    this.timeLabel = new JLabel();
    add(new JLabel(Resources.get(Keys.contractTitle) + Keys.colon));
    add(this.contractLabel, Keys.valueCell);
    add(new JLabel(Resources.get(Keys.timeTitle) + Keys.colon));
    add(this.timeLabel, Keys.valueCell);
  }

}
