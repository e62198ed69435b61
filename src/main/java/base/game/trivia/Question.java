package base.game.trivia;

import java.io.Serializable;

/**
 * One question: its text, four answers of which one is right, and where it belongs. The server
 * plays it as a game event; the clients show it.
 */
public class Question implements Serializable {

    private static final long serialVersionUID = 1L;

    /** What comes with the text: nothing, or a picture (fetched by its content uid). */
    public enum ContentType {
        text, picture
    }

    private final int uid;
    private final int topicID;
    private final int subtopicID;
    private final int complexity;
    private final String author;
    private final String text;
    private final String[] answerText;
    private final int correctAnswer;
    private final String answerDesc;
    private final ContentType contentType;
    private final String contentUid;

    /** A question of text only. */
    public Question(int uid, int topicID, int subtopicID, int complexity, String author,
            String text, String[] answerText, int correctAnswer, String answerDesc) {
        this(uid, topicID, subtopicID, complexity, author, text, answerText, correctAnswer,
                answerDesc, ContentType.text, null);
    }

    public Question(int uid, int topicID, int subtopicID, int complexity, String author,
            String text, String[] answerText, int correctAnswer, String answerDesc,
            ContentType contentType, String contentUid) {
        this.uid = uid;
        this.topicID = topicID;
        this.subtopicID = subtopicID;
        this.complexity = complexity;
        this.author = author;
        this.text = text;
        this.answerText = answerText;
        this.correctAnswer = correctAnswer;
        this.answerDesc = answerDesc;
        this.contentType = contentType;
        this.contentUid = contentUid;
    }

    /** The question's own number, unique among all questions. */
    public int getUid() {
        return uid;
    }

    public int getTopicID() {
        return topicID;
    }

    public int getSubtopicID() {
        return subtopicID;
    }

    /** 1 (easiest) to 5. */
    public int getComplexity() {
        return complexity;
    }

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    /** The four answers; a null or empty one is not offered. */
    public String[] getAnswerText() {
        return answerText;
    }

    /** The index (0..3) of the right answer. */
    public int getCorrectAnswer() {
        return correctAnswer;
    }

    /** What is shown with the right answer once the question is closed; may be null or empty. */
    public String getAnswerDesc() {
        return answerDesc;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /** The file name of the picture, for {@link ContentType#picture}. */
    public String getContentUid() {
        return contentUid;
    }

    /** Questions are the same when their uids are. */
    public boolean equals(Object o) {
        return o instanceof Question && ((Question) o).uid == uid;
    }

    public int hashCode() {
        return uid;
    }
}
