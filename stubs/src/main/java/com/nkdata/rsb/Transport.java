/*
 * Stand-in for the maker's remote-call library (com.nkdata.rsb), which no registry serves.
 * One end of a connection. The subclass owns the socket and its framing: it implements
 * sendMessage(bytes) and hands every inbound message to messageReceived(bytes) from its reader
 * thread. bind(name, obj) publishes a root object on this side; lookup(name) asks the peer for
 * the one it bound under that name. When the connection ends, the subclass destroys the registry
 * and sets the field to null; a new one is made when next needed.
 */
package com.nkdata.rsb;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Transport {

    protected Registry registry;
    private final RemoteManager manager;
    private final Map<String, Object> roots = new ConcurrentHashMap<String, Object>();

    public Transport(RemoteManager manager) {
        this.manager = manager;
        this.registry = new Registry(this, manager);
    }

    /**
     * Sends one message to the peer. The bytes never start with 10.
     */
    public abstract void sendMessage(byte[] message) throws IOException;

    /**
     * Takes one message from the peer: a call (run later on the manager's queue), or a reply
     * (which completes the waiting call at once).
     */
    public void messageReceived(byte[] body) {
        getRegistry().messageReceived(body);
    }

    /**
     * Asks the peer for its root object bound under name and waits for it: a proxy when it is a
     * remote object, else a copy.
     */
    public Object lookup(String name) throws IOException {
        return getRegistry().lookup(name);
    }

    /**
     * Publishes obj under name, for the peer's lookup.
     */
    public void bind(String name, Object obj) {
        roots.put(name, obj);
    }

    Object getRoot(String name) {
        return roots.get(name);
    }

    synchronized Registry getRegistry() {
        if (registry == null) {
            registry = new Registry(this, manager);
        }
        return registry;
    }
}
