package lanrivik;

/**
 * Hands the elapsed time of every tick to each active view (GameView.setViewMode), which runs its
 * clocks. The ticks arrive on the event thread.
 */
final class ViewBroadcaster extends TickThread {

    public final void onTick(int delay) {
        // A copy, because a view may leave the set while it handles the tick.
        Object[] views = GameView.activeViews.toArray();
        for (int i = 0; i < views.length; i++)
            ((GameView) views[i]).setViewMode(delay);
    }
}
