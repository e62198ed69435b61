/*
 * Stand-in for Composer of the Scenario animation package (scenario.animation), which no
 * registry serves: splits values of a registered type into numbers (decompose) and builds them
 * back (compose), so a Clip can animate them component by component.
 */
package scenario.animation;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public abstract class Composer {

    private static final Map<Class<?>, Class<? extends Composer>> REGISTRY =
            new HashMap<Class<?>, Class<? extends Composer>>();

    private final int numVals;

    protected Composer(int numVals) {
        this.numVals = numVals;
    }

    /** Makes Clips animate values of valueType with a new composerType (no-arg constructor). */
    public static void register(Class<?> valueType, Class<? extends Composer> composerType) {
        synchronized (REGISTRY) {
            REGISTRY.put(valueType, composerType);
        }
    }

    public abstract Object compose(double[] components);

    public abstract double[] decompose(Object value, double[] components);

    int getNumVals() {
        return numVals;
    }

    /** A composer for the type (or one of its superclasses), or null. */
    static Composer getInstance(Class<?> type) {
        Class<? extends Composer> composerType = null;
        synchronized (REGISTRY) {
            for (Class<?> c = type; c != null && composerType == null; c = c.getSuperclass()) {
                composerType = REGISTRY.get(c);
            }
        }
        if (composerType == null) {
            return null;
        }
        try {
            Constructor<? extends Composer> ctor = composerType.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + composerType.getName(), e);
        }
    }
}
