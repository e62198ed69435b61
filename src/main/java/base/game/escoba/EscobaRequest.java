package base.game.escoba;

import base.Const;
import base.game.Request;
import base.game.StateMachine;

/** A escoba table: 2 to 4 players, 4 playing in pairs. */
public class EscobaRequest extends Request {

    private static final long serialVersionUID = 1L;

    public EscobaRequest() {
        gameId = Const.GameId.escoba;
        setMaxPlayers(4);
    }

    public StateMachine createStateMachine() {
        return new EscobaStateMachine((EscobaContract) getContract(), getPlayers().size());
    }
}
