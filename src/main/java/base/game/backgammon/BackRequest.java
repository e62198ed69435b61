package base.game.backgammon;

import base.Const;
import base.game.Request;
import base.game.StateMachine;

/** A backgammon table: two players; the initial time is the time for each move. */
public class BackRequest extends Request {

    private static final long serialVersionUID = 1L;

    public BackRequest() {
        gameId = Const.GameId.backgammon;
        setMaxPlayers(2);
    }

    public StateMachine createStateMachine() {
        return new BackStateMachine((BackContract) getContract());
    }
}
