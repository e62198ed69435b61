/*
 * Stand-in for Timeline of the Scenario animation package (scenario.animation), which no
 * registry serves: starts the animations scheduled on it, each at its offset (ms) after the
 * timeline's start; one scheduled while the timeline runs starts at its offset too (at once if
 * that is past). It runs until all of them have finished.
 */
package scenario.animation;

import java.util.ArrayList;
import java.util.List;

public class Timeline extends Animation {

    private static final class Entry {
        final Animation animation;
        final long offset;
        boolean started;

        Entry(Animation animation, long offset) {
            this.animation = animation;
            this.offset = offset;
        }
    }

    private final List<Entry> entries = new ArrayList<Entry>();
    private boolean running;
    private long startTime;

    public Timeline() {
    }

    public void schedule(Animation animation) {
        schedule(animation, 0L);
    }

    public void schedule(Animation animation, long offset) {
        if (animation == null) {
            return;
        }
        entries.add(new Entry(animation, offset));
        if (running) {
            startDue(now() - startTime);
            addPulse(this);
        }
    }

    @Override
    public void start() {
        if (running) {
            stop();
        }
        running = true;
        startTime = now();
        for (Entry e : entries) {
            e.started = false;
        }
        startDue(0L);
        addPulse(this);
    }

    private void startDue(long elapsed) {
        for (Entry e : new ArrayList<Entry>(entries)) {
            if (running && !e.started && e.offset <= elapsed) {
                e.started = true;
                e.animation.start();
            }
        }
    }

    @Override
    boolean pulse(long now) {
        if (!running) {
            return false;
        }
        startDue(now - startTime);
        if (!isRunning()) {
            running = false;
            return false;
        }
        return true;
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        removePulse(this);
        for (Entry e : new ArrayList<Entry>(entries)) {
            if (e.started && e.animation.isRunning()) {
                e.animation.stop();
            }
        }
    }

    @Override
    public boolean isRunning() {
        if (!running) {
            return false;
        }
        for (Entry e : new ArrayList<Entry>(entries)) {
            if (!e.started || e.animation.isRunning()) {
                return true;
            }
        }
        return false;
    }
}
