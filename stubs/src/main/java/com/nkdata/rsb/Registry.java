/*
 * Stand-in for the maker's remote-call library (com.nkdata.rsb), which no registry serves.
 * The state of one connection: the local objects handed to the peer by reference, the proxies of
 * the peer's objects, and the calls waiting for a reply.
 *
 * Every message is Java serialization output (it starts with 0xAC): a kind byte, a call id, then
 * the kind's fields. A call with id 0 is one-way and gets no reply. Objects of a class that
 * implements an interface extending Remote are written as a reference; the reader turns a
 * reference to the writer's object into a proxy, and a reference to one of its own objects back
 * into that object.
 */
package com.nkdata.rsb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Registry {

    /** When true, every message sent and received is logged to stderr. */
    public static boolean debug;

    private static final byte CALL = 1;
    private static final byte LOOKUP = 2;
    private static final byte REPLY = 3;

    private static final Map<String, Method> methods = new ConcurrentHashMap<String, Method>();
    private static final Map<String, Class<?>> primitives = new HashMap<String, Class<?>>();

    static {
        Class<?>[] p = {boolean.class, byte.class, char.class, short.class, int.class, long.class,
                float.class, double.class};
        for (Class<?> c : p) {
            primitives.put(c.getName(), c);
        }
    }

    private final Transport transport;
    private final RemoteManager manager;
    private final Map<Object, Long> exportIds = new IdentityHashMap<Object, Long>();
    private final Map<Long, Object> exports = new HashMap<Long, Object>();
    private final Map<Long, Object> proxies = new HashMap<Long, Object>();
    private final Map<Integer, Pending> pending = new HashMap<Integer, Pending>();
    private long nextExportId = 1;
    private int nextCallId = 1;
    private boolean destroyed;

    Registry(Transport transport, RemoteManager manager) {
        this.transport = transport;
        this.manager = manager;
    }

    /**
     * Ends this connection's state: waiting calls fail with an IOException, exported objects and
     * proxies are dropped, later calls on the proxies fail.
     */
    public void destroy() {
        List<Pending> waiting;
        synchronized (this) {
            destroyed = true;
            waiting = new ArrayList<Pending>(pending.values());
            pending.clear();
            exportIds.clear();
            exports.clear();
            proxies.clear();
        }
        for (Pending p : waiting) {
            p.complete(false, new IOException("connection closed"));
        }
    }

    // ---- outgoing

    Object lookup(String name) throws IOException {
        Pending p = new Pending();
        int id = register(p);
        send(LOOKUP, id, name);
        p.await();
        if (p.ok) {
            return p.value;
        }
        Throwable t = (Throwable) p.value;
        if (t instanceof IOException) {
            throw (IOException) t;
        }
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw new IOException(t);
    }

    private Object call(long target, Method m, Object[] args) throws Throwable {
        boolean oneWay = m.getReturnType() == void.class && isCallback(m.getDeclaringClass());
        Class<?>[] types = m.getParameterTypes();
        String[] typeNames = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            typeNames[i] = types[i].getName();
        }
        Object[] fields = {target, m.getDeclaringClass().getName(), m.getName(), typeNames, args};
        if (oneWay) {
            // A one-way call to a peer that is gone is dropped: a server fanning out to client
            // listeners goes on with the others.
            byte[] bytes = encode(CALL, 0, fields);
            try {
                checkOpen();
                transport.sendMessage(bytes);
            } catch (IOException e) {
                if (debug) {
                    System.err.println("rsb: one-way call dropped: " + m + ": " + e);
                }
            }
            return null;
        }
        Pending p = new Pending();
        try {
            int id = register(p);
            send(CALL, id, fields);
            p.await();
        } catch (IOException e) {
            throw declared(m, e) ? e : new UncheckedIOException(e);
        }
        if (p.ok) {
            return p.value;
        }
        Throwable t = (Throwable) p.value;
        if (t instanceof RuntimeException || t instanceof Error || declared(m, t)) {
            throw t;
        }
        if (t instanceof IOException) {
            throw new UncheckedIOException((IOException) t);
        }
        throw new RuntimeException(t);
    }

    private static boolean isCallback(Class<?> type) {
        String name = type.getSimpleName();
        return name.endsWith("Listener") || name.endsWith("Console");
    }

    private static boolean declared(Method m, Throwable t) {
        for (Class<?> c : m.getExceptionTypes()) {
            if (c.isInstance(t)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void checkOpen() throws IOException {
        if (destroyed) {
            throw new IOException("connection closed");
        }
    }

    private synchronized int register(Pending p) throws IOException {
        checkOpen();
        int id = nextCallId++;
        if (nextCallId <= 0) {
            nextCallId = 1;
        }
        pending.put(id, p);
        return id;
    }

    private void send(byte kind, int id, Object... fields) throws IOException {
        try {
            transport.sendMessage(encode(kind, id, fields));
        } catch (IOException e) {
            synchronized (this) {
                pending.remove(id);
            }
            throw e;
        }
    }

    private byte[] encode(byte kind, int id, Object[] fields) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        Output out = new Output(buf);
        out.writeByte(kind);
        out.writeInt(id);
        for (Object f : fields) {
            out.writeObject(f);
        }
        out.close();
        if (debug) {
            System.err.println("rsb -> kind " + kind + " id " + id + " " + describe(fields));
        }
        return buf.toByteArray();
    }

    private static String describe(Object[] fields) {
        StringBuilder sb = new StringBuilder();
        for (Object f : fields) {
            sb.append(f instanceof Object[] ? java.util.Arrays.deepToString((Object[]) f) : String.valueOf(f)).append(' ');
        }
        return sb.toString();
    }

    // ---- incoming

    void messageReceived(byte[] body) {
        int kind = -1;
        int id = 0;
        try {
            Input in = new Input(new ByteArrayInputStream(body));
            kind = in.readByte();
            id = in.readInt();
            if (debug) {
                System.err.println("rsb <- kind " + kind + " id " + id);
            }
            if (kind == REPLY) {
                Pending p;
                synchronized (this) {
                    p = pending.remove(id);
                }
                boolean ok;
                Object value;
                try {
                    ok = (Boolean) in.readObject();
                    value = in.readObject();
                } catch (Exception e) {
                    ok = false;
                    value = new IOException("cannot read reply", e);
                }
                if (p != null) {
                    p.complete(ok, value);
                }
            } else if (kind == LOOKUP) {
                final String name = (String) in.readObject();
                final int callId = id;
                manager.getQueue().post(new Runnable() {
                    public void run() {
                        Object root = transport.getRoot(name);
                        if (root == null) {
                            reply(callId, false, new IOException("nothing bound under " + name));
                        } else {
                            reply(callId, true, root);
                        }
                    }
                });
            } else if (kind == CALL) {
                final long target = (Long) in.readObject();
                String iface = (String) in.readObject();
                String name = (String) in.readObject();
                String[] types = (String[]) in.readObject();
                final Object[] args = (Object[]) in.readObject();
                final Method m = method(iface, name, types);
                final int callId = id;
                final Object obj;
                synchronized (this) {
                    obj = exports.get(target);
                }
                manager.getQueue().post(new Runnable() {
                    public void run() {
                        invoke(callId, obj, target, m, args);
                    }
                });
            } else {
                throw new IOException("unknown message kind " + kind);
            }
        } catch (Exception e) {
            if (kind != REPLY && id != 0) {
                reply(id, false, e);
            } else {
                manager.report(e);
            }
        }
    }

    private void invoke(int callId, Object obj, long target, Method m, Object[] args) {
        boolean ok = false;
        Object value;
        if (obj == null) {
            value = new IOException("no such remote object: " + target);
        } else {
            try {
                value = m.invoke(obj, args);
                ok = true;
            } catch (InvocationTargetException e) {
                value = e.getCause();
            } catch (Exception e) {
                value = e;
            }
        }
        if (callId != 0) {
            reply(callId, ok, value);
        } else if (!ok) {
            manager.report((Throwable) value);
        }
    }

    private void reply(int callId, boolean ok, Object value) {
        try {
            byte[] bytes;
            try {
                bytes = encode(REPLY, callId, new Object[] {ok, value});
            } catch (IOException e) {
                bytes = encode(REPLY, callId, new Object[] {false,
                        new RuntimeException("cannot send the result: " + e)});
            }
            transport.sendMessage(bytes);
        } catch (IOException e) {
            if (debug) {
                System.err.println("rsb: reply dropped: " + e);
            }
        }
    }

    private static Method method(String iface, String name, String[] typeNames) throws Exception {
        String key = iface + '#' + name + String.join(",", typeNames);
        Method m = methods.get(key);
        if (m == null) {
            Class<?>[] types = new Class<?>[typeNames.length];
            for (int i = 0; i < types.length; i++) {
                Class<?> p = primitives.get(typeNames[i]);
                types[i] = p != null ? p : ClassResolver.forName(typeNames[i]);
            }
            m = ClassResolver.forName(iface).getMethod(name, types);
            m.setAccessible(true);
            methods.put(key, m);
        }
        return m;
    }

    // ---- references

    private synchronized long export(Object obj) {
        Long id = exportIds.get(obj);
        if (id == null) {
            id = nextExportId++;
            if (!destroyed) {
                exportIds.put(obj, id);
                exports.put(id, obj);
            }
        }
        return id;
    }

    private Object proxyFor(Ref ref) throws IOException {
        synchronized (this) {
            Object p = proxies.get(ref.id);
            if (p != null) {
                return p;
            }
        }
        Class<?>[] types = new Class<?>[ref.interfaces.length];
        try {
            for (int i = 0; i < types.length; i++) {
                types[i] = ClassResolver.forName(ref.interfaces[i]);
            }
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
        Object p = Proxy.newProxyInstance(types[0].getClassLoader(), types, new Handler(ref.id, ref.interfaces));
        synchronized (this) {
            Object old = proxies.get(ref.id);
            if (old != null) {
                return old;
            }
            if (!destroyed) {
                proxies.put(ref.id, p);
            }
        }
        return p;
    }

    private static String[] remoteInterfaces(Class<?> c) {
        Set<String> names = new LinkedHashSet<String>();
        for (; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (Remote.class.isAssignableFrom(i)) {
                    names.add(i.getName());
                }
            }
        }
        return names.toArray(new String[0]);
    }

    /** A remote object on the wire: owned by the writer of the message, or by its reader. */
    static final class Ref implements Serializable {
        private static final long serialVersionUID = 1L;
        final long id;
        final boolean writerOwned;
        final String[] interfaces;

        Ref(long id, boolean writerOwned, String[] interfaces) {
            this.id = id;
            this.writerOwned = writerOwned;
            this.interfaces = interfaces;
        }
    }

    private final class Output extends ObjectOutputStream {
        Output(ByteArrayOutputStream out) throws IOException {
            super(out);
            enableReplaceObject(true);
        }

        @Override
        protected Object replaceObject(Object obj) {
            if (obj instanceof Proxy && Proxy.getInvocationHandler(obj) instanceof Handler) {
                Handler h = (Handler) Proxy.getInvocationHandler(obj);
                if (h.owner() == Registry.this) {
                    return new Ref(h.id, false, null);
                }
            }
            if (obj instanceof Remote) {
                return new Ref(export(obj), true, remoteInterfaces(obj.getClass()));
            }
            return obj;
        }
    }

    private final class Input extends ObjectInputStream {
        Input(ByteArrayInputStream in) throws IOException {
            super(in);
            enableResolveObject(true);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return super.resolveClass(desc);
            } catch (ClassNotFoundException e) {
                return ClassResolver.forName(desc.getName());
            }
        }

        @Override
        protected Object resolveObject(Object obj) throws IOException {
            if (!(obj instanceof Ref)) {
                return obj;
            }
            Ref ref = (Ref) obj;
            if (ref.writerOwned) {
                return proxyFor(ref);
            }
            Object local;
            synchronized (Registry.this) {
                local = exports.get(ref.id);
            }
            if (local == null) {
                throw new InvalidObjectException("no such remote object: " + ref.id);
            }
            return local;
        }
    }

    /** Calls on a proxy go to the peer; equals, hashCode and toString are answered here. */
    private final class Handler implements InvocationHandler {
        final long id;
        final String[] interfaces;

        Handler(long id, String[] interfaces) {
            this.id = id;
            this.interfaces = interfaces;
        }

        Registry owner() {
            return Registry.this;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            if (m.getDeclaringClass() == Object.class) {
                String name = m.getName();
                if (name.equals("equals")) {
                    Object o = args[0];
                    if (!(o instanceof Proxy) || !(Proxy.getInvocationHandler(o) instanceof Handler)) {
                        return Boolean.FALSE;
                    }
                    Handler h = (Handler) Proxy.getInvocationHandler(o);
                    return Boolean.valueOf(h.owner() == Registry.this && h.id == id);
                }
                if (name.equals("hashCode")) {
                    return Integer.valueOf(Long.hashCode(id));
                }
                return "Remote" + java.util.Arrays.toString(interfaces) + "#" + id;
            }
            return call(id, m, args);
        }
    }

    /** A call waiting for its reply. */
    private static final class Pending {
        boolean done;
        boolean ok;
        Object value;

        synchronized void complete(boolean ok, Object value) {
            if (!done) {
                this.done = true;
                this.ok = ok;
                this.value = value;
                notifyAll();
            }
        }

        synchronized void await() {
            boolean interrupted = false;
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
