package lanrivik;

/**
 * Supplies the Domino legend, request list and GameView, creating new objects on every call.
 */
final class DominoFactory extends ComponentFactory {
	@Override
	public final RankLegendPanel getPanelView() {
		return new TitledSeparatorPanel();
	}

	@Override
	public final RequestListPanel getBoardView() {
		return new DominoRequestRenderer();
	}

	@Override
	public final GameView getMenuView() {
		return new GameTablePanel2();
	}
}
