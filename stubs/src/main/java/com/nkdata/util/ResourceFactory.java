/*
 * Stand-in for the maker's resource library (com.nkdata.util), which no registry serves.
 * A factory reads class-path resources under one folder: create(dir) uses "/<dir>/",
 * create(baseName, locale) uses "/<baseName>/"; loadStrings(file) loads the UTF-8 properties
 * file "/<baseName>/<file>" as the factory's string table.
 */
package com.nkdata.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

import javax.imageio.ImageIO;

public class ResourceFactory {

    private final String folder;
    private final Properties strings = new Properties();

    private ResourceFactory(String dir) {
        this.folder = "/" + dir + (dir.endsWith("/") ? "" : "/");
    }

    public static ResourceFactory create(String dir) {
        return new ResourceFactory(dir);
    }

    public static ResourceFactory create(String baseName, Locale locale) {
        return new ResourceFactory(baseName);
    }

    public void loadStrings(String file) {
        InputStream in = getResourceAsStream(file);
        if (in == null) {
            System.err.println("ResourceFactory: no strings file " + folder + file);
            return;
        }
        try {
            strings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("ResourceFactory: cannot read " + folder + file + ": " + e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The text for key; null when the table lacks it.
     */
    public String getString(String key) {
        return strings.getProperty(key);
    }

    /**
     * The image, or null when there is none or it can't be read.
     */
    public BufferedImage getImage(String name) {
        URL url = getResource(name);
        if (url == null) {
            return null;
        }
        try {
            return ImageIO.read(url);
        } catch (IOException e) {
            return null;
        }
    }

    public URL getResource(String name) {
        return ResourceFactory.class.getResource(folder + name);
    }

    public InputStream getResourceAsStream(String name) {
        return ResourceFactory.class.getResourceAsStream(folder + name);
    }

    /**
     * An image that loads in the background (Toolkit); null for a null URL.
     */
    public static Image loadImageAsync(URL url) {
        if (url == null) {
            return null;
        }
        return Toolkit.getDefaultToolkit().createImage(url);
    }
}
