package lanrivik;

import java.net.URL;

/**
 * Instantiates objects that know how to play audio.
 */
public abstract class AudioFactory {

	private static AppletAudioFactory appletFactory;

	/**
	 * Enabled/disable sounds
	 * 
	 * @param enabled
	 */
	public abstract void setEnabled(boolean enabled);

	/**
	 * Create an audio object that can play the given URL.
	 * 
	 * @param url
	 * @return the playable clip
	 */
	public abstract Playable createClip(URL url);

	/**
	 * Return the audio factory registered under the given name.
	 * 
	 * @param name
	 *            -- the string that names the factory to return
	 * 
	 * @return a factory, or null if the name is unknown
	 */
	public static AudioFactory forName(String name) {
		// name must not be null, because equals is called on it.
		if (name.equals(Strings.appletAudioFactoryName)) {
			// Created on the first request and returned to every later one.
			if (appletFactory == null) {
				appletFactory = new AppletAudioFactory();
			}
			return appletFactory;
		}
		// Any other name yields null, so callers must check the result.
		return null;
	}

}
