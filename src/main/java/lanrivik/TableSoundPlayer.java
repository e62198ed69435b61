/*
 * Plays the client sound that actionAliases maps to a card table sound tag; a tag with no mapping
 * plays nothing, and a playback failure is printed to standard output instead of being thrown.
 */
package lanrivik;

final class TableSoundPlayer extends ResourceContext
{
    public final void play(String soundTag)
    {
        String sound = (String)PokerTablePanel.actionAliases.get(soundTag);
        
        if (sound!=null)
        {
            try
            {
                ((Playable)ClientMain.imageCache.get(sound)).play();
            }
            catch (Exception e)
            {
                System.out.println(Assets.SOUND_ERROR_PREFIX+sound+Assets.SOUND_ERROR_SUFFIX);
            }
        }
    }
}
