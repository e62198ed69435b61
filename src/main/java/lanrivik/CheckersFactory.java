package lanrivik;

/**
 * Supplies the Checkers legend, request list and GameView, creating new objects on every call.
 */
final class CheckersFactory extends ComponentFactory {
	@Override
	public final RankLegendPanel getPanelView() {
		return new RankLegendPanel3();
	}

	@Override
	public final RequestListPanel getBoardView() {
		return new CheckersGameType();
	}

	@Override
	public final GameView getMenuView() {
		return new CheckGamePanel();
	}
}
