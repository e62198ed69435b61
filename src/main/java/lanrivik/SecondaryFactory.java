/*
 * Supplies an alternative set of views by overriding ComponentFactory's three getters, each
 * returning a new instance per call.
 */
package lanrivik;

final class SecondaryFactory extends ComponentFactory {

    @Override
    public final RankLegendPanel getPanelView() {
        return new SeatCountLegendPanel();
    }

    @Override
    public final RequestListPanel getBoardView() {
        return new PokerRequestPanel();
    }

    @Override
    public final GameView getMenuView() {
        return new PokerTablePanel();
    }

}
