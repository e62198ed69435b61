package lanrivik;

/**
 * Supplies the Parchis legend, request list and GameView, creating new objects on every call.
 */
final class ParchisFactory extends ComponentFactory {
	@Override
	public final RankLegendPanel getPanelView() {
		return new RankLegendPanel6();
	}

	@Override
	public final RequestListPanel getBoardView() {
		return new ParchisRequestRenderer();
	}

	@Override
	public final GameView getMenuView() {
		return new GameTablePanel3();
	}
}
