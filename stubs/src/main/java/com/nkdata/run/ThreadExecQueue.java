/*
 * Stand-in for the maker's task-queue library (com.nkdata.run), which no registry serves.
 * Runs posted work on one daemon thread of its own, in posting order (the stand-in server runs
 * all its remote calls on one of these).
 */
package com.nkdata.run;

import java.util.concurrent.LinkedBlockingQueue;

public class ThreadExecQueue extends ExecQueue implements Runnable {

    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
    private final Thread thread;
    private volatile boolean stopped;

    public ThreadExecQueue(String name) {
        thread = new Thread(this, name);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void post(Runnable task) {
        tasks.add(task);
    }

    /**
     * Ends the thread; tasks still queued are dropped.
     */
    public void stop() {
        stopped = true;
        thread.interrupt();
    }

    public void run() {
        while (!stopped) {
            Runnable task;
            try {
                task = tasks.take();
            } catch (InterruptedException e) {
                continue;
            }
            runTask(task);
        }
    }
}
