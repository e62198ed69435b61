package lanrivik;

/**
 * Supplies the A variants. Each call creates a new instance.
 */
final class GameViewFactoryA extends ComponentFactory
{
	@Override
	public final RankLegendPanel getPanelView()
	{
		return new RankLegendPanelA();
	}
	@Override
	public final RequestListPanel getBoardView()
	{
		return new RequestListPanelA();
	}
	@Override
	public final GameView getMenuView()
	{
		return new GameViewA();
	}
}
