/*
 * Fixed blue palette that ClientSkin wraps in the common theme, which also serves as the title and
 * decoration-area theme. Each getter returns one shared static Color, running from the lightest
 * shade to the darkest, with black as the foreground.
 */
package lanrivik;

import java.awt.Color;

import org.jvnet.substance.color.ColorScheme;

final class BlueColorScheme implements ColorScheme
{

    private static final Color ultraLightColor = new Color(188, 216, 255);
    private static final Color extraLightColor = new Color(166, 191, 225);
    private static final Color lightColor = new Color(135, 162, 199);
    private static final Color midColor = new Color(105, 124, 150);
    /**
     * Dark and ultra-dark use the same RGB, which is also the darkest shade of the grey and yellow
     * schemes.
     */
    private static final Color darkColor = new Color(102, 101, 84);
    private static final Color ultraDarkColor = new Color(102, 101, 84);
    private static final Color foregroundColor = Color.black;

    public Color getForegroundColor()
    {
        return foregroundColor;
    }

    public Color getUltraLightColor()
    {
        return ultraLightColor;
    }

    public Color getExtraLightColor()
    {
        return extraLightColor;
    }

    public Color getLightColor()
    {
        return lightColor;
    }

    public Color getMidColor()
    {
        return midColor;
    }

    public Color getDarkColor()
    {
        return darkColor;
    }

    public Color getUltraDarkColor()
    {
        return ultraDarkColor;
    }
}
