/*
 * Stand-in for the maker's event-bus library (com.nkdata.ebus), which no registry serves.
 * An event source of its own: asyncEvent(..) gives a proxy of the listener type whose every call
 * is posted to the default EventBus's queue (the Swing event thread when there is no default
 * bus) and there goes to the listeners registered at that time.
 */
package com.nkdata.ebus;

import com.nkdata.run.AWTExecQueue;
import com.nkdata.run.ExecQueue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DefaultEventSource {

    private static ExecQueue fallbackQueue;

    private final EventBus bus = new EventBus(null);

    public DefaultEventSource() {
    }

    public <L> void addListener(Class<L> type, L listener) {
        bus.addListener(this, type, listener);
    }

    public <L> void removeListener(Class<L> type, L listener) {
        bus.removeListener(this, type, listener);
    }

    public <L> L asyncEvent(final Class<L> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                new InvocationHandler() {
                    public Object invoke(Object proxy, final Method m, final Object[] args) {
                        if (m.getDeclaringClass() == Object.class) {
                            return EventBus.objectMethod(proxy, m, args, "async " + type.getName());
                        }
                        final ExecQueue queue = queue();
                        queue.post(new Runnable() {
                            public void run() {
                                EventBus.fire(bus.snapshot(DefaultEventSource.this, type), m, args, queue);
                            }
                        });
                        return EventBus.defaultValue(m.getReturnType());
                    }
                }));
    }

    private static ExecQueue queue() {
        EventBus def = EventBus.getDefault();
        if (def != null && def.getQueue() != null) {
            return def.getQueue();
        }
        synchronized (DefaultEventSource.class) {
            if (fallbackQueue == null) {
                fallbackQueue = new AWTExecQueue();
            }
            return fallbackQueue;
        }
    }
}
