package lanrivik;

/**
 * Runs ClientMain.startUi on the event thread, where the look and feel requires every component
 * to be created.
 */
public final class UiStarter implements Runnable {

    public final void run() {
        ClientMain.startUi();
    }
}
