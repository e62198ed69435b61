package lanrivik;

/**
 * Replaces the title label a view shows while it is built with the view's center component. It
 * runs after the constructor, so the subclass fields exist by then.
 */
final class ComponentLoader implements Runnable {
    private GameView view;

    ComponentLoader(GameView view) {
        this.view = view;
    }

    public final void run() {
        view.remove(view.titleLabel);
        view.add(view.getCenterComponent(), EdgeLayout.CENTER);
        view.revalidate();
        view.repaint();
    }
}
