/*
 * Extends the inherited legend with a titled separator, one entry for each count from 2 to 4
 * showing that many filled seats out of four, and a closing label.
 */
package lanrivik;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXTitledSeparator;

/** legend panel listing the seat icons. **/
public final class RankLegendPanel4 extends RankLegendPanel {

  @Override
  protected final void buildContent() {
    super.buildContent();
    add(new JXTitledSeparator(Keys.LABEL));
    for (int i = 2; i <= 4; i++) {
      JLabel label = new JLabel(i + Keys.NUMBER_SEPARATOR + Resources.get(Keys.RANK_NAME).toLowerCase());
      label.setIcon(new RankIcon5(i));
      add(label, Keys.LEGEND_CONSTRAINTS);
    }
    add(new JLabel(Keys.LEGEND_LAST), Keys.LEGEND_CONSTRAINTS);
  }
}
