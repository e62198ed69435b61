package lanrivik;

/**
 * For trivia the GameAi is a RatingFormatter; every call creates new objects.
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
	public final GameAi getMenuView() {
		return new RatingFormatter();
	}
}
