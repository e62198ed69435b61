/*
 * Stand-in for the maker's remote-call library (com.nkdata.rsb), which no registry serves.
 * Holds what all connections of one side share: the queue on which incoming calls run, in
 * arrival order, and the handler told of failures no caller can be told of (a one-way call whose
 * target throws, a message that can't be read).
 */
package com.nkdata.rsb;

import com.nkdata.run.ExecQueue;

public class RemoteManager {

    private final ExecQueue queue;
    private volatile Thread.UncaughtExceptionHandler handler;

    public RemoteManager(ExecQueue queue) {
        this.queue = queue;
    }

    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        this.handler = handler;
    }

    ExecQueue getQueue() {
        return queue;
    }

    void report(Throwable t) {
        Thread.UncaughtExceptionHandler h = handler;
        if (h != null) {
            h.uncaughtException(Thread.currentThread(), t);
        } else {
            queue.reportUncaught(t);
        }
    }
}
