/*
 * Stand-in for Substance 4.x's org.jvnet.substance.theme.ThemeChangeListener, missing from
 * Substance 5.3 (which has skins only). Listeners registered through
 * org.jvnet.substance.compat.SubstanceLookAndFeel are told of every 5.3 skin change.
 */
package org.jvnet.substance.theme;

public interface ThemeChangeListener {

	void themeChanged();
}
