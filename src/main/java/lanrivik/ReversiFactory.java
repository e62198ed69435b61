package lanrivik;

/**
 * Supplies the Reversi legend, request list and GameView, creating new objects on every call.
 */
final class ReversiFactory extends ComponentFactory {
	@Override
	public final RankLegendPanel getPanelView() {
		return new RankInfoPanel();
	}

	@Override
	public final RequestListPanel getBoardView() {
		return new ReversiRequestRenderer();
	}

	@Override
	public final GameView getMenuView() {
		return new ReversiGameTab();
	}
}
