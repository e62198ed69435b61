package lanrivik;

final class SecondaryFactory extends ComponentFactory {

    @Override
    public final RankLegendPanel getPanelView() {
        return new SecondaryRankLegendPanel();
    }

    @Override
    public final RequestListPanel getBoardView() {
        return new SecondaryRequestListPanel();
    }

    @Override
    public final GameAi getMenuView() {
        return new SecondaryGameAi();
    }

}
