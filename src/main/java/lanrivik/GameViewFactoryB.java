/*
 * Creates the components for one game: a RankLegendPanel4 legend, an EscobaRequestView request
 * list and an EscobaGamePanel view, each new on every call.
 */
package lanrivik;

final class GameViewFactoryB extends ComponentFactory
{
	@Override
	public final RankLegendPanel getPanelView()
	{
		return new RankLegendPanel4();
	}
	@Override
	public final RequestListPanel getBoardView()
	{
		return new EscobaRequestView();
	}
	@Override
	public final GameView getMenuView()
	{
		return new EscobaGamePanel();
	}
}
