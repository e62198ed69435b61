package lanrivik;

import java.util.TimerTask;

/**
 * Hit sound for a move received from the controller, scheduled by onGameEvent.
 */
final class PendingMoveSoundTask extends TimerTask
{
  @Override
  public final void run()
  {
    ((SoundPlayer)Client.sounds.get(Keys.SOUND_HIT)).play();
  }
}
