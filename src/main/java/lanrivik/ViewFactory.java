package lanrivik;

/**
 * Supplies the Chinchon legend, request list and game panel, creating new objects on every call.
 */
final class ViewFactory extends ComponentFactory {
	@Override
	public final RankLegendPanel getPanelView() {
		return new SectionPanel();
	}

	@Override
	public final RequestListPanel getBoardView() {
		return new ChinchonRequestPanel();
	}

	@Override
	public final GameView getMenuView() {
		return new GameTablePanel();
	}
}
