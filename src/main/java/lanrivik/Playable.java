package lanrivik;

/**
 * A sound effect.
 */

public interface Playable {

	/**
	 * Plays a sound effect.
	 */
	public abstract void play();
}
