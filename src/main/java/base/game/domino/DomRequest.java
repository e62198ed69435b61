package base.game.domino;

import base.Const;
import base.game.Request;
import base.game.StateMachine;

/**
 * A request for a game of domino: two to four players; the initial time is the time of each
 * move.
 */
public class DomRequest extends Request {

    private static final long serialVersionUID = 1L;

    public DomRequest() {
        gameId = Const.GameId.domino;
        setMaxPlayers(4);
    }

    public StateMachine createStateMachine() {
        DomContract contract = (DomContract) getContract();
        return new DomStateMachine(contract != null ? contract : new DomContract(),
                getPlayers().size());
    }
}
