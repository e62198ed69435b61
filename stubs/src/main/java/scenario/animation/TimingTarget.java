/*
 * Stand-in for TimingTarget of the Scenario animation package (scenario.animation), which no
 * registry serves: told when an animation begins, of each step (the interpolated fraction,
 * 0..1) and when it ends (also when it is stopped).
 */
package scenario.animation;

public interface TimingTarget {

    void begin();

    void timingEvent(float fraction);

    void end();
}
