package base.game.trivia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import base.game.StateMachine;
import base.game.TablePlayer;

/**
 * The rules and state of a trivia game. The server asks the questions one by one; every player
 * answers each within the question time (counted by the clients), the right answer scores 10
 * points a degree of complexity, and with {@link TrContract#FLAG_EXTRA_BONUS} the fastest right
 * answer adds 5 points a degree. After the contract's number of questions the highest score
 * wins (all those who share it; nobody when it is 0).
 * <p>
 * Each question goes through the states waitAnnounce ({@link Question} played), waitSignal
 * ({@link #ANNOUNCE_TAG}), answering ({@link #PROCESS_TAG}: the players send their
 * {@link PlayerAnswer}s) and waitQuestion, or finished after the last one ({@link QuestionStat}
 * played). The machine holds no question bank: the server hands it the game's questions once,
 * with {@link #setQuestions}, and plays what {@link #getServerEvent} returns.
 * <p>
 * Players are known by their user ids; seat i is the i-th player the machine was given (those
 * of the request, then those added with {@link #addPlayer}, as the request adds them).
 */
public class TrStateMachine extends StateMachine {

    private static final long serialVersionUID = 1L;

    /** The event that shows the opened question (its answers still hidden). */
    public static final String ANNOUNCE_TAG = "anuncio";
    /** The event that opens the answers: the question time starts. */
    public static final String PROCESS_TAG = "proceso";

    /** Where a game stands. */
    public enum State {
        /** Before the first question. */
        init,
        /** A question is closed; the next is to come. */
        waitQuestion,
        /** A question is opened, not shown yet. */
        waitAnnounce,
        /** The question is shown, its answers not yet. */
        waitSignal,
        /** The players answer. */
        answering,
        /** The game is over. */
        finished
    }

    private State state = State.init;
    /** The question time left, counted down by the clients. */
    private int time;
    /** The number of questions the game asks. */
    private int questionTotal;
    private Question currentQuestion;
    private Question lastQuestion;
    private final List<QuestionStat> questionStats = new ArrayList<QuestionStat>();
    /** Player ids in seat order. */
    private final List<Integer> playerIds = new ArrayList<Integer>();
    private final Map<Integer, TrPlayerStat> players = new HashMap<Integer, TrPlayerStat>();
    /** The answers to the current question, or those of the last closed one, by player id. */
    private Map<Integer, PlayerAnswer> answers = new LinkedHashMap<Integer, PlayerAnswer>();
    /** Those who voted on the last closed question. */
    private final Set<Integer> voters = new HashSet<Integer>();
    /**
     * The questions still to be asked, on the server only: kept out of serialization, so the
     * copies sent to the clients carry none.
     */
    private transient List<Question> questions;

    public TrStateMachine(TrContract contract, List<? extends TablePlayer> seated) {
        super(contract);
        questionTotal = contract.getQuestionCount();
        for (TablePlayer p : seated)
            addPlayer(p.getId(), p.getRating());
    }

    private TrContract contract() {
        return (TrContract) contract;
    }

    /**
     * Hands the machine the questions the game may ask (for instance all those that
     * {@link TrContract#accepts}): the server calls it once, before the start. The game asks
     * getQuestionCount() of them, or all when there are fewer, each picked at random; with none,
     * the game is over at once.
     */
    public void setQuestions(List<Question> candidates) {
        questions = new ArrayList<Question>(candidates);
        questionTotal = Math.min(contract().getQuestionCount(), questions.size());
        if (questionTotal == 0)
            state = State.finished;
    }

    public State getState() {
        return state;
    }

    /** Forces a state (a client ends its copy with finished when the game stops). */
    public void setState(State state) {
        this.state = state;
    }

    /** The question time left in milliseconds (set to the full time when answering starts). */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /** A number that tells the states of the game apart: the question and its stage. */
    public int getStateHash() {
        return (questionStats.size() * 8 + state.ordinal()) * 31
                + (currentQuestion == null ? 0 : currentQuestion.getUid());
    }

    /** Nobody has the turn: all answer at once. */
    public int getTurn() {
        return -1;
    }

    /** The question being asked; after the last, the last one. */
    public Question getCurrentQuestion() {
        return currentQuestion;
    }

    /** The last closed question; null before the first closes. */
    public Question getLastQuestion() {
        return lastQuestion;
    }

    public int getQuestionStatSize() {
        return questionStats.size();
    }

    public QuestionStat getQuestionStat(int i) {
        return questionStats.get(i);
    }

    /** The stats of a player by his id; null when he is not in the game. */
    public TrPlayerStat getPlayer(int playerId) {
        return players.get(playerId);
    }

    /**
     * A player's answer to the current question while answering, else to the last closed one
     * (only answers given: a skip or time-out shows as none there); null when none.
     */
    public PlayerAnswer getPlayerAnswer(int playerId) {
        return answers.get(playerId);
    }

    public boolean isPlayerVoted(int playerId) {
        return voters.contains(playerId);
    }

    /** New players may join while fewer questions than the contract's join limit are closed. */
    public boolean isNewPlayerMayJoin() {
        return state != State.finished
                && questionStats.size() < contract().getAcceptJoinCountLimit();
    }

    /** Seats a player who joins the running game (after the seated ones); he starts at 0. */
    public void addPlayer(TrPlayer player) {
        addPlayer(player.getId(), player.getRating());
    }

    private void addPlayer(int id, int rating) {
        if (players.containsKey(id))
            return;
        TrPlayerStat stat = new TrPlayerStat();
        stat.rating = rating;
        playerIds.add(id);
        players.put(id, stat);
    }

    /**
     * Takes a player out of the game (resigned, or abandoned it): his stats stay, marked not in
     * game; he answers no more and cannot win. The game is over when nobody is left.
     *
     * @return false when he was not in the game.
     */
    public boolean removePlayer(int playerId, boolean abandoned) {
        TrPlayerStat stat = players.get(playerId);
        if (stat == null || stat.notInGame)
            return false;
        stat.notInGame = true;
        if (state == State.answering)
            answers.remove(playerId);
        if (playersInGame() == 0)
            state = State.finished;
        return true;
    }

    private int playersInGame() {
        int n = 0;
        for (TrPlayerStat s : players.values())
            if (!s.notInGame)
                n++;
        return n;
    }

    /** Opens a question (in init or waitQuestion): waitAnnounce. */
    public boolean openQuestion(Question q) {
        if (q == null || (state != State.init && state != State.waitQuestion))
            return false;
        currentQuestion = q;
        if (questions != null)
            questions.remove(q);
        state = State.waitAnnounce;
        return true;
    }

    /** Shows the opened question: waitSignal. */
    public boolean announceQuestion() {
        if (state != State.waitAnnounce)
            return false;
        state = State.waitSignal;
        return true;
    }

    /** Opens the answers: answering, with the whole question time. */
    public boolean processQuestion() {
        if (state != State.waitSignal)
            return false;
        answers = new LinkedHashMap<Integer, PlayerAnswer>();
        time = contract().getQuestionTime();
        state = State.answering;
        return true;
    }

    /**
     * Takes a player's answer to the current question: legal while answering, once per player
     * in the game, with an answer of -1..3 to the current question.
     */
    public boolean doAnswer(PlayerAnswer a) {
        TrPlayerStat stat = players.get(a.playerID);
        if (a.vote || state != State.answering || stat == null || stat.notInGame
                || answers.containsKey(a.playerID) || a.questionUid != currentQuestion.getUid()
                || a.answer < -1 || a.answer > 3)
            return false;
        a.correct = a.answer == currentQuestion.getCorrectAnswer();
        answers.put(a.playerID, a);
        return true;
    }

    /** Takes a player's vote (1..3) on the last closed question, once per player. */
    public boolean doVote(PlayerAnswer a) {
        if (!a.vote || lastQuestion == null || a.questionUid != lastQuestion.getUid()
                || !players.containsKey(a.playerID) || voters.contains(a.playerID)
                || a.answer < 1 || a.answer > 3)
            return false;
        voters.add(a.playerID);
        return true;
    }

    /**
     * The event that closes the current question now, with the answers taken so far; null when
     * no question is being answered. {@link #getServerEvent} returns it once every player in the
     * game has answered; a server that keeps its own clock may play it sooner.
     */
    public QuestionStat getClosingStat() {
        if (state != State.answering)
            return null;
        List<PlayerAnswer> given = new ArrayList<PlayerAnswer>();
        for (PlayerAnswer a : answers.values())
            if (a.answer >= 0)
                given.add(a);
        return new QuestionStat(currentQuestion, playersInGame(), given);
    }

    /**
     * Closes the current question with its stat: scores the answers; waitQuestion, or finished
     * after the game's last question.
     */
    public boolean closeQuestion(QuestionStat stat) {
        if (state != State.answering || stat.questionUid != currentQuestion.getUid())
            return false;
        questionStats.add(stat);
        lastQuestion = currentQuestion;
        voters.clear();
        answers = new LinkedHashMap<Integer, PlayerAnswer>();
        for (PlayerAnswer a : stat.getPlayerAnswers())
            answers.put(a.playerID, a);
        int complexity = Math.max(1, stat.getComplexity());
        boolean bonus = (contract().getFlags() & TrContract.FLAG_EXTRA_BONUS) != 0;
        for (Map.Entry<Integer, TrPlayerStat> e : players.entrySet()) {
            TrPlayerStat s = e.getValue();
            if (s.notInGame)
                continue;
            PlayerAnswer a = answers.get(e.getKey());
            s.lastPoints = 0;
            s.lastBonus = 0;
            s.lastAnswer = a == null ? -1 : a.answer;
            s.lastTime = a == null ? 0 : a.timeSpent;
            if (a == null)
                continue;
            if (a.correct) {
                s.rightAnswers++;
                s.lastPoints = 10 * complexity;
                if (bonus && stat.getMostRapidID() == a.playerID)
                    s.lastBonus = 5 * complexity;
                s.score += s.lastPoints + s.lastBonus;
            } else {
                s.wrongAnswers++;
            }
        }
        state = questionStats.size() >= questionTotal ? State.finished : State.waitQuestion;
        return true;
    }

    /**
     * Applies a {@link Question}, {@link #ANNOUNCE_TAG}, {@link #PROCESS_TAG} or
     * {@link QuestionStat} of the server, or a player's {@link PlayerAnswer} (an answer or a
     * vote). The focus notices "AW" and "NAW" are accepted and change nothing.
     */
    public boolean applyTransition(Object event) {
        if (event instanceof Question)
            return openQuestion((Question) event);
        if (ANNOUNCE_TAG.equals(event))
            return announceQuestion();
        if (PROCESS_TAG.equals(event))
            return processQuestion();
        if (event instanceof QuestionStat)
            return closeQuestion((QuestionStat) event);
        if (event instanceof PlayerAnswer) {
            PlayerAnswer a = (PlayerAnswer) event;
            return a.vote ? doVote(a) : doAnswer(a);
        }
        return "AW".equals(event) || "NAW".equals(event);
    }

    /**
     * The next step the server plays: a question picked at random among those handed in
     * (init, waitQuestion), {@link #ANNOUNCE_TAG} (waitAnnounce), {@link #PROCESS_TAG}
     * (waitSignal), the closing {@link QuestionStat} once every player in the game has answered
     * (answering); else null.
     */
    public Object getServerEvent(Random random) {
        switch (state) {
        case init:
        case waitQuestion:
            if (questions == null || questions.isEmpty())
                return null;
            return questions.get(random.nextInt(questions.size()));
        case waitAnnounce:
            return ANNOUNCE_TAG;
        case waitSignal:
            return PROCESS_TAG;
        case answering:
            return answers.size() >= playersInGame() ? getClosingStat() : null;
        default:
            return null;
        }
    }

    public boolean isGameOver() {
        return state == State.finished;
    }

    /**
     * The players from the best score down (seat order on a tie), each an int[] {seat, 1 for a
     * winner else 0}: the winners are the players in the game with the highest score, if above 0.
     */
    public Object getResult() {
        return result(-1);
    }

    /** As {@link #getResult()}, the player at the seat counted out of the game. */
    public Object getResultOnAbort(int seat) {
        return result(seat);
    }

    private List<int[]> result(int outSeat) {
        int best = 0;
        for (int i = 0; i < playerIds.size(); i++) {
            TrPlayerStat s = players.get(playerIds.get(i));
            if (i != outSeat && !s.notInGame)
                best = Math.max(best, s.score);
        }
        List<int[]> result = new ArrayList<int[]>();
        final List<Integer> scores = new ArrayList<Integer>();
        for (int i = 0; i < playerIds.size(); i++) {
            TrPlayerStat s = players.get(playerIds.get(i));
            boolean in = i != outSeat && !s.notInGame;
            result.add(new int[] { i, in && best > 0 && s.score == best ? 1 : 0 });
            scores.add(s.score);
        }
        Collections.sort(result, new Comparator<int[]>() {
            public int compare(int[] a, int[] b) {
                if (a[1] != b[1])
                    return b[1] - a[1];
                int d = scores.get(b[0]) - scores.get(a[0]);
                return d != 0 ? d : a[0] - b[0];
            }
        });
        return result;
    }
}
