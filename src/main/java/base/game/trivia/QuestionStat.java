package base.game.trivia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The close of a question: the answers the players gave (skips and time-outs left out) and what
 * came of them. The server plays it as a game event once the question is over; it is built by
 * {@link TrStateMachine#getClosingStat()}.
 */
public class QuestionStat implements Serializable {

    private static final long serialVersionUID = 1L;

    final int questionUid;
    private final int topicID;
    private final int subtopicID;
    private final int complexity;
    private final int totalPlayers;
    private final int mostRapidID;
    private final List<PlayerAnswer> playerAnswers;

    QuestionStat(Question q, int totalPlayers, List<PlayerAnswer> playerAnswers) {
        this.questionUid = q.getUid();
        this.topicID = q.getTopicID();
        this.subtopicID = q.getSubtopicID();
        this.complexity = q.getComplexity();
        this.totalPlayers = totalPlayers;
        this.playerAnswers = new ArrayList<PlayerAnswer>(playerAnswers);
        PlayerAnswer fastest = null;
        for (PlayerAnswer a : playerAnswers)
            if (a.correct && (fastest == null || a.timeSpent < fastest.timeSpent))
                fastest = a;
        this.mostRapidID = fastest == null ? 0 : fastest.playerID;
    }

    public int getTopicID() {
        return topicID;
    }

    public int getSubtopicID() {
        return subtopicID;
    }

    public int getComplexity() {
        return complexity;
    }

    public int getRightAnswers() {
        int n = 0;
        for (PlayerAnswer a : playerAnswers)
            if (a.correct)
                n++;
        return n;
    }

    /** The answers given (skips and time-outs are not answers). */
    public int getTotalAnswers() {
        return playerAnswers.size();
    }

    /** The players in the game when the question closed. */
    public int getTotalPlayers() {
        return totalPlayers;
    }

    /** The id of the player with the fastest right answer (the first to send it on a tie); 0 when none. */
    public int getMostRapidID() {
        return mostRapidID;
    }

    /** The answers given, in the order they were taken (a list of {@link PlayerAnswer}). */
    public List<PlayerAnswer> getPlayerAnswers() {
        return playerAnswers;
    }
}
