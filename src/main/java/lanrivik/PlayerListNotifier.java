/*
 * Announces players who joined, posting one chat message per seat index in the list and then
 * playing the join sound once.
 */
package lanrivik;

import base.game.Player;

import java.util.List;

final class PlayerListNotifier implements Runnable {

    private Object list;
    private PokerTablePanel view;

    PlayerListNotifier(PokerTablePanel panel, Object seats) {
        view = panel;
        list = seats;
    }

    public final void run() {
        List pl;
        // An empty list produces no messages and no sound.
        if ((pl = (List) list).size() > 0) {
            for (int i : (List<Integer>) pl) {
                Player player = (Player) view.request.getPlayers().get(i);
                ClientMain.broadcastMessage(Resources.get(Assets.PLAYER_JOINED_MESSAGE, new Object[] {
                        player.getNickname() }));
            }
            ((Playable) ClientMain.imageCache.get(Assets.JOIN_SOUND)).play();
        }
    }
}
