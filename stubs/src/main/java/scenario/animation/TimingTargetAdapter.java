/*
 * Stand-in for TimingTargetAdapter of the Scenario animation package (scenario.animation),
 * which no registry serves: a TimingTarget doing nothing, to extend.
 */
package scenario.animation;

public class TimingTargetAdapter implements TimingTarget {

    public TimingTargetAdapter() {
    }

    public void begin() {
    }

    public void timingEvent(float fraction) {
    }

    public void end() {
    }
}
