/*
 * Fixed warm yellow palette that ClientSkin wraps in the theme registered for highlighted
 * components. Each getter returns one shared static Color, and the foreground is black.
 */
package lanrivik;

import java.awt.Color;

import org.jvnet.substance.color.ColorScheme;

final class YellowColorScheme implements ColorScheme
{

    private static final Color ultraLightColor = new Color(255, 244, 200);
    private static final Color extraLightColor = new Color(253, 236, 170);
    private static final Color lightColor = new Color(252, 230, 145);
    private static final Color midColor = new Color(249, 224, 137);
    private static final Color darkColor = new Color(189, 154, 142);
    /**
     * Ultra-dark matches the darkest shade of the blue and grey schemes, while dark here is a
     * separate, lighter tone.
     */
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
