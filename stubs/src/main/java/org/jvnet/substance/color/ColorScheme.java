/*
 * Stand-in for Substance 4.x's org.jvnet.substance.color.ColorScheme, missing from Substance 5.3
 * (whose schemes are org.jvnet.substance.api.SubstanceColorScheme). The seven base colors the
 * client's own schemes give; BridgeColorScheme carries them over to 5.3.
 */
package org.jvnet.substance.color;

import java.awt.Color;

public interface ColorScheme {

	Color getForegroundColor();

	Color getUltraLightColor();

	Color getExtraLightColor();

	Color getLightColor();

	Color getMidColor();

	Color getDarkColor();

	Color getUltraDarkColor();
}
