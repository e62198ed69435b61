package lanrivik;

/**
 * Supplies the Escoba legend, request list and game panel, creating new objects on every call.
 */
final class EscobaViewFactory extends ComponentFactory {
	@Override
	public final RankLegendPanel getPanelView() {
		return new RankLegendPanel4();
	}

	@Override
	public final RequestListPanel getBoardView() {
		return new EscobaRequestView();
	}

	@Override
	public final GameView getMenuView() {
		return new EscobaGamePanel();
	}
}
