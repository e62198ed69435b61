/*
 * Substance skin for the client, built entirely in the constructor. It wraps the blue, grey and
 * yellow color schemes in themes and combines them into one complex theme. It then picks a button
 * shaper, gradient, border, highlight and decoration painters and a watermark, and commits them
 * with set() as the last step. getDisplayName returns the same static name the complex theme is
 * created with.
 */
package lanrivik;

import org.jvnet.substance.painter.border.StandardBorderPainter;
import org.jvnet.substance.shaper.ClassicButtonShaper;
import org.jvnet.substance.painter.gradient.MatteGradientPainter;
import org.jvnet.substance.painter.decoration.ArcDecorationPainter;
import org.jvnet.substance.painter.decoration.BrushedMetalDecorationPainter;
import org.jvnet.substance.painter.decoration.DecorationAreaType;
import org.jvnet.substance.painter.highlight.ClassicHighlightPainter;
import org.jvnet.substance.skin.SubstanceAbstractSkin;
import org.jvnet.substance.theme.SubstanceComplexTheme;
import org.jvnet.substance.theme.SubstanceTheme;
import org.jvnet.substance.watermark.SubstanceBinaryWatermark;
import org.jvnet.substance.watermark.SubstanceNullWatermark;

/**
 * The skin of the client
 */
public final class ClientSkin extends SubstanceAbstractSkin
{
    /**
     * Shared by every instance; used both as the complex theme's name and as the skin's display
     * name.
     */
    private static String displayName = Strings.skinDisplayName;

    public ClientSkin()
    {
        // common theme
        SubstanceTheme common = new SubstanceTheme(
            new BlueColorScheme(), Strings.commonThemeName,
            SubstanceTheme.ThemeKind.COLD).tint(0.15);
        // etched theme
        SubstanceTheme etched = new SubstanceTheme(
            new GreyColorScheme(),
            Strings.etchedThemeName,
            SubstanceTheme.ThemeKind.COLD).
            tint(0.05);

        // The disabled theme is derived from the grey etched theme, not from the blue common one.
        SubstanceTheme disabled = etched.getDisabledTheme();

        // title theme, the same as the common one
        SubstanceTheme title = common;


        // highlight theme
        SubstanceTheme selectedRemoteTheme = new SubstanceTheme(
            new YellowColorScheme(),
            Strings.selectedRemoteThemeName,
            SubstanceTheme.ThemeKind.COLD);

        // The title theme is the same object as common, so the title pane and the decoration areas
        // registered below all use the tinted blue theme.
        SubstanceComplexTheme ourTheme = new SubstanceComplexTheme(
            displayName,
            SubstanceTheme.ThemeKind.COLD,
            common, etched, disabled, title);
        ourTheme.setDefaultTitlePaneTheme(title);
        // The yellow theme is registered as the theme for highlighted components.
        ourTheme.registerComponentHighlightStateTheme(
            selectedRemoteTheme);
        ourTheme.setSelectedTabFadeStart(0.1);
        ourTheme.setSelectedTabFadeEnd(0.3);
        // The theme field now holds ourTheme, so the SubstanceComplexTheme casts that follow
        // always succeed.
        this.theme = ourTheme;

        ((SubstanceComplexTheme) theme).
            setPaintingToolbarDropShadows();

        ((SubstanceComplexTheme) theme).registerDecorationAreaTheme(
            title, false,
            DecorationAreaType.PRIMARY_TITLE_PANE,
            DecorationAreaType.SECONDARY_TITLE_PANE,
            DecorationAreaType.HEADER,
            DecorationAreaType.GENERAL);

        buttonShaper = new ClassicButtonShaper();
        watermark = new SubstanceNullWatermark();
        gradientPainter = new MatteGradientPainter();
        borderPainter = new StandardBorderPainter();
        highlightPainter = new ClassicHighlightPainter();

        // Brushed metal is layered over an arc base painter, with its texture drawn at 0.3 alpha.
        BrushedMetalDecorationPainter decorationPainter = new BrushedMetalDecorationPainter();
        decorationPainter.setBaseDecorationPainter(new ArcDecorationPainter());
        decorationPainter.setTextureAlpha(0.3f);
        this.decorationPainter = decorationPainter;

        // This replaces the null watermark assigned above, so the binary watermark is what the
        // field holds when set() runs.
        watermark = new SubstanceBinaryWatermark();

        // and finally lets commit our changes
        set();
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
