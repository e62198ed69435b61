package lanrivik;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXTitledSeparator;

/**
 * Legend for player count icons.
 */
public final class SeatCountLegendPanel extends RankLegendPanel{
  
  @Override
  protected final void buildContent(){
    super.buildContent();
    add(new JXTitledSeparator(Assets.b));
    int seatLabels[] = { 3,5,9 };
    for(int i=0;i<seatLabels.length;i++){
      JLabel seatLabel = new JLabel(seatLabels[i] + Assets.p + Resources.get(Assets.jk).toLowerCase());
      seatLabel.setIcon(new RankIcon7(seatLabels[i]));
      add(seatLabel,Assets.eV);
    }
  }
}
