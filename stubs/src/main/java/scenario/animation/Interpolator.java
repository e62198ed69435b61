/*
 * Stand-in for Interpolator of the Scenario animation package (scenario.animation), which no
 * registry serves: maps the elapsed fraction of a clip (0..1) to the fraction applied.
 */
package scenario.animation;

public interface Interpolator {

    float interpolate(float fraction);
}
