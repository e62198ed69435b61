/*
 * Stand-in for Substance 4.x's org.jvnet.substance.skin.SubstanceAbstractSkin, missing from
 * Substance 5.3. A 5.3 SubstanceSkin whose subclass fills the painter fields and the 4.x-style
 * theme, then calls set(), which puts the theme's color schemes into the skin.
 */
package org.jvnet.substance.skin;

import org.jvnet.substance.api.SubstanceSkin;
import org.jvnet.substance.theme.SubstanceTheme;

public abstract class SubstanceAbstractSkin extends SubstanceSkin {

	protected SubstanceTheme theme;

	/** Commits the theme set by the subclass into this skin's color scheme bundles. */
	protected void set() {
		theme.applyTo(this);
	}
}
