package base.game.tute;

import base.Const;
import base.game.Request;
import base.game.StateMachine;

/** A tute table: 2 to 4 players, 4 playing in pairs. */
public class TuteRequest extends Request {

    private static final long serialVersionUID = 1L;

    public TuteRequest() {
        gameId = Const.GameId.tute;
        setMaxPlayers(4);
    }

    public StateMachine createStateMachine() {
        return new TuteStateMachine((TuteContract) getContract(), getPlayers().size());
    }
}
