package lanrivik;

/**
 * For trivia the menu view is the trivia game panel; every call creates new objects.
 */
final class TriviaFactory extends ComponentFactory {
	@Override
	public final RankLegendPanel getPanelView() {
		return new RankLegendPanel7();
	}

	@Override
	public final RequestListPanel getBoardView() {
		return new TriviaRequestRenderer();
	}

	@Override
	public final GameView getMenuView() {
		return new TriviaGamePanel();
	}
}
