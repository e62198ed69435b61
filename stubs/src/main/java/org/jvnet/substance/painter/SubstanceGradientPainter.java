/*
 * Stand-in for Substance 4.x's org.jvnet.substance.painter.SubstanceGradientPainter, missing from
 * Substance 5.3 (whose org.jvnet.substance.painter.gradient.SubstanceGradientPainter paints onto a
 * Graphics instead of returning an image). SubstanceLookAndFeel.getCurrentGradientPainter() in
 * org.jvnet.substance.compat gives one that draws through the current 5.3 skin's painter.
 */
package org.jvnet.substance.painter;

import java.awt.Shape;
import java.awt.image.BufferedImage;

import org.jvnet.substance.color.ColorScheme;

public interface SubstanceGradientPainter {

	/**
	 * An image of the given size with the contour filled by the gradient of the two schemes.
	 */
	BufferedImage getContourBackground(int width, int height, Shape contour, boolean isFocused,
			ColorScheme colorScheme1, ColorScheme colorScheme2, float cyclePos, boolean hasShine,
			boolean useCyclePosAsInterpolation);
}
