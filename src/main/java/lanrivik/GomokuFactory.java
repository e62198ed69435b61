package lanrivik;

/**
 * Supplies the Gomoku legend, request list and GameView, creating new objects on every call.
 */
final class GomokuFactory extends ComponentFactory {
	@Override
	public final RankLegendPanel getPanelView() {
		return new SectionPanel();
	}

	@Override
	public final RequestListPanel getBoardView() {
		return new GomokuRequestPanel();
	}

	@Override
	public final GameView getMenuView() {
		return new GomokuTablePanel();
	}
}
