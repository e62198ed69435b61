package lanrivik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.pushingpixels.trident.Timeline;

final class ChatFrameButtonListener implements ActionListener {

	private ChatFrame chatFrame;

	ChatFrameButtonListener(ChatFrame chatFrame) {
		this.chatFrame = chatFrame;
	}

	/**
	 * Stops a running blink the same way window activation does. Clearing the field lets
	 * receiveMessage start a new blink later.
	 */
	public final void actionPerformed(ActionEvent e) {
		if (chatFrame.blinkTimeline != null &&
			chatFrame.blinkTimeline.getState() == Timeline.TimelineState.PLAYING_FORWARD) {

			chatFrame.blinkTimeline.cancel();
			chatFrame.blinkTimeline = null;
		}
		chatFrame.setVisible(true);
		chatFrame.toFront();
	}
}
