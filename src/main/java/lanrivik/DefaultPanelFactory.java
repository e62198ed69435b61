package lanrivik;

final class DefaultPanelFactory implements PanelFactory
{
	/**
	 * Builds a new TriviaRegistry on every call; nothing is cached.
	 */
	public final GameCatalog createPanel() {
		return new TriviaRegistry(); }
	
	private DefaultPanelFactory() {}

	// the byte argument is ignored; it only opens the private constructor to the package
	DefaultPanelFactory(final byte b) {
		this();
	}
}
