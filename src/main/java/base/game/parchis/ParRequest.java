package base.game.parchis;

import base.Const;
import base.game.Request;
import base.game.StateMachine;

/**
 * A request for a game of parchis: two to four players; the initial time is the time of each
 * move.
 */
public class ParRequest extends Request {

    private static final long serialVersionUID = 1L;

    public ParRequest() {
        gameId = Const.GameId.parchis;
        setMaxPlayers(4);
    }

    public StateMachine createStateMachine() {
        ParContract contract = (ParContract) getContract();
        return new ParStateMachine(contract != null ? contract : new ParContract(),
                getPlayers().size());
    }
}
