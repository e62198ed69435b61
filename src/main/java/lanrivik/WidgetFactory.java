/*
 * Factory returning fresh RankLegendPanel8, TuteRequestRenderer and TuteTablePanel instances for
 * the panel, board and menu views.
 */
package lanrivik;

final class WidgetFactory extends ComponentFactory {
   
    @Override
    public final RankLegendPanel getPanelView() {
        return new RankLegendPanel8();
    }

   
    @Override
    public final RequestListPanel getBoardView() {
        return new TuteRequestRenderer();
    }

   
    @Override
    public final GameView getMenuView() {
        return new TuteTablePanel();
    }
}
