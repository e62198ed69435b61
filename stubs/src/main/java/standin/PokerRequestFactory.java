/*
 * Stand-in game server: the poker requests. A player who resigns, runs out of time (at his turn
 * or on the ready clock between hands) or abandons the table leaves it, as the rules' LEAVE
 * action does: his chips in the pot stay there and the others play on. A late repeat of a
 * ready confirmation is dropped.
 */
package standin;

import base.Const;
import base.game.StateMachine;
import base.game.poker.PokerAction;

final class PokerRequestFactory extends RequestFactory {

    PokerRequestFactory(GameServer server) {
        super(server, Const.GameId.poker);
    }

    /**
     * A refused ready confirmation is dropped: the panel confirms again after each event between
     * hands, and a repeat that comes after the deal is late, not wrong.
     */
    boolean ignoresRefused(Object event) {
        return event instanceof PokerAction && ((PokerAction) event).action == PokerAction.OK;
    }

    Object leaveEvent(StateMachine machine, int seat) {
        return new PokerAction(PokerAction.LEAVE, seat, 0, null);
    }
}
