package base.game.checkers;

import base.Const;
import base.game.Request;
import base.game.StateMachine;

/**
 * A request for a game of checkers: two players, the initial time is the whole game's time of
 * each player.
 */
public class CheckRequest extends Request {

    private static final long serialVersionUID = 1L;

    public CheckRequest() {
        gameId = Const.GameId.checkers;
    }

    public StateMachine createStateMachine() {
        return new CheckStateMachine((CheckContract) getContract());
    }
}
