package base.dao;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The trivia ratings of a user, one per topic.
 */
public class UserTriviaData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Integer, Statistics> statistics = new HashMap<Integer, Statistics>();

    /** The statistics of one topic; a topic never played has a zero rating. */
    public Statistics getStatistics(int topicId) {
        Statistics s = statistics.get(topicId);
        if (s == null) {
            s = new Statistics();
            statistics.put(topicId, s);
        }
        return s;
    }

    public void setStatistics(int topicId, Statistics s) {
        statistics.put(topicId, s);
    }

    /**
     * The rating of one user in one trivia topic.
     */
    public static class Statistics implements Serializable {

        private static final long serialVersionUID = 1L;

        public int rating;

        public int getRating() {
            return rating;
        }
    }
}
