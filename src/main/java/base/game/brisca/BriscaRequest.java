package base.game.brisca;

import base.Const;
import base.game.Request;
import base.game.StateMachine;

/** A brisca table: 2 to 4 players, 4 playing in pairs. */
public class BriscaRequest extends Request {

    private static final long serialVersionUID = 1L;

    public BriscaRequest() {
        gameId = Const.GameId.brisca;
        setMaxPlayers(4);
    }

    public StateMachine createStateMachine() {
        return new BriscaStateMachine((BriscaContract) getContract(), getPlayers().size());
    }
}
