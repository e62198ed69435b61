package base.game.trivia;

import base.Const;
import base.game.Request;
import base.game.StateMachine;

/**
 * A trivia table: from getMinPlayers() to getMaxPlayers() players; the initial time is the time
 * to answer each question. Players may also join while the game runs (see
 * {@link TrStateMachine#isNewPlayerMayJoin()}).
 */
public class TrRequest extends Request {

    private static final long serialVersionUID = 1L;

    private int minPlayers = 2;

    public TrRequest() {
        gameId = Const.GameId.trivia;
        setMaxPlayers(20);
    }

    public int getMinPlayers() {
        return minPlayers;
    }

    public void setMinPlayers(int minPlayers) {
        this.minPlayers = minPlayers;
    }

    /**
     * The machine of a new game with the seated players, holding no questions yet: the server
     * hands it the game's questions with {@link TrStateMachine#setQuestions} before the start.
     */
    public StateMachine createStateMachine() {
        TrContract contract = (TrContract) getContract();
        return new TrStateMachine(contract != null ? contract : new TrContract(), getPlayers());
    }
}
