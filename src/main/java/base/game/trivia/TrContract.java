package base.game.trivia;

import base.game.Contract;

/**
 * The terms of a trivia game: where its questions come from (topic, subtopic, the highest
 * complexity, text or picture questions), how many there are and the time to answer each. Times
 * are in milliseconds.
 */
public class TrContract extends Contract {

    private static final long serialVersionUID = 1L;

    /** The flag that gives the fastest right answer of each question a bonus. */
    public static final int FLAG_EXTRA_BONUS = 1;

    private int topicID;
    private int subtopicID;
    private int questionCount = 10;
    private int acceptJoinCountLimit = 2;
    private int questionFilterMask = 0x3;
    private int flags;
    private int questionTime = 15000;
    private int restTime = 3750;
    private int maxComplexity = 5;

    /** The topic of the questions; 0 for all. */
    public int getTopicID() {
        return topicID;
    }

    public void setTopicID(int topicID) {
        this.topicID = topicID;
    }

    /** The subtopic of the questions; 0 for all those of the topic. */
    public int getSubtopicID() {
        return subtopicID;
    }

    public void setSubtopicID(int subtopicID) {
        this.subtopicID = subtopicID;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    /** New players may join until this many questions have been closed. */
    public int getAcceptJoinCountLimit() {
        return acceptJoinCountLimit;
    }

    public void setAcceptJoinCountLimit(int acceptJoinCountLimit) {
        this.acceptJoinCountLimit = acceptJoinCountLimit;
    }

    /**
     * The kinds of question admitted: bit i admits {@link Question.ContentType} ordinal i (0x1
     * text only, 0x3 text and picture).
     */
    public int getQuestionFilterMask() {
        return questionFilterMask;
    }

    public void setQuestionFilterMask(int questionFilterMask) {
        this.questionFilterMask = questionFilterMask;
    }

    /** Option bits: {@link #FLAG_EXTRA_BONUS}. */
    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** The time to answer each question. */
    public int getQuestionTime() {
        return questionTime;
    }

    public void setQuestionTime(int questionTime) {
        this.questionTime = questionTime;
    }

    /** The pause a server may make between a question's close and the next question. */
    public int getRestTime() {
        return restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    /** The highest complexity (1..5) of the questions. */
    public int getMaxComplexity() {
        return maxComplexity;
    }

    public void setMaxComplexity(int maxComplexity) {
        this.maxComplexity = maxComplexity;
    }

    /**
     * True when a question may be asked under this contract: of its topic (any, with topic 0)
     * and subtopic (any, with subtopic 0), of a complexity up to the highest, of an admitted
     * kind. The server picks the game's questions with it.
     */
    public boolean accepts(Question q) {
        return (topicID == 0 || q.getTopicID() == topicID)
                && (subtopicID == 0 || q.getSubtopicID() == subtopicID)
                && q.getComplexity() <= maxComplexity
                && (questionFilterMask & (1 << q.getContentType().ordinal())) != 0;
    }
}
