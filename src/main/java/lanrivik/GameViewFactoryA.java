/*
 * Creates the components for one game: a RankLegendPanel2 legend, a CinquilloRequestRenderer
 * request list and a CinqTablePanel view, each new on every call.
 */
package lanrivik;

final class GameViewFactoryA extends ComponentFactory
{
	@Override
	public final RankLegendPanel getPanelView()
	{
		return new RankLegendPanel2();
	}
	@Override
	public final RequestListPanel getBoardView()
	{
		return new CinquilloRequestRenderer();
	}
	@Override
	public final GameView getMenuView()
	{
		return new CinqTablePanel();
	}
}
