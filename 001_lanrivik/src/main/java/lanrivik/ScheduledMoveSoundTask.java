package lanrivik;

import java.util.TimerTask;

/**
 * Hit sound for the local user's own move, scheduled by onMove.
 */
final class ScheduledMoveSoundTask extends TimerTask
{
  @Override
  public final void run()
  {
    ((SoundPlayer)Client.sounds.get(Keys.SOUND_HIT)).play();
  }
}
