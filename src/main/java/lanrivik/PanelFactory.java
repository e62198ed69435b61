/*
 * Package-private factory interface with one method returning a GameCatalog.
 */
package lanrivik;

interface PanelFactory
{
	GameCatalog createPanel();
}
