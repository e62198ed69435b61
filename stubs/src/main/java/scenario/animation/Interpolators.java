/*
 * Stand-in for Interpolators of the Scenario animation package (scenario.animation), which no
 * registry serves: the linear, easing (acceleration/deceleration) and spline interpolators.
 */
package scenario.animation;

public final class Interpolators {

    private static final Interpolator LINEAR = new Interpolator() {
        public float interpolate(float fraction) {
            return fraction;
        }
    };

    private Interpolators() {
    }

    public static Interpolator getLinearInstance() {
        return LINEAR;
    }

    /**
     * Speeds up during the first acceleration part of the time and slows down during the last
     * deceleration part (both 0..1, their sum at most 1), at constant speed between.
     */
    public static Interpolator getEasingInstance(final float acceleration, final float deceleration) {
        return new Interpolator() {
            public float interpolate(float t) {
                float a = acceleration, d = deceleration;
                float runRate = 1f / (1f - a / 2f - d / 2f);
                float f;
                if (t < a) {
                    f = runRate * t * t / (2f * a);
                } else if (t > 1f - d) {
                    float tdec = t - (1f - d);
                    float pdec = tdec / d;
                    f = runRate * (1f - a / 2f - d + tdec * (2f - pdec) / 2f);
                } else {
                    f = runRate * (t - a / 2f);
                }
                return Math.max(0f, Math.min(1f, f));
            }
        };
    }

    /** The cubic Bezier curve from (0,0) to (1,1) with control points (x1,y1) and (x2,y2). */
    public static Interpolator getSplineInstance(final float x1, final float y1, final float x2, final float y2) {
        return new Interpolator() {
            public float interpolate(float x) {
                if (x <= 0f || x >= 1f) {
                    return Math.max(0f, Math.min(1f, x));
                }
                double lo = 0, hi = 1, t = x;
                for (int i = 0; i < 40; i++) {
                    t = (lo + hi) / 2;
                    if (bezier(t, x1, x2) < x) {
                        lo = t;
                    } else {
                        hi = t;
                    }
                }
                return (float) bezier(t, y1, y2);
            }
        };
    }

    private static double bezier(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }
}
