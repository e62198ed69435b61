package lanrivik;

import java.applet.Applet;
import java.net.URL;

/**
 * An audio factory that loads clips through the applet API.
 */
public final class AppletAudioFactory extends AudioFactory {

	/**
	 * Read by every AppletSound this factory created, each time one plays.
	 */
	boolean enabled = false;

	/**
	 * static access only
	 */
	protected AppletAudioFactory() {
	}

	/**
	 * Create an audio clip using the applet's API.
	 * 
	 * @see lanrivik.AudioFactory#createClip(java.net.URL)
	 */
	@Override
	public final Playable createClip(URL url) {
		// Each call builds a new wrapper, but all wrappers read this factory's flag, so setEnabled
		// also affects clips created earlier.
		AppletSound audio = new AppletSound();
		audio.owner = this;
		audio.clip = Applet.newAudioClip(url);
		return audio;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see lanrivik.AudioFactory#setEnabled(boolean)
	 */
	@Override
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
