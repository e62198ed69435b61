package lanrivik;

/**
 * Supplies the Backgammon legend, request list and GameView, creating new objects on every call.
 */
final class BackgammonFactory extends ComponentFactory {
	@Override
	public final RankLegendPanel getPanelView() {
		return new SectionPanel();
	}

	@Override
	public final RequestListPanel getBoardView() {
		return new BackgammonRequestView();
	}

	@Override
	public final GameView getMenuView() {
		return new BackgammonGamePanel();
	}
}
