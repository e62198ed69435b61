/*
 * Stand-in for the maker's event-bus library (com.nkdata.ebus), which no registry serves.
 * Keeps listeners per event source and listener type; sync(..) gives a proxy of the listener
 * type that calls every listener of that source, in the order they were added, on the caller's
 * thread. A listener that throws is reported to the queue's uncaught-exception handlers and the
 * others still run.
 */
package com.nkdata.ebus;

import com.nkdata.run.ExecQueue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    private static EventBus defaultBus;

    private final ExecQueue queue;
    /** Source (by identity) -> listener type -> listeners. */
    private final Map<Object, Map<Class<?>, List<Object>>> listeners =
            new IdentityHashMap<Object, Map<Class<?>, List<Object>>>();

    public EventBus(ExecQueue queue) {
        this.queue = queue;
    }

    public static synchronized void setDefault(EventBus bus) {
        defaultBus = bus;
    }

    public static synchronized EventBus getDefault() {
        return defaultBus;
    }

    ExecQueue getQueue() {
        return queue;
    }

    public synchronized <L> void addListener(Object src, Class<L> type, L listener) {
        Map<Class<?>, List<Object>> byType = listeners.get(src);
        if (byType == null) {
            listeners.put(src, byType = new HashMap<Class<?>, List<Object>>());
        }
        List<Object> list = byType.get(type);
        if (list == null) {
            byType.put(type, list = new ArrayList<Object>());
        }
        list.add(listener);
    }

    public synchronized <L> void removeListener(Object src, Class<L> type, L listener) {
        Map<Class<?>, List<Object>> byType = listeners.get(src);
        if (byType == null) {
            return;
        }
        List<Object> list = byType.get(type);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                byType.remove(type);
            }
        }
        if (byType.isEmpty()) {
            listeners.remove(src);
        }
    }

    synchronized List<Object> snapshot(Object src, Class<?> type) {
        Map<Class<?>, List<Object>> byType = listeners.get(src);
        List<Object> list = byType == null ? null : byType.get(type);
        return list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
    }

    /**
     * A proxy of type whose every call goes at once to all listeners of src.
     */
    public <L> L sync(final Object src, final Class<L> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getDeclaringClass() == Object.class) {
                            return objectMethod(proxy, m, args, "sync " + type.getName());
                        }
                        fire(snapshot(src, type), m, args, queue);
                        return defaultValue(m.getReturnType());
                    }
                }));
    }

    static void fire(List<Object> targets, Method m, Object[] args, ExecQueue queue) {
        for (Object l : targets) {
            try {
                m.setAccessible(true);
                m.invoke(l, args);
            } catch (InvocationTargetException e) {
                report(queue, e.getCause());
            } catch (Exception e) {
                report(queue, e);
            }
        }
    }

    private static void report(ExecQueue queue, Throwable t) {
        if (queue != null) {
            queue.reportUncaught(t);
        } else {
            t.printStackTrace();
        }
    }

    static Object objectMethod(Object proxy, Method m, Object[] args, String name) {
        if (m.getName().equals("equals")) {
            return Boolean.valueOf(proxy == args[0]);
        }
        if (m.getName().equals("hashCode")) {
            return Integer.valueOf(System.identityHashCode(proxy));
        }
        return name;
    }

    static Object defaultValue(Class<?> c) {
        if (!c.isPrimitive() || c == void.class) {
            return null;
        }
        if (c == boolean.class) {
            return Boolean.FALSE;
        }
        if (c == char.class) {
            return Character.valueOf((char) 0);
        }
        if (c == long.class) {
            return Long.valueOf(0);
        }
        if (c == float.class) {
            return Float.valueOf(0);
        }
        if (c == double.class) {
            return Double.valueOf(0);
        }
        if (c == byte.class) {
            return Byte.valueOf((byte) 0);
        }
        if (c == short.class) {
            return Short.valueOf((short) 0);
        }
        return Integer.valueOf(0);
    }
}
