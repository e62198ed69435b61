package base.ui;

import java.awt.image.BufferedImage;

/**
 * What the shared UI parts need from the program they run in: texts, sounds, images, a cache and
 * the site's search pages.
 */
public interface IResourceContext {

    Object cache(String key);

    void cache(String key, Object value);

    /** The name of a country from its code. */
    String country(String country);

    /** A text of the string table, formatted with the arguments when there are any. */
    String msg(String key, Object... args);

    void openCitySearch(int city);

    void openCountrySearch(String country);

    void openNicknameSearch(String name);

    void openRegionSearch(int region);

    /** The address of the user photos. */
    String photoUrl();

    void play(String soundId);

    /** The URL, as text, of a resource of the program. */
    String res(String path);

    /** Loads an image in the background and reports on the event thread. */
    void loadImageAsync(String url, ImageCallback callback);

    /**
     * The end of an image load.
     */
    public interface ImageCallback {

        void imageDone(BufferedImage image);

        void imageError();
    }
}
