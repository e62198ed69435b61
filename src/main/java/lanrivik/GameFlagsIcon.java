package lanrivik;

/** Flag icon set of a game row */
final class GameFlagsIcon extends CompositeIcon
{
	public GameFlagsIcon(int aMask)
	{
		super(aMask);
		// This runs after the base constructor, so slot 7 ends up with this icon.
		icons[7] = Resources.getIcon(Strings.GAME_FLAG_ICON_KEY);
	}
}
