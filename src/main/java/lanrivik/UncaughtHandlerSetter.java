/*
 * Runnable that installs ClientMain.uncaughtHandler on whichever thread runs it, here the event
 * dispatch thread.
 */
package lanrivik;

final class UncaughtHandlerSetter implements Runnable {
    public final void run() {
        Thread.currentThread().setUncaughtExceptionHandler(ClientMain.uncaughtHandler);
    }
}
