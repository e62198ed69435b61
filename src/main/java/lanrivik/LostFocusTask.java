package lanrivik;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

final class LostFocusTask extends TimerTask {

	final FocusTracker owner;

	LostFocusTask(FocusTracker owner) {
		this.owner = owner;
	}

	public final void run() {
		// Runs on the timer thread. The check is repeated on the event thread, because a gain may
		// cancel the loss in between.
		if (owner.lostFocusTask != null)
			SwingUtilities.invokeLater(new LostFocusNotifier(this));
	}
}
