package lanrivik;

/**
 * Supplies the Parchis legend, request list and GameAi, creating new objects on every call.
 */
final class ParchisFactory extends ComponentFactory {
	@Override
	public final RankLegendPanel getPanelView() {
		return new ParchisRankLegend();
	}

	@Override
	public final RequestListPanel getBoardView() {
		return new ParchisRequestList();
	}

	@Override
	public final GameAi getMenuView() {
		return new ParchisGameAi();
	}
}
