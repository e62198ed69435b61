package lanrivik;

import java.applet.AudioClip;

/**
 * A sound clip played with an applet audio factory.
 */
public final class AppletSound implements Playable {

	/**
	 * The system audio clip
	 */
	AudioClip clip;
	/**
	 * The audio factory that created this clip
	 */
	AppletAudioFactory owner;

	/**
	 * A per-clip switch, checked in play() together with the owning factory's flag.
	 */
	private boolean enabled = true;

	/*
	 * (non-Javadoc)
	 * 
	 * @see lanrivik.Playable#play()
	 */
	public final void play() {
		if (!owner.enabled && enabled) {
			clip.play();
		}
	}
}
