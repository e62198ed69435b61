package base.game.trivia;

import java.util.List;

import base.game.IRequestFactory;

/**
 * The open requests of trivia, and the topics a request can pick its questions from.
 */
public interface ITriviaRequestFactory extends IRequestFactory {

    /**
     * All the topics: the root "all topics" (topicID 0, subtopicID 0), each topic (subtopicID 0)
     * and its subtopics, each with the number of its questions.
     */
    List<Topic> getTopicList();
}
