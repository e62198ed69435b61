package base.game.trivia;

import java.io.Serializable;

/**
 * A topic or subtopic of the questions. topicID 0 is the root, "all topics"; subtopicID 0 is a
 * topic itself, any other a subtopic of it.
 */
public class Topic implements Serializable {

    private static final long serialVersionUID = 1L;

    public int topicID;
    public int subtopicID;
    public String title;
    /** Shown in the topic tree of the setup dialog. */
    public boolean visible = true;
    /** The number of questions under it. */
    public int questionCount;

    public Topic() {
    }

    public Topic(int topicID, int subtopicID, String title, int questionCount) {
        this.topicID = topicID;
        this.subtopicID = subtopicID;
        this.title = title;
        this.questionCount = questionCount;
    }

    public int getTopicID() {
        return topicID;
    }

    public int getSubtopicID() {
        return subtopicID;
    }
}
