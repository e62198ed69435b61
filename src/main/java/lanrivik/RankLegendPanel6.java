package lanrivik;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXTitledSeparator;

/**
 * Legend panel showing the table icons for two, three and four players.
 * 
 */
public final class RankLegendPanel6 extends RankLegendPanel
{
  @Override
  protected final void buildContent()
  {
    super.buildContent();
    add(new JXTitledSeparator(Keys.legendTitleKey));
    // One entry per table size from 2 to 4, the sizes PlayerCountIcon4 lays out.
    for (int k = 2; k <= 4; k++)
    {
      JLabel label;

      label = new JLabel(Resources.format(Keys.rankLabelKey, new Object[] {k}));
      label.setIcon(new RankIcon8(k));
      add(label, Keys.legendCell);
    }
  }
}
