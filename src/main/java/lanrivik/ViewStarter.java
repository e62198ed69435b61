package lanrivik;

/**
 * Leaves the game on the event thread after the view was taken off the screen
 * (GameView.revalidateLater).
 */
final class ViewStarter implements Runnable {
    private GameView view;

    ViewStarter(GameView view) {
        this.view = view;
    }

    public final void run() {
        view.onExit();
    }
}
