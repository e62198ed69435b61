/*
 * Abstract base whose subclasses supply a GameView, RankLegendPanel and RequestListPanel.
 */
package lanrivik;

public abstract class ComponentFactory
{
    public abstract GameView getMenuView();
    
    public abstract RankLegendPanel getPanelView();

    public abstract RequestListPanel getBoardView();
};
