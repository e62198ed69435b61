package base.game.poker;

import base.Const;
import base.game.Request;
import base.game.StateMachine;

/** A poker table: 3, 5 or 9 players. */
public class PokerRequest extends Request {

    private static final long serialVersionUID = 1L;

    public PokerRequest() {
        gameId = Const.GameId.poker;
        setMaxPlayers(9);
    }

    /** The prize bank: the stake of each seated player. */
    public int getBank() {
        return getClubis() * getPlayers().size();
    }

    public StateMachine createStateMachine() {
        return new PokerStateMachine((PokerContract) getContract(), getPlayers().size());
    }
}
