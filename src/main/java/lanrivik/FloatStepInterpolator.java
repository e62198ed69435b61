/*
 * Steps a Float property rather than blending it: interpolate returns the start value up to
 * fraction 0.5 and the end value after it.
 */
package lanrivik;

import org.pushingpixels.trident.interpolator.PropertyInterpolator;

final class FloatStepInterpolator implements PropertyInterpolator {

    FloatStepInterpolator() {
    }

    public Class getBasePropertyClass() {
        return null;
    }

    public Object interpolate(Object start,
            Object end, float v) {
        Float startValue = (Float) start;
        Float endValue = (Float) end;
        if (v > 0.5f) {
            return endValue;
        } else {
            return startValue;
        }
    }
}
