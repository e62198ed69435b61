/*
 * Appends seat-count entries after the inherited rank legend: a blank separator, then one label
 * each for 3, 5 and 9 seats, showing the count and a lowercased label.
 */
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
    add(new JXTitledSeparator(Assets.EMPTY_STRING));
    int seatLabels[] = { 3,5,9 };
    for(int i=0;i<seatLabels.length;i++){
      JLabel seatLabel = new JLabel(seatLabels[i] + Assets.COUNT_SEPARATOR + Resources.get(Assets.SEAT_LEGEND_FREE_SEATS_LABEL).toLowerCase());
      // RankIcon7 draws as many dots as the seat count, all of them filled.
      seatLabel.setIcon(new RankIcon7(seatLabels[i]));
      add(seatLabel,Assets.SEAT_LEGEND_LABEL_CONSTRAINT);
    }
  }
}
