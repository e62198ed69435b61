/*
 * Part of the stand-in for Substance 4.x's color schemes, missing from Substance 5.3: a scheme that
 * is both a 4.x ColorScheme and a 5.3 SubstanceColorScheme, so the 4.x-style callers and the 5.3
 * painters can hand schemes to each other.
 */
package org.jvnet.substance.color;

import java.awt.Color;

import org.jvnet.substance.api.SubstanceColorScheme;
import org.jvnet.substance.colorscheme.BaseLightColorScheme;

public final class BridgeColorScheme extends BaseLightColorScheme implements ColorScheme {

	private final Color foregroundColor;
	private final Color ultraLightColor;
	private final Color extraLightColor;
	private final Color lightColor;
	private final Color midColor;
	private final Color darkColor;
	private final Color ultraDarkColor;

	/** The 5.3 scheme this one shows as a 4.x scheme, or null if it was made from a 4.x one. */
	private final SubstanceColorScheme origin;

	private BridgeColorScheme(String displayName, ColorScheme colors, SubstanceColorScheme origin) {
		super(displayName);
		this.foregroundColor = colors.getForegroundColor();
		this.ultraLightColor = colors.getUltraLightColor();
		this.extraLightColor = colors.getExtraLightColor();
		this.lightColor = colors.getLightColor();
		this.midColor = colors.getMidColor();
		this.darkColor = colors.getDarkColor();
		this.ultraDarkColor = colors.getUltraDarkColor();
		this.origin = origin;
	}

	private BridgeColorScheme(final SubstanceColorScheme origin) {
		this(origin.getDisplayName(), new ColorScheme() {
			public Color getForegroundColor() { return origin.getForegroundColor(); }
			public Color getUltraLightColor() { return origin.getUltraLightColor(); }
			public Color getExtraLightColor() { return origin.getExtraLightColor(); }
			public Color getLightColor() { return origin.getLightColor(); }
			public Color getMidColor() { return origin.getMidColor(); }
			public Color getDarkColor() { return origin.getDarkColor(); }
			public Color getUltraDarkColor() { return origin.getUltraDarkColor(); }
		}, origin);
	}

	/** The 5.3 scheme for a 4.x one (the original 5.3 scheme when it came from one). */
	public static SubstanceColorScheme toSubstance(ColorScheme scheme, String displayName) {
		if (scheme instanceof BridgeColorScheme && ((BridgeColorScheme) scheme).origin != null)
			return ((BridgeColorScheme) scheme).origin;
		if (scheme instanceof SubstanceColorScheme)
			return (SubstanceColorScheme) scheme;
		return new BridgeColorScheme(displayName, scheme, null);
	}

	/** The 4.x view of a 5.3 scheme. */
	public static ColorScheme fromSubstance(SubstanceColorScheme scheme) {
		if (scheme instanceof ColorScheme)
			return (ColorScheme) scheme;
		return new BridgeColorScheme(scheme);
	}

	public Color getForegroundColor() {
		return foregroundColor;
	}

	public Color getUltraLightColor() {
		return ultraLightColor;
	}

	public Color getExtraLightColor() {
		return extraLightColor;
	}

	public Color getLightColor() {
		return lightColor;
	}

	public Color getMidColor() {
		return midColor;
	}

	public Color getDarkColor() {
		return darkColor;
	}

	public Color getUltraDarkColor() {
		return ultraDarkColor;
	}
}
