/*
 * Stand-in for the maker's task-queue library (com.nkdata.run), which no registry serves.
 * A queue runs posted work one task at a time, in posting order; a task that throws is reported
 * to the uncaught-exception handlers and the queue goes on.
 */
package com.nkdata.run;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ExecQueue {

    private final List<Thread.UncaughtExceptionHandler> handlers =
            new CopyOnWriteArrayList<Thread.UncaughtExceptionHandler>();

    /**
     * Queues the task; it runs later on the queue's thread.
     */
    public abstract void post(Runnable task);

    public void addUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        handlers.add(handler);
    }

    /**
     * Runs one task on the calling thread, reporting what it throws.
     */
    protected final void runTask(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            reportUncaught(t);
        }
    }

    /**
     * Hands the exception to every handler; with none, prints it.
     */
    public void reportUncaught(Throwable t) {
        if (handlers.isEmpty()) {
            t.printStackTrace();
            return;
        }
        for (Thread.UncaughtExceptionHandler h : handlers) {
            try {
                h.uncaughtException(Thread.currentThread(), t);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
