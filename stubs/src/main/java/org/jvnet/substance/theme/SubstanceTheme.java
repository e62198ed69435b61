/*
 * Stand-in for Substance 4.x's org.jvnet.substance.theme.SubstanceTheme, missing from Substance
 * 5.3 (which has color schemes and skins instead of themes). A theme here is a 5.3 color scheme
 * with a name; applyTo() puts it into a 5.3 skin, which SubstanceAbstractSkin.set() calls.
 */
package org.jvnet.substance.theme;

import org.jvnet.substance.api.SubstanceColorScheme;
import org.jvnet.substance.api.SubstanceColorSchemeBundle;
import org.jvnet.substance.api.SubstanceSkin;
import org.jvnet.substance.color.BridgeColorScheme;
import org.jvnet.substance.color.ColorScheme;
import org.jvnet.substance.painter.decoration.DecorationAreaType;

public class SubstanceTheme {

	public enum ThemeKind {
		COLD
	}

	private final SubstanceColorScheme colorScheme;
	private final String displayName;
	private final ThemeKind kind;

	public SubstanceTheme(ColorScheme colorScheme, String displayName, ThemeKind kind) {
		this(BridgeColorScheme.toSubstance(colorScheme, displayName), displayName, kind);
	}

	SubstanceTheme(SubstanceColorScheme colorScheme, String displayName, ThemeKind kind) {
		this.colorScheme = colorScheme;
		this.displayName = displayName;
		this.kind = kind;
	}

	/** This theme shifted toward white by the given factor (0..1). */
	public SubstanceTheme tint(double tintFactor) {
		return new SubstanceTheme(colorScheme.tint(tintFactor), displayName, kind);
	}

	/** The theme of disabled controls: this one washed out toward white and grey. */
	public SubstanceTheme getDisabledTheme() {
		return new SubstanceTheme(colorScheme.tint(0.3).saturate(-0.5), displayName, kind);
	}

	/** The 5.3 color scheme of this theme. */
	public SubstanceColorScheme getSubstanceColorScheme() {
		return colorScheme;
	}

	/** Puts this theme into a 5.3 skin as its default color scheme bundle. */
	public void applyTo(SubstanceSkin skin) {
		skin.registerDecorationAreaSchemeBundle(new SubstanceColorSchemeBundle(colorScheme,
				colorScheme, getDisabledTheme().colorScheme), DecorationAreaType.NONE);
	}
}
