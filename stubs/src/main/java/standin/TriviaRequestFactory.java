/*
 * Stand-in game server: the trivia requests. It serves the topic tree and the questions of the
 * question file it ships (questions.txt beside this class), starts a game once the request has
 * its least number of players, and leaves the contract's rest time between questions. A player
 * who resigns or leaves is taken out while the others play on; a watcher who answers joins.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import base.Const;
import base.game.Request;
import base.game.StateMachine;
import base.game.trivia.ITriviaRequestFactory;
import base.game.trivia.PlayerAnswer;
import base.game.trivia.Question;
import base.game.trivia.Topic;
import base.game.trivia.TrContract;
import base.game.trivia.TrPlayer;
import base.game.trivia.TrRequest;
import base.game.trivia.TrStateMachine;

final class TriviaRequestFactory extends RequestFactory implements ITriviaRequestFactory {

    private final List<Topic> topics = new ArrayList<Topic>();
    private final List<Question> questions = new ArrayList<Question>();

    TriviaRequestFactory(GameServer server) throws IOException {
        super(server, Const.GameId.trivia);
        BufferedReader in = new BufferedReader(new InputStreamReader(
                TriviaRequestFactory.class.getResourceAsStream("questions.txt"), "UTF-8"));
        try {
            for (String line; (line = in.readLine()) != null;) {
                if (line.trim().isEmpty() || line.startsWith("#"))
                    continue;
                String[] f = line.split("\\|", -1);
                if (f[0].equals("T")) {
                    topics.add(new Topic(Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3], 0));
                } else {
                    questions.add(new Question(Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                            Integer.parseInt(f[3]), Integer.parseInt(f[4]), f[5], f[6],
                            new String[] { f[7], f[8], f[9], f[10] }, Integer.parseInt(f[11]) - 1,
                            f[12]));
                }
            }
        } finally {
            in.close();
        }
        for (Topic t : topics)
            for (Question q : questions)
                if (t.topicID == 0 || (q.getTopicID() == t.topicID
                        && (t.subtopicID == 0 || q.getSubtopicID() == t.subtopicID)))
                    t.questionCount++;
    }

    public List<Topic> getTopicList() {
        return new ArrayList<Topic>(topics);
    }

    boolean isFull(Request r) {
        return r.getPlayers().size() >= ((TrRequest) r).getMinPlayers();
    }

    StateMachine newMachine(Request r) {
        TrStateMachine machine = (TrStateMachine) r.createStateMachine();
        List<Question> accepted = new ArrayList<Question>();
        for (Question q : questions)
            if (((TrContract) r.getContract()).accepts(q))
                accepted.add(q);
        machine.setQuestions(accepted);
        return machine;
    }

    /**
     * A player who resigns or abandons leaves the game, the others playing on: his event is
     * relayed (each client takes him out); a time-out ends the game for all.
     */
    List<Object> leave(StateMachine machine, Request r, int seat, Object event) {
        if (!"RES".equals(event) && !"AB".equals(event))
            return null;
        ((TrStateMachine) machine).removePlayer(r.getPlayer(seat).getId(), "AB".equals(event));
        return Collections.singletonList(event);
    }

    /**
     * A watcher's answer: a time-out of nobody (player 0) is dropped; another answer seats him,
     * while new players may join, and is played for his new seat.
     */
    int watcherSeat(GameController game, StateMachine m, Object event) {
        TrStateMachine machine = (TrStateMachine) m;
        if (!(event instanceof PlayerAnswer) || ((PlayerAnswer) event).getPlayerID() == 0
                || !machine.isNewPlayerMayJoin() || game.request.isMaxPlayersReached())
            return -2;
        int id = ((PlayerAnswer) event).getPlayerID();
        if (game.request.getPlayerIndex(id) >= 0)
            return game.request.getPlayerIndex(id);
        for (UserSession u : server.online)
            if (u.data.id == id) {
                TrPlayer p = (TrPlayer) player(u, game.request);
                machine.addPlayer(p);
                return game.seatJoiner(p);
            }
        return -2;
    }

    long delayBefore(StateMachine machine, Object event) {
        return event instanceof Question && ((TrStateMachine) machine).getLastQuestion() != null
                ? ((TrContract) ((TrStateMachine) machine).getContract()).getRestTime() : 0;
    }
}
