/*
 * Plays the start sound from the shared image cache when a timed animation begins.
 */
package lanrivik;

import scenario.animation.TimingTargetAdapter;

final class ClockStartAdapter extends TimingTargetAdapter {

    public final void begin() {
        ((Playable) ClientMain.imageCache.get(Assets.ANIMATION_START_SOUND)).play();
    }

    ClockStartAdapter() {
    }
}
