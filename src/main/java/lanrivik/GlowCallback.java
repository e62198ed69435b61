/*
 * Drives the admin toggle button's blink from a looping timeline owned by ChatHandler. When the
 * timeline starts, the button gets the glow icon and white text; when it is cancelled, it gets the
 * normal icon and black text. On each pulse it shows the glow icon with white text in the first
 * half of the cycle and the alert icon with black text in the second half.
 */
package lanrivik;

import java.awt.Color;

import org.pushingpixels.trident.Timeline.TimelineState;
import org.pushingpixels.trident.callback.TimelineCallback;

final class GlowCallback implements TimelineCallback {
    
    GlowCallback(ChatHandler owner) {
        this.owner = owner;
    }
    
    @Override
    public void onTimelineStateChanged(
            TimelineState oldState,
            TimelineState newState,
            float durationFraction,
            float timelinePosition) {
        if (newState == TimelineState.PLAYING_FORWARD) {
            this.owner.toggleButton.setIcon(this.owner.glowIcon);
            this.owner.toggleButton
                    .setForeground(Color.white);
        } else if (newState == TimelineState.CANCELLED) {
            this.owner.toggleButton.setIcon(this.owner.normalIcon);
            this.owner.toggleButton
                    .setForeground(Color.black);
        }
        
    }
    
    @Override
    public void onTimelinePulse(float durationFraction, float timelinePosition) {
        // With the 500 ms loop, the first 250 ms show the glow icon and the last 250 ms the alert
        // icon. Comparing against the current icon means the icon and color change only twice per
        // cycle, not on every pulse.
        if (durationFraction >= 0.5f
                && this.owner.toggleButton.getIcon() != this.owner.alertIcon) {
            this.owner.toggleButton.setIcon(this.owner.alertIcon);
            this.owner.toggleButton
                    .setForeground(Color.black);
        } else if (durationFraction < 0.5f
                && this.owner.toggleButton.getIcon() != this.owner.glowIcon) {
            this.owner.toggleButton.setIcon(this.owner.glowIcon);
            this.owner.toggleButton
                    .setForeground(Color.white);
        }
    }
    
    private ChatHandler owner;
}
