package lanrivik;

/**
 * Supplies the Reversi legend, request list and GameAi, creating new objects on every call.
 */
final class ReversiFactory extends ComponentFactory {
	@Override
	public final RankLegendPanel getPanelView() {
		return new ReversiRankLegend();
	}

	@Override
	public final RequestListPanel getBoardView() {
		return new ReversiRequestList();
	}

	@Override
	public final GameAi getMenuView() {
		return new ReversiGameAi();
	}
}
