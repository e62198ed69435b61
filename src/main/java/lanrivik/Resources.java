/*
 * Holds the static resource factories for strings, images, icons, raw files, flags and shared or
 * UI resources, together with fixed color palettes. load(Locale) must run before any lookup,
 * because every factory field stays null until then.
 */
package lanrivik;

import com.nkdata.util.ResourceFactory;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class Resources {

	private static ResourceFactory stringResources;
	private static ResourceFactory imageResources;
	private static ResourceFactory iconResources;
	private static ResourceFactory rawResources;
	public static ResourceFactory dataImages;
	public static ResourceFactory sharedResources;
	private static ResourceFactory gameImages;
	public static ResourceFactory uiResources;
	private static ResourceFactory fallbackStrings;
	public static ResourceFactory flagResources;
	
	/**
	 * Eight entries, the same as rankColorsAlt except at index 3, where the alternate uses (216,
	 * 180, 25) in place of (255, 211, 0).
	 */
	public static final Color[] rankColors = {
		new Color(145, 145, 145), new Color(210, 0, 0), new Color(230, 146, 32),
		new Color(255, 211, 0), new Color(0, 150, 0), new Color(0, 150, 180),
		new Color(100, 100, 240), new Color(190, 0, 190)
	};
	
	public static final Color[] rankColorsAlt = {
		new Color(145, 145, 145), new Color(210, 0, 0), new Color(230, 146, 32),
		new Color(216, 180, 25), new Color(0, 150, 0), new Color(0, 150, 180),
		new Color(100, 100, 240), new Color(190, 0, 190)
	};
	
	/**
	 * statusColors and seatColors each hold five entries, and they share the values (230,0,0) and
	 * (254,222,69).
	 */
	public static final Color[] statusColors = {
		new Color(50, 50, 50), new Color(230, 0, 0), new Color(254, 222, 69),
		new Color(0, 230, 0), new Color(0, 0, 230)
	};
	
	public static final Color[] seatColors = {
		new Color(230, 0, 0), new Color(0, 230, 0), new Color(254, 222, 69),
		new Color(50, 50, 255), new Color(0, 0, 0)
	};
	
	public static void load(Locale locale) {
		(stringResources = ResourceFactory.create(Strings.stringsBaseName, locale)).loadStrings(Strings.localeStringsFile);
		(fallbackStrings = ResourceFactory.create(Strings.stringsBaseName, locale)).loadStrings(Strings.fallbackStringsFile);
		imageResources = ResourceFactory.create(Strings.imageResourcesDir);
		iconResources = ResourceFactory.create(Strings.iconResourcesDir);
		rawResources = ResourceFactory.create(Strings.rawResourcesDir);
		uiResources = ResourceFactory.create(Strings.uiResourcesDir);
		dataImages = ResourceFactory.create(Strings.dataImagesDir);
		sharedResources = ResourceFactory.create(Strings.sharedResourcesDir);
		gameImages = ResourceFactory.create(Strings.gameImagesDir);
		flagResources = ResourceFactory.create(Strings.flagResourcesDir);
	}
	
	
	/**
	 * getString reads only the locale strings, so no lookup falls back to the second file.
	 */
	public static String getString(String key) {
		return stringResources.getString(key);
	}
	
	public static String getFallbackString(String key) {
		return fallbackStrings.getString(key);
	}
	
	/**
	 * Fills the pattern found under the key; for example the pattern "{0} vs {1}" with the
	 * arguments "a" and "b" gives "a vs b".
	 */
	public static String format(String key, Object... args) {
		return MessageFormat.format(stringResources.getString(key), args);
	}
	
	/**
	 * The get, getText and load(String) overloads and the varargs getString all forward to
	 * getString or format; load(String) performs a lookup, not a load.
	 */
	public static String get(String key) {
		return getString(key);
	}
	
	public static String get(String key, Object... args) {
		return format(key, args);
	}
	
	public static String getString(String key, Object... args) {
		return format(key, args);
	}
	
	public static String getText(String key) {
		return getString(key);
	}
	
	public static String load(String key) {
		return getString(key);
	}
	
	/**
	 * Looks up the flag by the country code with the image extension added.
	 */
	public static BufferedImage getFlag(String country) {
		return flagResources.getImage(country + Strings.imageExtension);
	}
	
	public static BufferedImage getImage(String name) {
		return imageResources.getImage(name);
	}
	
	/**
	 * The name is lowercased before the extension is added, so "Foo" and "foo" resolve to the same
	 * file. When that file is not found, the default game image is returned instead.
	 */
	public static BufferedImage getImageOrDefault(String name) {
		BufferedImage image;
		if ((image = gameImages.getImage(name.toLowerCase() + Strings.imageExtension)) == null) {
			image = gameImages.getImage(Strings.defaultImageName);
		}
		return image;
	}
	
	public static Icon getIcon(String name) {
		return new ImageIcon(iconResources.getImage(name));
	}
	
	public static InputStream getResourceStream(String fileName) {
		return rawResources.getResourceAsStream(fileName);
	}
	
	public static Image getAwtImage(String name) {
		return dataImages.getImage(name);
	}
	
}
