package base.game.backgammon;

import java.util.ArrayList;
import java.util.List;

import base.game.StateMachine;

/**
 * The rules and the state of a backgammon match between seat 0 (colour 0) and seat 1 (colour 1),
 * played in rounds until a player reaches the contract's score limit. The board and the moves
 * are {@link BackEngine}'s.
 * <p>
 * Phases and the events ({@link #applyTransition}) each accepts, all for the player on turn:
 * <ul>
 * <li>0, opening roll: {@code int[]{d, 0}}, one die; seat 0 rolls, then seat 1; equal dice roll
 * again, else the higher die takes the turn to phase 1;</li>
 * <li>1, roll: {@code int[]{d1, d2}} goes to phase 2 (the turn passes at once when no move can
 * be made); or {@link #DOUBLE} when {@link #isAllowToDoubleBetNow} (phase 3);</li>
 * <li>2, move: a {@link BackEngine.Move} or a {@link BackEngine.Path} out of
 * {@link #getValidMoves()} / {@link #generateTransitionPathsFor}; the turn passes when no more
 * steps can be played;</li>
 * <li>3, double offered, the turn is the other player's: {@link #ACCEPT} (the cube doubles, is his,
 * and the doubler goes on to roll) or {@link #DECLINE} (he loses the round at the cube's value);</li>
 * <li>4, round over, turn -1: {@code Integer(seat)} once from each seat when it is ready; then a
 * new round starts at phase 0 with the cube back at 1.</li>
 * </ul>
 * A round borne off wins the cube's value, twice that (gammon) if the loser has borne off none,
 * three times (backgammon) if he also has a checker on the bar or in the winner's home. Dice come
 * from the clients; the server plays no event of its own.
 */
public class BackStateMachine extends StateMachine {

    private static final long serialVersionUID = 1L;

    /** Offers the double. */
    static final String DOUBLE = "DB";
    /** Takes the double. */
    static final String ACCEPT = "DA";
    /** Refuses the double. */
    static final String DECLINE = "DD";

    private static final int OPENING = 0;
    private static final int ROLL = 1;
    private static final int MOVE = 2;
    private static final int DOUBLED = 3;
    private static final int ROUND_OVER = 4;

    /** The highest value of the cube. */
    private static final int MAX_BET = 128;

    /** The board, see {@link BackEngine}. */
    public byte[] position = BackEngine.startPosition();
    /** 0 opening roll, 1 roll, 2 move, 3 double offered, 4 round over. */
    public int phase = OPENING;
    /** As {@link #getTurn()}. */
    public int turn;
    /** The value of the doubling cube: 1, 2, 4... 128. */
    public int bet = 1;
    /** In phase 4, the seats that are ready for the next round. */
    public boolean[] readyFlags = new boolean[2];
    /** The last dice of each seat, [seat][die]; the opening die is [seat][0], [seat][1] is 0. */
    public int[][] dices = new int[2][2];
    /** In phase 2, the steps the player on turn still has (4 with doubles); 0 = used. */
    public int[] steps = new int[2];

    /** The seat that owns the cube; -1 while it is in the middle. */
    private int cubeOwner = -1;
    private int[] score = new int[2];
    private int[] lastRoundResult = new int[2];
    private int gameWinner = -1;

    public BackStateMachine(BackContract contract) {
        super(contract);
    }

    /** The player to act, the one who must answer in phase 3; -1 between rounds and at the end. */
    public int getTurn() {
        return turn;
    }

    public byte[] getPosition() {
        return position;
    }

    /** The match score of each seat. */
    public int[] getScore() {
        return score;
    }

    /** The points each seat won in the last round (0 for the loser). */
    public int[] getLastRoundResult() {
        return lastRoundResult;
    }

    /** The seat that has won the match, -1 while it goes on. */
    public int getGameWinner() {
        return gameWinner;
    }

    /** The player may offer the double now: his roll is due and the cube is in the middle or his. */
    public boolean isAllowToDoubleBetNow(int player) {
        return gameWinner == -1 && phase == ROLL && turn == player
                && (cubeOwner == -1 || cubeOwner == player) && bet < MAX_BET;
    }

    /** The single moves the player on turn may make now (a new list; empty out of phase 2). */
    public List<BackEngine.Move> getValidMoves() {
        if (phase != MOVE)
            return new ArrayList<BackEngine.Move>();
        return BackEngine.validMoves(position, turn, steps);
    }

    /** The routes of two or more moves in a row that the checker on the field may make now. */
    public List<BackEngine.Path> generateTransitionPathsFor(int field) {
        List<BackEngine.Path> paths = new ArrayList<BackEngine.Path>();
        if (phase == MOVE)
            addPaths(position, steps, field, new ArrayList<BackEngine.Move>(), paths);
        return paths;
    }

    private void addPaths(byte[] pos, int[] st, int from, List<BackEngine.Move> route,
            List<BackEngine.Path> paths) {
        for (BackEngine.Move m : BackEngine.validMoves(pos, turn, st)) {
            if (m.from != from)
                continue;
            List<BackEngine.Move> next = new ArrayList<BackEngine.Move>(route);
            next.add(m);
            if (next.size() >= 2)
                paths.add(new BackEngine.Path(next));
            byte[] after = pos.clone();
            BackEngine.apply(after, turn, m);
            if (m.to != BackEngine.FINISH_FIELDS[turn])
                addPaths(after, BackEngine.use(st, m.step), m.to, next, paths);
        }
    }

    public boolean applyTransition(Object event) {
        if (gameWinner != -1)
            return false;
        if (event instanceof int[])
            return roll((int[]) event);
        if (event instanceof BackEngine.Move)
            return phase == MOVE && move((BackEngine.Move) event);
        if (event instanceof BackEngine.Path)
            return phase == MOVE && path((BackEngine.Path) event);
        if (event instanceof Integer)
            return ready(((Integer) event).intValue());
        if (DOUBLE.equals(event)) {
            if (!isAllowToDoubleBetNow(turn))
                return false;
            phase = DOUBLED;
            turn = 1 - turn;
            return true;
        }
        if (ACCEPT.equals(event)) {
            if (phase != DOUBLED)
                return false;
            bet *= 2;
            cubeOwner = turn;
            turn = 1 - turn;
            phase = ROLL;
            return true;
        }
        if (DECLINE.equals(event)) {
            if (phase != DOUBLED)
                return false;
            endRound(1 - turn, bet);
            return true;
        }
        return false;
    }

    private static boolean isDie(int d) {
        return d >= 1 && d <= 6;
    }

    private boolean roll(int[] dice) {
        if (dice.length != 2)
            return false;
        if (phase == OPENING) {
            if (!isDie(dice[0]) || dice[1] != 0)
                return false;
            dices[turn] = new int[] {dice[0], 0};
            if (turn == 0) {
                turn = 1;
            } else if (dices[0][0] == dices[1][0]) {
                turn = 0;
            } else {
                turn = dices[0][0] > dices[1][0] ? 0 : 1;
                phase = ROLL;
            }
            return true;
        }
        if (phase != ROLL || !isDie(dice[0]) || !isDie(dice[1]))
            return false;
        dices[turn] = new int[] {dice[0], dice[1]};
        if (dice[0] == dice[1])
            steps = new int[] {dice[0], dice[0], dice[0], dice[0]};
        else
            steps = new int[] {dice[0], dice[1]};
        phase = MOVE;
        if (getValidMoves().isEmpty())
            endTurn();
        return true;
    }

    private boolean move(BackEngine.Move m) {
        if (!getValidMoves().contains(m))
            return false;
        play(m);
        return true;
    }

    private boolean path(BackEngine.Path p) {
        if (p.moves == null || p.moves.isEmpty())
            return false;
        byte[] pos = position.clone();
        int[] st = steps.clone();
        for (int i = 0; i < p.moves.size(); i++) {
            BackEngine.Move m = p.moves.get(i);
            if (i > 0 && (m.from != p.moves.get(i - 1).to || BackEngine.hasWon(pos, turn)))
                return false;
            if (!BackEngine.validMoves(pos, turn, st).contains(m))
                return false;
            BackEngine.apply(pos, turn, m);
            st = BackEngine.use(st, m.step);
        }
        for (BackEngine.Move m : p.moves)
            play(m);
        return true;
    }

    /** Plays a valid move, then ends the round or the turn when it is over. */
    private void play(BackEngine.Move m) {
        BackEngine.apply(position, turn, m);
        steps = BackEngine.use(steps, m.step);
        if (BackEngine.hasWon(position, turn))
            endRound(turn, bet * multiplier(turn));
        else if (getValidMoves().isEmpty())
            endTurn();
    }

    /** 1 for a plain win, 2 for a gammon, 3 for a backgammon. */
    private int multiplier(int winner) {
        int loser = 1 - winner;
        if (position[BackEngine.FINISH_FIELDS[loser]] != 0)
            return 1;
        if (position[BackEngine.BAR_FIELDS[loser]] != 0)
            return 3;
        int first = winner == 0 ? 18 : 0;
        for (int f = first; f < first + 6; f++) {
            if (position[f] != 0 && BackEngine.getColor(position[f]) == loser)
                return 3;
        }
        return 2;
    }

    private void endTurn() {
        phase = ROLL;
        turn = 1 - turn;
        steps = new int[2];
    }

    private void endRound(int winner, int points) {
        score[winner] += points;
        lastRoundResult = new int[2];
        lastRoundResult[winner] = points;
        phase = ROUND_OVER;
        turn = -1;
        steps = new int[2];
        readyFlags = new boolean[2];
        if (score[winner] >= ((BackContract) contract).getScoreLimit())
            gameWinner = winner;
    }

    private boolean ready(int seat) {
        if (phase != ROUND_OVER || (seat != 0 && seat != 1) || readyFlags[seat])
            return false;
        readyFlags[seat] = true;
        if (readyFlags[0] && readyFlags[1]) {
            position = BackEngine.startPosition();
            phase = OPENING;
            turn = 0;
            bet = 1;
            cubeOwner = -1;
            dices = new int[2][2];
            steps = new int[2];
            readyFlags = new boolean[2];
        }
        return true;
    }

    public boolean isGameOver() {
        return gameWinner != -1;
    }

    /** The winner's seat. */
    public Object getResult() {
        return Integer.valueOf(gameWinner);
    }

    /** The other seat wins. */
    public Object getResultOnAbort(int seat) {
        return Integer.valueOf(1 - seat);
    }
}
