package base.game.trivia;

import java.io.Serializable;

/**
 * How a player does in a trivia game: his answers and score, and what the last closed question
 * gave him.
 */
public class TrPlayerStat implements Serializable {

    private static final long serialVersionUID = 1L;

    boolean notInGame;
    int rating;
    int rightAnswers;
    int wrongAnswers;
    int score;
    int lastPoints;
    int lastBonus;
    int lastAnswer = -1;
    int lastTime;

    public TrPlayerStat() {
    }

    /** True once the player has left the game (resigned or abandoned). */
    public boolean isNotInGame() {
        return notInGame;
    }

    /** His rating when he sat down. */
    public int getRating() {
        return rating;
    }

    public int getRightAnswers() {
        return rightAnswers;
    }

    public int getWrongAnswers() {
        return wrongAnswers;
    }

    public int getScore() {
        return score;
    }

    /** The points of his answer to the last closed question. */
    public int getLastPoints() {
        return lastPoints;
    }

    /** The bonus of his answer to the last closed question. */
    public int getLastBonus() {
        return lastBonus;
    }

    /** His answer (0..3) to the last closed question; -1 when he gave none. */
    public int getLastAnswer() {
        return lastAnswer;
    }

    /** The milliseconds he took to answer the last closed question. */
    public int getLastTime() {
        return lastTime;
    }
}
