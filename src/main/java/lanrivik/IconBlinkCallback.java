package lanrivik;

import java.awt.Color;

import org.pushingpixels.trident.Timeline;
import org.pushingpixels.trident.callback.TimelineCallback;

/**
 * Drives the chat button blink: alert icon with white text early in each cycle, pulse icon with
 * black text later, and the normal icon with black text once cancelled.
 */
final class IconBlinkCallback implements TimelineCallback {

	private ChatFrame chatFrame;

	IconBlinkCallback(ChatFrame chatFrame) {
		this.chatFrame = chatFrame;
	}

	public final void onTimelineStateChanged(Timeline.TimelineState oldState,
											 Timeline.TimelineState newState,
											 float durationFraction,
											 float timelinePosition) {
		if (newState == Timeline.TimelineState.PLAYING_FORWARD) {
			chatFrame.chatButton.setIcon(chatFrame.alertIcon);
			chatFrame.chatButton.setForeground(Color.white);
		} else if (newState == Timeline.TimelineState.CANCELLED) {
			chatFrame.chatButton.setIcon(chatFrame.normalIcon);
			chatFrame.chatButton.setForeground(Color.black);
		}
	}

	public final void onTimelinePulse(float durationFromStart, float durationFromLastPulse) {
		// Icons are compared by identity, so setIcon runs only when the phase changes, not on
		// every pulse.
		if (durationFromStart >= 0.5f &&
				chatFrame.chatButton.getIcon() != chatFrame.pulseIcon) {
			chatFrame.chatButton.setIcon(chatFrame.pulseIcon);
			chatFrame.chatButton.setForeground(Color.black);
		} else if (durationFromStart < 0.5f &&
				chatFrame.chatButton.getIcon() != chatFrame.alertIcon) {
			chatFrame.chatButton.setIcon(chatFrame.alertIcon);
			chatFrame.chatButton.setForeground(Color.white);
		}
	}
}
