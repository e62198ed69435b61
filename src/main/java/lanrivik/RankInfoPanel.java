/*
 * Extends the rank legend with a titled separator and two labels, each showing a focus mark of
 * type 2 or 1 drawn over the guest-rank color icon.
 */
package lanrivik;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXTitledSeparator;

public final class RankInfoPanel extends RankLegendPanel {
  @Override
  protected final void buildContent() { super.buildContent();
      JXTitledSeparator seg = new JXTitledSeparator(Assets.defaultText);
      add(seg);
      JLabel ml = new JLabel(Resources.get(Assets.centerMarkLabelKey));
      ml.setIcon(new RankBadgeIcon(2));
      add(ml, Assets.labelConstraints);
      ml = new JLabel(Resources.get(Assets.cornerMarkLabelKey));
      ml.setIcon(new RankBadgeIcon(1));
      add(ml, Assets.labelConstraints);
  }

}
