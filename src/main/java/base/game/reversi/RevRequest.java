package base.game.reversi;

import base.Const;
import base.game.Request;
import base.game.StateMachine;

/**
 * A request for a game of reversi: two players, the initial time is the whole game's time of
 * each player.
 */
public class RevRequest extends Request {

    private static final long serialVersionUID = 1L;

    public RevRequest() {
        gameId = Const.GameId.reversi;
    }

    public StateMachine createStateMachine() {
        return new RevStateMachine((RevContract) getContract());
    }
}
