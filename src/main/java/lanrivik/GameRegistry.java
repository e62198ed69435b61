package lanrivik;

import base.Const;

/**
 * Maps each game id to the factory that builds its views. A game not registered here gets no
 * factory.
 */
public final class GameRegistry extends GameCatalog 
{
  
  GameRegistry()
  {
    games.put(
      Const.GameId.chinchon, new ViewFactory());
    games.put(
      Const.GameId.cinquillo, new GameViewFactoryA());
    games.put(
      Const.GameId.escoba, new GameViewFactoryB());
    games.put(
      Const.GameId.tute, new WidgetFactory());
    games.put(
      Const.GameId.brisca, new PrimaryFactory());
    games.put(
      Const.GameId.poker, new SecondaryFactory());
  }
}
