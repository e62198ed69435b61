package base.game.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class TrStateMachineTest {

    /** Players 11, 22, 33... at seats 0, 1, 2... */
    private static TrStateMachine start(int players, int count, int flags) {
        TrContract contract = new TrContract();
        contract.setQuestionCount(count);
        contract.setFlags(flags);
        List<TrPlayer> seated = new ArrayList<TrPlayer>();
        for (int i = 1; i <= players; i++)
            seated.add(new TrPlayer(11 * i, "p" + i));
        return new TrStateMachine(contract, seated);
    }

    /** A question of the given complexity whose right answer is 1. */
    private static Question q(int uid, int complexity) {
        return new Question(uid, 1, 1, complexity, "a", "q" + uid,
                new String[] { "r0", "r1", "r2", "r3" }, 1, null);
    }

    private static List<Question> questions(Question... qs) {
        List<Question> list = new ArrayList<Question>();
        for (Question q : qs)
            list.add(q);
        return list;
    }

    private static PlayerAnswer answer(TrStateMachine m, int player, int value, int time) {
        return new PlayerAnswer(m.getStateHash(), false, player,
                m.getCurrentQuestion().getUid(), value, time);
    }

    /** Plays the server's events as the generic controller does; returns the last one played. */
    private static Object serve(TrStateMachine m, Random random) {
        Object last = null;
        Object e;
        while ((e = m.getServerEvent(random)) != null) {
            assertTrue(m.applyTransition(e));
            last = e;
        }
        return last;
    }

    /** Opens a question and starts the answers. */
    private static void ask(TrStateMachine m, Question q) {
        assertTrue(m.applyTransition(q));
        assertTrue(m.applyTransition(TrStateMachine.ANNOUNCE_TAG));
        assertTrue(m.applyTransition(TrStateMachine.PROCESS_TAG));
    }

    @Test
    public void theServerRunsAGameThroughEachQuestionsStages() {
        TrStateMachine m = start(2, 2, 0);
        m.setQuestions(questions(q(1, 1), q(2, 1), q(3, 1)));
        Random random = new Random(3);
        Object first = m.getServerEvent(random);
        assertTrue(first instanceof Question);
        assertTrue(m.applyTransition(first));
        assertEquals(TrStateMachine.State.waitAnnounce, m.getState());
        assertEquals(TrStateMachine.ANNOUNCE_TAG, m.getServerEvent(random));
        assertTrue(m.applyTransition(TrStateMachine.ANNOUNCE_TAG));
        assertEquals(TrStateMachine.PROCESS_TAG, m.getServerEvent(random));
        assertTrue(m.applyTransition(TrStateMachine.PROCESS_TAG));
        assertEquals(TrStateMachine.State.answering, m.getState());
        assertEquals(15000, m.getTime());
        // the copy the clients get carries no questions
        assertNull(((TrStateMachine) m.clone()).getServerEvent(random));

        assertTrue(m.applyTransition(answer(m, 11, 1, 900)));
        assertNull("open until all have answered", m.getServerEvent(random));
        assertTrue(m.applyTransition(answer(m, 22, -1, 0)));
        List<Object> played = new ArrayList<Object>();
        Object e;
        while ((e = m.getServerEvent(random)) != null) {
            assertTrue(m.applyTransition(e));
            played.add(e);
        }
        // the close, then the second question up to its answers
        assertEquals(4, played.size());
        assertTrue(played.get(0) instanceof QuestionStat);
        assertTrue(played.get(1) instanceof Question);
        assertEquals(TrStateMachine.ANNOUNCE_TAG, played.get(2));
        assertEquals(TrStateMachine.PROCESS_TAG, played.get(3));
        assertEquals(1, m.getQuestionStatSize());
        assertEquals(TrStateMachine.State.answering, m.getState());
        assertFalse(first.equals(m.getCurrentQuestion()));
        assertEquals(first, m.getLastQuestion());

        assertTrue(m.applyTransition(answer(m, 11, 0, 500)));
        assertTrue(m.applyTransition(answer(m, 22, 1, 700)));
        assertTrue(serve(m, random) instanceof QuestionStat);
        assertTrue(m.isGameOver());
        assertEquals(m.getLastQuestion(), m.getCurrentQuestion());
        assertNull("the third question is never asked", m.getServerEvent(random));
        // 10 each: a tie of winners, seat order
        List<?> result = (List<?>) m.getResult();
        assertEquals("[0, 1]", java.util.Arrays.toString((int[]) result.get(0)));
        assertEquals("[1, 1]", java.util.Arrays.toString((int[]) result.get(1)));
    }

    @Test
    public void stagesAndAnswersOutOfPlaceAreRefused() {
        TrStateMachine m = start(2, 5, 0);
        assertFalse(m.applyTransition(TrStateMachine.PROCESS_TAG));
        assertFalse(m.applyTransition(TrStateMachine.ANNOUNCE_TAG));
        assertTrue(m.applyTransition(q(1, 1)));
        assertFalse("a second question while one is open", m.applyTransition(q(2, 1)));
        assertTrue(m.applyTransition(TrStateMachine.ANNOUNCE_TAG));
        assertFalse("answers before the signal", m.applyTransition(answer(m, 11, 1, 0)));
        assertTrue(m.applyTransition(TrStateMachine.PROCESS_TAG));

        assertFalse("unknown player", m.applyTransition(answer(m, 99, 1, 0)));
        assertFalse("no such answer", m.applyTransition(answer(m, 11, 4, 0)));
        assertFalse("another question", m.applyTransition(
                new PlayerAnswer(0, false, 11, 2, 1, 0)));
        assertFalse("a vote before any question closed", m.applyTransition(
                new PlayerAnswer(0, true, 11, 1, 3, 0)));
        assertTrue(m.applyTransition(answer(m, 11, 1, 0)));
        assertFalse("answers once", m.applyTransition(answer(m, 11, 2, 0)));
        assertFalse("a stat of another question", m.applyTransition(
                new QuestionStat(q(2, 1), 2, new ArrayList<PlayerAnswer>())));
        assertTrue(m.applyTransition("AW"));
        assertFalse(m.applyTransition("XX"));
    }

    @Test
    public void votesGoOnTheLastClosedQuestionOncePerPlayer() {
        TrStateMachine m = start(2, 5, 0);
        ask(m, q(1, 1));
        assertTrue(m.applyTransition(m.getClosingStat()));
        assertFalse(m.isPlayerVoted(11));
        assertFalse("another question", m.applyTransition(new PlayerAnswer(0, true, 11, 2, 3, 0)));
        assertFalse("no such vote", m.applyTransition(new PlayerAnswer(0, true, 11, 1, 4, 0)));
        assertTrue(m.applyTransition(new PlayerAnswer(0, true, 11, 1, 3, 0)));
        assertTrue(m.isPlayerVoted(11));
        assertFalse(m.applyTransition(new PlayerAnswer(0, true, 11, 1, 1, 0)));
        // still on question 1 while question 2 is answered
        ask(m, q(2, 1));
        assertTrue(m.applyTransition(new PlayerAnswer(0, true, 22, 1, 2, 0)));
    }

    @Test
    public void rightAnswersScoreByComplexityAndTheFastestGetsTheBonus() {
        TrStateMachine m = start(4, 5, TrContract.FLAG_EXTRA_BONUS);
        ask(m, q(1, 3));
        assertTrue(m.doAnswer(answer(m, 11, 1, 800)));
        assertTrue(m.doAnswer(answer(m, 22, 1, 300)));
        assertTrue(m.doAnswer(answer(m, 33, 2, 100)));
        assertTrue(m.doAnswer(answer(m, 44, -1, 0)));
        QuestionStat stat = (QuestionStat) m.getServerEvent(new Random());
        assertEquals(22, stat.getMostRapidID());
        assertEquals(2, stat.getRightAnswers());
        assertEquals("a time-out is no answer", 3, stat.getTotalAnswers());
        assertEquals(4, stat.getTotalPlayers());
        assertTrue(m.applyTransition(stat));

        assertEquals(30, m.getPlayer(11).getScore());
        assertEquals(45, m.getPlayer(22).getScore());
        assertEquals(15, m.getPlayer(22).getLastBonus());
        assertEquals(0, m.getPlayer(33).getScore());
        assertEquals(1, m.getPlayer(33).getWrongAnswers());
        assertEquals(-1, m.getPlayer(44).getLastAnswer());
        assertEquals(0, m.getPlayer(44).getWrongAnswers());
        assertTrue(m.getPlayerAnswer(22).isCorrect());
        assertFalse(m.getPlayerAnswer(33).isCorrect());
        assertNull(m.getPlayerAnswer(44));

        // the same stat brings a client's copy, which saw no answers, to the same scores
        TrStateMachine client = start(4, 5, TrContract.FLAG_EXTRA_BONUS);
        ask(client, q(1, 3));
        assertTrue(client.closeQuestion(stat));
        assertEquals(45, client.getPlayer(22).getScore());
        assertEquals(TrStateMachine.State.waitQuestion, client.getState());
    }

    @Test
    public void leaversStopCountingAndCannotWin() {
        TrStateMachine m = start(3, 5, 0);
        m.setQuestions(questions(q(1, 1), q(2, 1)));
        Random random = new Random(1);
        serve(m, random);
        assertTrue(m.doAnswer(answer(m, 11, 1, 100)));
        assertTrue(m.doAnswer(answer(m, 22, 0, 100)));
        assertTrue(m.removePlayer(11, false));
        assertFalse(m.removePlayer(11, true));
        assertTrue(m.getPlayer(11).isNotInGame());
        // 33 is the only one left to answer; 11's answer went with him
        assertNull(m.getServerEvent(random));
        assertTrue(m.doAnswer(answer(m, 33, 1, 100)));
        assertFalse(m.doAnswer(answer(m, 11, 1, 100)));
        QuestionStat stat = (QuestionStat) m.getServerEvent(random);
        assertEquals(2, stat.getTotalPlayers());
        assertTrue(m.applyTransition(stat));

        List<?> result = (List<?>) m.getResult();
        assertEquals("[2, 1]", java.util.Arrays.toString((int[]) result.get(0)));
        assertEquals(0, ((int[]) result.get(1))[1]);
        result = (List<?>) m.getResultOnAbort(2);
        assertEquals("nobody left scored", 0, ((int[]) result.get(0))[1]);

        assertTrue(m.removePlayer(22, false));
        assertFalse(m.isGameOver());
        assertTrue(m.removePlayer(33, true));
        assertTrue(m.isGameOver());
    }

    @Test
    public void theResultRanksTheOthersByScoreThenSeat() {
        TrStateMachine m = start(4, 2, 0);
        ask(m, q(1, 1));
        for (int[] a : new int[][] { { 11, 0 }, { 22, 1 }, { 33, 0 }, { 44, 1 } })
            assertTrue(m.doAnswer(answer(m, a[0], a[1], 100)));
        assertTrue(m.applyTransition(m.getClosingStat()));
        ask(m, q(2, 2));
        for (int[] a : new int[][] { { 11, 1 }, { 22, 0 }, { 33, 0 }, { 44, 0 } })
            assertTrue(m.doAnswer(answer(m, a[0], a[1], 100)));
        assertTrue(m.applyTransition(m.getClosingStat()));
        assertTrue(m.isGameOver());
        // 20, 10, 0, 10: the winner, then the two of 10 in seat order, then the last
        StringBuilder order = new StringBuilder();
        for (Object r : (List<?>) m.getResult())
            order.append(java.util.Arrays.toString((int[]) r));
        assertEquals("[0, 1][1, 0][3, 0][2, 0]", order.toString());
    }

    @Test
    public void newPlayersJoinUntilTheJoinLimitAndMustAnswer() {
        TrStateMachine m = start(1, 5, 0);
        ((TrContract) m.getContract()).setAcceptJoinCountLimit(1);
        m.setQuestions(questions(q(1, 1), q(2, 1), q(3, 1)));
        Random random = new Random(5);
        serve(m, random);
        assertTrue(m.isNewPlayerMayJoin());
        assertTrue(m.doAnswer(answer(m, 11, 1, 100)));
        m.addPlayer(new TrPlayer(77, "late"));
        assertNull("the new player must answer too", m.getServerEvent(random));
        assertTrue(m.doAnswer(answer(m, 77, 1, 100)));
        serve(m, random);
        assertEquals(10, m.getPlayer(77).getScore());
        assertFalse(m.isNewPlayerMayJoin());
        // seat 1 in the result
        assertEquals(2, ((List<?>) m.getResult()).size());
    }

    @Test
    public void aGameWithFewerQuestionsThanItsCountEndsWhenTheyRunOut() {
        TrStateMachine m = start(1, 10, 0);
        m.setQuestions(questions(q(1, 1)));
        Random random = new Random(2);
        serve(m, random);
        assertTrue(m.doAnswer(answer(m, 11, 0, 100)));
        serve(m, random);
        assertTrue(m.isGameOver());
        assertEquals("[0, 0]", java.util.Arrays.toString((int[]) ((List<?>) m.getResult()).get(0)));

        TrStateMachine none = start(1, 10, 0);
        none.setQuestions(new ArrayList<Question>());
        assertTrue(none.isGameOver());
    }

    @Test
    public void theContractPicksQuestionsByTopicComplexityAndKind() {
        TrContract c = new TrContract();
        c.setTopicID(1);
        c.setMaxComplexity(3);
        c.setQuestionFilterMask(0x1);
        assertTrue(c.accepts(q(1, 3)));
        assertFalse(c.accepts(q(1, 4)));
        assertFalse(c.accepts(new Question(2, 2, 1, 1, "a", "t", new String[4], 0, null)));
        assertFalse(c.accepts(new Question(3, 1, 1, 1, "a", "t", new String[4], 0, null,
                Question.ContentType.picture, "p.jpg")));
        c.setSubtopicID(2);
        assertFalse(c.accepts(q(1, 1)));
    }
}
