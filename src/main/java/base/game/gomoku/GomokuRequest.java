package base.game.gomoku;

import base.Const;
import base.game.Request;
import base.game.StateMachine;

/**
 * A request for a game of gomoku: two players, the initial time is the whole game's time of
 * each player.
 */
public class GomokuRequest extends Request {

    private static final long serialVersionUID = 1L;

    public GomokuRequest() {
        gameId = Const.GameId.gomoku;
    }

    public StateMachine createStateMachine() {
        return new GomokuStateMachine((GomokuContract) getContract());
    }
}
