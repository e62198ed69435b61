package lanrivik;

import java.awt.event.WindowFocusListener;
import java.util.Iterator;

final class LostFocusNotifier implements Runnable {

	private LostFocusTask task;

	LostFocusNotifier(LostFocusTask task) {
		this.task = task;
	}

	// this is run in the "event-dispatching" thread
	public final void run() {
		// windowGainedFocus clears lostFocusTask on the event thread, which suppresses this
		// notification.
		if (task.owner.lostFocusTask != null) {
			WindowFocusListener l;

			for (Iterator i = task.owner.listeners.iterator(); i.hasNext(); ) {
				l = (WindowFocusListener) i.next();
				l.windowLostFocus(null);
			}
			// Cleared after notifying, so the next loss schedules a fresh task.
			task.owner.lostFocusTask = null;
		}
	}
}
