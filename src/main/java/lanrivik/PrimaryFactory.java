/*
 * Supplies one set of views by overriding ComponentFactory's three getters, each returning a new
 * instance per call.
 */
package lanrivik;

final class PrimaryFactory extends ComponentFactory {

    @Override
    public final RankLegendPanel getPanelView() {
        return new RankPanel();
    }

    @Override
    public final RequestListPanel getBoardView() {
        return new RequestRenderer();
    }

    @Override
    public final GameView getMenuView() {
        return new TableScreen();
    }

}
