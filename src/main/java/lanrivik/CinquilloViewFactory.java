package lanrivik;

/**
 * Supplies the Cinquillo legend, request list and game panel, creating new objects on every call.
 */
final class CinquilloViewFactory extends ComponentFactory {
	@Override
	public final RankLegendPanel getPanelView() {
		return new RankLegendPanel2();
	}

	@Override
	public final RequestListPanel getBoardView() {
		return new CinquilloRequestRenderer();
	}

	@Override
	public final GameView getMenuView() {
		return new CinqTablePanel();
	}
}
