package base.game.chinchon;

import base.Const;
import base.game.Request;
import base.game.StateMachine;

/** A chinchon table: 2 to 8 players, each for himself. */
public class ChiRequest extends Request {

    private static final long serialVersionUID = 1L;

    public ChiRequest() {
        gameId = Const.GameId.chinchon;
        setMaxPlayers(8);
    }

    public StateMachine createStateMachine() {
        return new ChiStateMachine((ChiContract) getContract(), getPlayers().size());
    }
}
