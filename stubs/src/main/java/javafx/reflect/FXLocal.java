/*
 * Stand-in for the JavaFX 1.x script reflection API (javafx.reflect), an engine these machines
 * lack. No JavaFX script runs here: classes found by name allocate plain values, and every
 * function returns the stage of a fresh, never shown window, which is what WindowDisposer
 * expects to take apart.
 */
package javafx.reflect;

import java.util.HashMap;
import java.util.Map;

public class FXLocal {

    private static final Context context = new Context();

    private FXLocal() {
    }

    public static Context getContext() {
        return context;
    }

    public static class Context {

        Context() {
        }

        public FXClassType findClass(String name) {
            return new FXClassType();
        }

        public FXValue mirrorOf(Object value) {
            return new ObjectValue(value);
        }
    }

    /**
     * A value: an allocated instance of a class type (holding the vars set on it), or a wrapped
     * Java object.
     */
    public static class ObjectValue extends FXValue {

        private final Object object;
        private final Map<String, FXValue> vars = new HashMap<String, FXValue>();

        ObjectValue(Object object) {
            this.object = object;
        }

        public void initVar(String name, FXValue value) {
            vars.put(name, value);
        }

        public void initialize() {
        }

        public Object asObject() {
            return object;
        }
    }
}
