package lanrivik;

import org.pushingpixels.trident.interpolator.PropertyInterpolator;

/** Switches from the start value to the end value halfway through */
final class FloatInterpolator implements PropertyInterpolator
{
	public final Class getBasePropertyClass()
	{
		// No base property class is declared.
		return null;
	}

	public final Object interpolate(Object startValue, Object endValue, float progress)
	{
		Float value1 = (Float) startValue;
		Float value2 = (Float) endValue;

		// Values are not blended. At exactly 0.5 the start value is still returned.
		return progress > 0.5f ? value2 : value1;
	}
}
