package lanrivik;

/**
 * Supplies the Checkers legend, request list and GameAi, creating new objects on every call.
 */
final class CheckersFactory extends ComponentFactory {
	@Override
	public final RankLegendPanel getPanelView() {
		return new CheckersRankLegend();
	}

	@Override
	public final RequestListPanel getBoardView() {
		return new CheckersRequestList();
	}

	@Override
	public final GameAi getMenuView() {
		return new CheckersGameAi();
	}
}
