package lanrivik;

final class PrimaryFactory extends ComponentFactory {

    @Override
    public final RankLegendPanel getPanelView() {
        return new PrimaryRankLegendPanel();
    }

    @Override
    public final RequestListPanel getBoardView() {
        return new PrimaryRequestListPanel();
    }

    @Override
    public final GameAi getMenuView() {
        return new PrimaryGameAi();
    }

}
