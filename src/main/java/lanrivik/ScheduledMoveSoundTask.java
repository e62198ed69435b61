/*
 * Plays the hit sound once when the timer runs it.
 */
package lanrivik;

import java.util.TimerTask;

final class ScheduledMoveSoundTask extends TimerTask
{
  @Override
  public final void run()
  {
    ((Playable)ClientMain.imageCache.get(Keys.SOUND_HIT)).play();
  }
}
