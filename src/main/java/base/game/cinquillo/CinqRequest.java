package base.game.cinquillo;

import base.Const;
import base.game.Request;
import base.game.StateMachine;

/** A cinquillo table: 2 to 6 players, each for himself. */
public class CinqRequest extends Request {

    private static final long serialVersionUID = 1L;

    public CinqRequest() {
        gameId = Const.GameId.cinquillo;
        setMaxPlayers(6);
    }

    public StateMachine createStateMachine() {
        return new CinqStateMachine((CinqContract) getContract(), getPlayers().size());
    }
}
