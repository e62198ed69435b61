/*
 * Fixed grey palette that ClientSkin uses as the base of the etched theme, from which the disabled
 * theme is also derived. Each getter returns one shared static Color, and the foreground is black.
 */
package lanrivik;

import java.awt.Color;

import org.jvnet.substance.color.ColorScheme;

final class GreyColorScheme implements ColorScheme
{

    private static final Color ultraLightColor = new Color(255, 255, 255);
    private static final Color extraLightColor = new Color(242, 242, 234);
    /**
     * Light and extra-light are the same colour, so the top shades step only from pure white to
     * this tone.
     */
    private static final Color lightColor = new Color(242, 242, 234);
    private static final Color midColor = new Color(204, 202, 182);
    /**
     * Dark and ultra-dark use the same RGB, matching the darkest shade of the blue and yellow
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
