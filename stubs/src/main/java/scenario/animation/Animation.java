/*
 * Stand-in for Animation of the Scenario animation package (scenario.animation), which no
 * registry serves: the base of Clip and Timeline. Running animations are stepped in real time
 * by one shared javax.swing.Timer, so their targets are called on the Swing thread.
 */
package scenario.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

public abstract class Animation {

    private static final int PULSE_MS = 15;
    private static final List<Animation> PULSING = new ArrayList<Animation>();
    private static Timer timer;

    Animation() {
    }

    public abstract void start();

    /** Stops the animation (and those it started); the targets of a running clip get end(). */
    public abstract void stop();

    /** True while the animation, or one it started or will start, runs. */
    public abstract boolean isRunning();

    /** Steps the animation to the time now; false when it needs no more steps. */
    abstract boolean pulse(long now);

    static long now() {
        return System.nanoTime() / 1000000L;
    }

    static void addPulse(Animation a) {
        synchronized (PULSING) {
            if (!PULSING.contains(a)) {
                PULSING.add(a);
            }
            if (timer == null) {
                timer = new Timer(PULSE_MS, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        tick();
                    }
                });
                timer.setCoalesce(true);
            }
            if (!timer.isRunning()) {
                timer.start();
            }
        }
    }

    static void removePulse(Animation a) {
        synchronized (PULSING) {
            PULSING.remove(a);
        }
    }

    private static void tick() {
        List<Animation> list;
        synchronized (PULSING) {
            list = new ArrayList<Animation>(PULSING);
        }
        long t = now();
        for (Animation a : list) {
            synchronized (PULSING) {
                if (!PULSING.contains(a)) {
                    continue;
                }
            }
            boolean more;
            try {
                more = a.pulse(t);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                more = false;
            }
            if (!more) {
                removePulse(a);
            }
        }
        synchronized (PULSING) {
            if (PULSING.isEmpty()) {
                timer.stop();
            }
        }
    }
}
