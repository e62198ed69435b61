/*
 * Shows two captioned rows, wait time and options, whose value labels are package-visible so the
 * request renderer can set their text directly. initContent must have run before those fields are
 * used.
 */
package lanrivik;

import javax.swing.JLabel;

/**
 * Panel to display request details in the list of requests. 
 *
 */
public final class RequestDetailPanel extends BaseInfoPanel
{
  JLabel timeLabel;
  JLabel optionsLabel;

  @Override
  protected final void initContent()
  {
    timeLabel = new JLabel();
    optionsLabel = new JLabel();
    add(new JLabel(Resources.get(Keys.timeLabelKey) + Keys.labelSuffix));
    add(timeLabel, Keys.fieldCell);
    add(new JLabel(Resources.get(Keys.optionsLabelKey) + Keys.labelSuffix));
    add(optionsLabel, Keys.fieldCell);
  }
}
