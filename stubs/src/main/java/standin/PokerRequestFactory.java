/*
 * Stand-in game server: the poker requests. A player who resigns, runs out of time (at his turn
 * or on the ready clock between hands) or abandons the table leaves it, as the rules' LEAVE
 * action does: his chips in the pot stay there and the others play on. A late repeat of a
 * ready confirmation is dropped.
 */
package standin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import base.Const;
import base.game.Request;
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

    /** The seat's own event and the LEAVE action, once it applies: none when he is out already. */
    List<Object> leave(StateMachine machine, Request r, int seat, Object event) {
        PokerAction leave = new PokerAction(PokerAction.LEAVE, seat, 0, null);
        return machine.applyTransition(leave) ? Arrays.asList(event, leave)
                : Collections.emptyList();
    }
}
