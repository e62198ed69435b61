/*
 * Stand-in for Clip of the Scenario animation package (scenario.animation), which no registry
 * serves: an animation of a given duration (ms) repeated repeatCount times (-1 = until
 * stopped), going back and forth (REVERSE, the default) or starting over (LOOP). Each step
 * hands the interpolated fraction to its TimingTargets. The create forms with a property set
 * that bean property of the target object (its public setter "set" + Property) to the value
 * between the given key values: Float, Double, Integer, Point2D, or a type with a registered
 * Composer. Begin animations start with the clip (after their offset), end animations when it
 * ends.
 */
package scenario.animation;

import java.awt.geom.Point2D;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Clip extends Animation {

    public enum RepeatBehavior {
        LOOP, REVERSE
    }

    private final long duration;
    private final float repeatCount;
    private RepeatBehavior repeatBehavior = RepeatBehavior.REVERSE;
    private Interpolator interpolator = Interpolators.getLinearInstance();
    private final List<TimingTarget> targets = new ArrayList<TimingTarget>();
    private final List<Animation> beginAnimations = new ArrayList<Animation>();
    private final List<Long> beginOffsets = new ArrayList<Long>();
    private final List<Animation> endAnimations = new ArrayList<Animation>();

    private boolean running;
    private long startTime;
    private final List<Animation> pending = new ArrayList<Animation>();
    private final List<Long> pendingOffsets = new ArrayList<Long>();
    private final List<Animation> started = new ArrayList<Animation>();

    private Clip(long duration, float repeatCount) {
        this.duration = duration;
        this.repeatCount = repeatCount;
    }

    @SafeVarargs
    public static <T> Clip create(long duration, Object target, String property, T... keyValues) {
        return create(duration, 1f, target, property, keyValues);
    }

    @SafeVarargs
    public static <T> Clip create(long duration, float repeatCount, Object target, String property, T... keyValues) {
        Clip clip = new Clip(duration, repeatCount);
        clip.addTarget(new PropertyTarget(target, property, (Object[]) keyValues));
        return clip;
    }

    public static Clip create(long duration, TimingTarget target) {
        Clip clip = new Clip(duration, 1f);
        clip.addTarget(target);
        return clip;
    }

    public void addTarget(TimingTarget target) {
        if (target != null) {
            targets.add(target);
        }
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator != null ? interpolator : Interpolators.getLinearInstance();
    }

    public void setRepeatBehavior(RepeatBehavior repeatBehavior) {
        this.repeatBehavior = repeatBehavior;
    }

    public void addBeginAnimation(Animation animation) {
        addBeginAnimation(animation, 0L);
    }

    public void addBeginAnimation(Animation animation, long offset) {
        if (animation != null) {
            beginAnimations.add(animation);
            beginOffsets.add(Long.valueOf(offset));
        }
    }

    public void addEndAnimation(Animation animation) {
        if (animation != null) {
            endAnimations.add(animation);
        }
    }

    @Override
    public void start() {
        if (running) {
            running = false;
        }
        pending.clear();
        pendingOffsets.clear();
        started.clear();
        running = true;
        startTime = now();
        for (TimingTarget t : new ArrayList<TimingTarget>(targets)) {
            t.begin();
        }
        fire(0f);
        pending.addAll(beginAnimations);
        pendingOffsets.addAll(beginOffsets);
        startPending(0L);
        addPulse(this);
    }

    private void startPending(long elapsed) {
        for (int i = 0; i < pending.size(); i++) {
            if (pendingOffsets.get(i).longValue() <= elapsed) {
                Animation a = pending.remove(i);
                pendingOffsets.remove(i);
                i--;
                started.add(a);
                a.start();
            }
        }
    }

    private void fire(float rawFraction) {
        float f = interpolator.interpolate(rawFraction);
        for (TimingTarget t : new ArrayList<TimingTarget>(targets)) {
            t.timingEvent(f);
        }
    }

    @Override
    boolean pulse(long now) {
        long elapsed = now - startTime;
        startPending(elapsed);
        if (running) {
            if (duration <= 0 || (repeatCount >= 0 && elapsed >= duration * (double) repeatCount)) {
                finish();
            } else {
                long cycle = elapsed / duration;
                float f = (elapsed % duration) / (float) duration;
                if (repeatBehavior == RepeatBehavior.REVERSE && cycle % 2 == 1) {
                    f = 1f - f;
                }
                fire(f);
            }
        }
        return running || !pending.isEmpty();
    }

    private void finish() {
        running = false;
        long cycles = Math.max(1L, (long) Math.ceil(repeatCount));
        fire(repeatBehavior == RepeatBehavior.REVERSE && cycles % 2 == 0 ? 0f : 1f);
        for (TimingTarget t : new ArrayList<TimingTarget>(targets)) {
            t.end();
        }
        for (Animation a : new ArrayList<Animation>(endAnimations)) {
            started.add(a);
            a.start();
        }
    }

    @Override
    public void stop() {
        boolean wasRunning = running;
        running = false;
        pending.clear();
        pendingOffsets.clear();
        removePulse(this);
        if (wasRunning) {
            for (TimingTarget t : new ArrayList<TimingTarget>(targets)) {
                t.end();
            }
        }
        for (Animation a : new ArrayList<Animation>(started)) {
            if (a.isRunning()) {
                a.stop();
            }
        }
        started.clear();
    }

    @Override
    public boolean isRunning() {
        if (running || !pending.isEmpty()) {
            return true;
        }
        for (Animation a : new ArrayList<Animation>(started)) {
            if (a.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /** Sets a bean property of an object to the value between the key values. */
    private static final class PropertyTarget extends TimingTargetAdapter {
        private final Object object;
        private final String property;
        private final Object[] values;
        private Method setter;
        private Composer composer;

        PropertyTarget(Object object, String property, Object[] values) {
            if (object == null || property == null || property.length() == 0 || values == null || values.length == 0) {
                throw new IllegalArgumentException("target, property and key values are needed");
            }
            this.object = object;
            this.property = property;
            this.values = values.clone();
            Object v = values[0];
            if (!(v instanceof Number) && !(v instanceof Point2D)) {
                composer = Composer.getInstance(v.getClass());
                if (composer == null) {
                    throw new IllegalArgumentException("no Composer for " + v.getClass().getName());
                }
            }
        }

        @Override
        public void timingEvent(float fraction) {
            Object value;
            if (values.length == 1) {
                value = values[0];
            } else {
                float pos = Math.max(0f, Math.min(1f, fraction)) * (values.length - 1);
                int i = Math.min((int) pos, values.length - 2);
                value = interpolate(values[i], values[i + 1], pos - i);
            }
            set(value);
        }

        private Object interpolate(Object a, Object b, float f) {
            if (a instanceof Float) {
                float x = ((Float) a).floatValue();
                return Float.valueOf(x + (((Float) b).floatValue() - x) * f);
            }
            if (a instanceof Integer) {
                int x = ((Integer) a).intValue();
                return Integer.valueOf((int) Math.round(x + (((Integer) b).intValue() - x) * (double) f));
            }
            if (a instanceof Number) {
                double x = ((Number) a).doubleValue();
                return Double.valueOf(x + (((Number) b).doubleValue() - x) * f);
            }
            if (a instanceof Point2D) {
                Point2D p = (Point2D) a, q = (Point2D) b;
                return new Point2D.Double(p.getX() + (q.getX() - p.getX()) * f, p.getY() + (q.getY() - p.getY()) * f);
            }
            int n = composer.getNumVals();
            double[] x = composer.decompose(a, new double[n]);
            double[] y = composer.decompose(b, new double[n]);
            double[] r = new double[n];
            for (int k = 0; k < n; k++) {
                r[k] = x[k] + (y[k] - x[k]) * f;
            }
            return composer.compose(r);
        }

        private void set(Object value) {
            try {
                if (setter == null) {
                    setter = findSetter(value);
                }
                Class<?> type = setter.getParameterTypes()[0];
                Object arg = value;
                if (value instanceof Number) {
                    Number n = (Number) value;
                    if (type == float.class || type == Float.class) {
                        arg = Float.valueOf(n.floatValue());
                    } else if (type == double.class || type == Double.class) {
                        arg = Double.valueOf(n.doubleValue());
                    } else if (type == int.class || type == Integer.class) {
                        arg = Integer.valueOf((int) Math.round(n.doubleValue()));
                    } else if (type == long.class || type == Long.class) {
                        arg = Long.valueOf(Math.round(n.doubleValue()));
                    }
                }
                setter.invoke(object, arg);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("cannot set " + property + " of " + object.getClass().getName(), e);
            }
        }

        private Method findSetter(Object value) throws NoSuchMethodException {
            String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
            Method best = null;
            for (Method m : object.getClass().getMethods()) {
                if (!m.getName().equals(name) || m.getParameterTypes().length != 1) {
                    continue;
                }
                Class<?> type = m.getParameterTypes()[0];
                if (type.isInstance(value) || (type.isPrimitive() && value instanceof Number)) {
                    if (best == null || type.isInstance(value)
                            || primitiveFor(value) == type) {
                        best = m;
                    }
                }
            }
            if (best == null) {
                throw new NoSuchMethodException(object.getClass().getName() + "." + name);
            }
            best.setAccessible(true);
            return best;
        }

        private static Class<?> primitiveFor(Object value) {
            if (value instanceof Float) {
                return float.class;
            }
            if (value instanceof Double) {
                return double.class;
            }
            if (value instanceof Integer) {
                return int.class;
            }
            return null;
        }
    }
}
