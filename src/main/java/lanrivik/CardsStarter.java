/*
 * Runnable that calls WindowDisposer.disposeWindow, so main can run that call on the event
 * dispatch thread through invokeAndWait.
 */
package lanrivik;

final class CardsStarter implements Runnable {
    public final void run() {
        WindowDisposer.disposeWindow();
    }
}
