package base.game.trivia;

import java.io.Serializable;

/**
 * A player's answer to a question, or his vote on a closed question; the game event a client
 * sends. Answers are 0..3, or -1 for none (skipped, or the time ran out); votes 3 (high), 2
 * (middle) or 1 (low). Equal when all that the sender gave is equal.
 */
public class PlayerAnswer implements Serializable {

    private static final long serialVersionUID = 1L;

    final int stateHash;
    final boolean vote;
    int playerID;
    final int questionUid;
    final int answer;
    /** The time the player took to answer, in milliseconds. */
    final int timeSpent;
    /** Set by the state machine that takes the answer. */
    boolean correct;

    /**
     * @param stateHash   {@link TrStateMachine#getStateHash()} of the sender's machine.
     * @param isVote      a vote on the last closed question, not an answer.
     * @param questionUid the question answered, or voted on.
     * @param value       the answer (0..3, -1 none) or the vote (1..3).
     * @param timeSpent   milliseconds taken to answer (0 for a vote).
     */
    public PlayerAnswer(int stateHash, boolean isVote, int playerId, int questionUid, int value,
            int timeSpent) {
        this.stateHash = stateHash;
        this.vote = isVote;
        this.playerID = playerId;
        this.questionUid = questionUid;
        this.answer = value;
        this.timeSpent = timeSpent;
    }

    public int getAnswer() {
        return answer;
    }

    /** True for the right answer to the question. */
    public boolean isCorrect() {
        return correct;
    }

    public int getPlayerID() {
        return playerID;
    }

    public void setPlayerID(int playerID) {
        this.playerID = playerID;
    }

    public boolean equals(Object o) {
        if (!(o instanceof PlayerAnswer))
            return false;
        PlayerAnswer a = (PlayerAnswer) o;
        return a.stateHash == stateHash && a.vote == vote && a.playerID == playerID
                && a.questionUid == questionUid && a.answer == answer
                && a.timeSpent == timeSpent;
    }

    public int hashCode() {
        return ((playerID * 31 + questionUid) * 31 + answer) * 2 + (vote ? 1 : 0);
    }
}
