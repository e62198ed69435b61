package lanrivik;

/**
 * Supplies the B variants. Each call creates a new instance.
 */
final class GameViewFactoryB extends ComponentFactory
{
	@Override
	public final RankLegendPanel getPanelView()
	{
		return new RankLegendPanelB();
	}
	@Override
	public final RequestListPanel getBoardView()
	{
		return new RequestListPanelB();
	}
	@Override
	public final GameView getMenuView()
	{
		return new GameViewB();
	}
}
