/*
 * Stand-in for the maker's task-queue library (com.nkdata.run), which no registry serves.
 * Runs posted work on the Swing event thread, in posting order.
 */
package com.nkdata.run;

import java.awt.EventQueue;

public class AWTExecQueue extends ExecQueue {

    public AWTExecQueue() {
    }

    @Override
    public void post(final Runnable task) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                runTask(task);
            }
        });
    }
}
