package base.game.parchis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import base.game.StateMachine;

/**
 * The rules and the state of a parchis game.
 * <p>
 * Colours (slots) 0..3 are yellow, blue, red and green; two players play colours 0 and 2 (request
 * player index i plays slot i &lt;&lt; 1), three players colours 0..2, four all of them. Squares:
 * 0 is the colour's home, 1..68 the track (pieces run upwards, 68 is followed by 1), -1..-7 the
 * colour's final corridor (-1 next to its entry square, -7 next to the goal) and -8 the goal.
 * <p>
 * Game events ({@link #applyTransition}) are numbers (Byte as the panels send them, or Integer):
 * while {@link #dice} is 0 a dice roll 1..6 (a negative value loses the turn), else the index
 * 0..3 of the piece of the colour on turn to move by {@link #dice}.
 * <p>
 * Rules: a 5 takes a piece out of home onto the colour's exit square, and must be used so while a
 * piece can go out; a 6 must open one of the player's own blocks if it can and gives another
 * roll; the third 6 in a row sends the piece moved last home (unless it is in the corridor).
 * Landing alone on a rival off the safe squares captures it (back home) and gives a move of 20;
 * going out onto an exit square held by two pieces captures the rival one arrived last. Reaching
 * the goal (exact count) gives a move of 10. A bonus move that no piece can make is lost. A square
 * of the track holds two pieces at most, and no piece passes a block (see {@link ParContract}).
 * A colour with its four pieces in the goal takes the next place; the game goes on until one
 * colour is left, which takes the last place.
 */
public class ParStateMachine extends StateMachine {

    private static final long serialVersionUID = 1L;

    /** The exit square of each colour (index = colour). */
    public static final int[] SALIDAS = {5, 22, 39, 56};
    /** The squares from which colour (index + 1) % 4 turns into its corridor. */
    public static final int[] ENTRADAS = {17, 34, 51, 68};
    /** The safe squares: exits, entries and the marked squares between. */
    public static final int[] SEGUROS = {5, 12, 17, 22, 29, 34, 39, 46, 51, 56, 63, 68};

    /** The goal square. */
    private static final int META = -8;

    /** The colour on turn. */
    public int turn;
    /** 0 while the colour on turn must roll; else the count it must move (1..6, 10 or 20). */
    public int dice;
    /** The number of players. */
    public int playerNum;
    /** Per colour: 0 while it plays, its place once all its pieces are in the goal, -1 if out. */
    public int[] winners = new int[4];
    /** Per colour: its last roll, 0 when none. */
    public int[] diceHist = new int[4];
    /** The square of each piece, [colour][piece]. */
    public int[][] fichas = new int[4][4];
    /** {colour, piece} sent home by the last transition; [0] is -1 when none. */
    public int[] fichaComida = {-1, -1};

    /** When each piece came to its square ([colour][piece]), to order the pieces of a square. */
    private int[][] arrivals = new int[4][4];
    private int clock;
    /** Sixes rolled in a row by the colour on turn. */
    private int sixes;
    /** The piece the colour on turn moved last, -1 none. */
    private int lastMoved = -1;
    /** The colour on turn rolls again once its move is over (it rolled a 6). */
    private boolean again;
    /** Places given so far. */
    private int places;

    public ParStateMachine(ParContract contract, int playerNum) {
        super(contract);
        this.playerNum = playerNum;
        boolean allAtHome = contract.hasOption(16);
        for (int c = 0; c < 4; c++) {
            if (plays(c) && !allAtHome)
                fichas[c][0] = SALIDAS[c];
        }
    }

    private ParContract options() {
        return (ParContract) contract;
    }

    public int getPlayerNum() {
        return playerNum;
    }

    /** The request player index of the colour on turn. */
    public int getPlayerIndex() {
        return playerNum == 2 ? turn >> 1 : turn;
    }

    /** The colour of a request player index. */
    public int getPlayerTurn(int playerIndex) {
        return playerNum == 2 ? playerIndex << 1 : playerIndex;
    }

    public int getTurn() {
        return isGameOver() ? -1 : getPlayerIndex();
    }

    /** True once every colour has its place (or is out). */
    public boolean isGameOver() {
        for (int c = 0; c < 4; c++) {
            if (plays(c) && winners[c] == 0)
                return false;
        }
        return true;
    }

    /** {request index of the first place, 1}; {-1, 0} when nobody has it. */
    public Object getResult() {
        for (int c = 0; c < 4; c++) {
            if (plays(c) && winners[c] == 1)
                return new Integer[] {Integer.valueOf(playerNum == 2 ? c >> 1 : c),
                        Integer.valueOf(1)};
        }
        return new Integer[] {Integer.valueOf(-1), Integer.valueOf(0)};
    }

    /** The result once the player at that seat is out: the first place if somebody has it. */
    public Object getResultOnAbort(int seat) {
        ParStateMachine copy = (ParStateMachine) clone();
        copy.removePlayer(copy.getPlayerTurn(seat), false);
        return copy.getResult();
    }

    public boolean applyTransition(Object event) {
        if (!(event instanceof Byte || event instanceof Integer) || isGameOver())
            return false;
        int value = ((Number) event).intValue();
        if (dice == 0)
            return roll(value);
        return move(value);
    }

    /**
     * Takes a colour out of the game (it resigned or left): its pieces go home and the turn
     * passes if it was its one. False when the colour is not playing any more.
     */
    public boolean removePlayer(int slot, boolean abandon) {
        if (slot < 0 || slot > 3 || !plays(slot) || winners[slot] != 0 || isGameOver())
            return false;
        fichaComida[0] = -1;
        winners[slot] = -1;
        for (int p = 0; p < 4; p++)
            place(slot, p, 0);
        if (!checkEnd() && slot == turn) {
            dice = 0;
            nextTurn();
        }
        return true;
    }

    /** The moves of the colour on turn with the current dice: piece -> destination square. */
    public Map<Integer, Integer> getPossibleMoves() {
        return possibleMoves(dice);
    }

    /** The colour on turn has rolled a 5 and must take a piece out of home. */
    public boolean mustExitHome() {
        return dice == 5 && exitMoves(allMoves(dice)) != null;
    }

    /** The colour on turn has rolled a 6 and must open one of its blocks. */
    public boolean mustBreakBridge() {
        return dice == 6 && bridgeMoves(allMoves(dice)) != null;
    }

    /**
     * The pieces on a square, in their order of arrival, as {colour, piece}. Home, corridor and
     * goal squares are those of the given colour.
     */
    public List<int[]> getFieldData(int slot, int square) {
        List<int[]> list = new ArrayList<int[]>();
        for (int c = 0; c < 4; c++) {
            if (!plays(c) || (square <= 0 && c != slot))
                continue;
            for (int p = 0; p < 4; p++) {
                if (fichas[c][p] == square)
                    list.add(new int[] {c, p});
            }
        }
        Collections.sort(list, new ArrivalOrder(arrivals));
        return list;
    }

    // ---------------------------------------------------------------------------------------

    private boolean roll(int value) {
        if (value == 0 || value > 6)
            return false;
        fichaComida[0] = -1;
        if (value < 0) {
            nextTurn();
            return true;
        }
        diceHist[turn] = value;
        if (value == 6 && ++sixes == 3) {
            if (lastMoved >= 0 && fichas[turn][lastMoved] > 0) {
                place(turn, lastMoved, 0);
                fichaComida[0] = turn;
                fichaComida[1] = lastMoved;
            }
            nextTurn();
            return true;
        }
        again = value == 6;
        dice = value;
        if (getPossibleMoves().isEmpty())
            endMove();
        return true;
    }

    private boolean move(int piece) {
        Integer dest = getPossibleMoves().get(Integer.valueOf(piece));
        if (dest == null)
            return false;
        int to = dest.intValue();
        fichaComida[0] = -1;
        int bonus = 0;
        int[] victim = victim(turn, to, fichas[turn][piece] == 0);
        if (victim != null) {
            place(victim[0], victim[1], 0);
            fichaComida[0] = victim[0];
            fichaComida[1] = victim[1];
            bonus = 20;
        }
        place(turn, piece, to);
        lastMoved = piece;
        if (to == META) {
            bonus = 10;
            if (inGoal(turn) == 4) {
                winners[turn] = ++places;
                if (!checkEnd())
                    nextTurn();
                return true;
            }
        }
        dice = bonus;
        if (bonus == 0 || getPossibleMoves().isEmpty())
            endMove();
        return true;
    }

    /** The move of the colour on turn is over: it rolls again after a 6, else the turn passes. */
    private void endMove() {
        dice = 0;
        if (!again)
            nextTurn();
    }

    private void nextTurn() {
        dice = 0;
        sixes = 0;
        lastMoved = -1;
        again = false;
        for (int i = 1; i <= 4; i++) {
            int c = (turn + i) % 4;
            if (plays(c) && winners[c] == 0) {
                turn = c;
                return;
            }
        }
    }

    /** Gives the last colour still playing its place once it is the only one; true then. */
    private boolean checkEnd() {
        int left = -1, count = 0;
        for (int c = 0; c < 4; c++) {
            if (plays(c) && winners[c] == 0) {
                left = c;
                count++;
            }
        }
        if (count > 1)
            return false;
        if (count == 1)
            winners[left] = ++places;
        dice = 0;
        return true;
    }

    private boolean plays(int c) {
        return playerNum == 2 ? (c & 1) == 0 : c < playerNum;
    }

    private void place(int c, int p, int square) {
        fichas[c][p] = square;
        arrivals[c][p] = ++clock;
    }

    private int inGoal(int c) {
        int n = 0;
        for (int p = 0; p < 4; p++) {
            if (fichas[c][p] == META)
                n++;
        }
        return n;
    }

    private Map<Integer, Integer> possibleMoves(int count) {
        Map<Integer, Integer> moves = allMoves(count);
        if (count == 5) {
            Map<Integer, Integer> exits = exitMoves(moves);
            if (exits != null)
                return exits;
        }
        if (count == 6) {
            Map<Integer, Integer> bridges = bridgeMoves(moves);
            if (bridges != null)
                return bridges;
        }
        return moves;
    }

    /** The moves taking a piece out of home, null when none. */
    private Map<Integer, Integer> exitMoves(Map<Integer, Integer> moves) {
        Map<Integer, Integer> exits = new LinkedHashMap<Integer, Integer>();
        for (Map.Entry<Integer, Integer> m : moves.entrySet()) {
            if (fichas[turn][m.getKey().intValue()] == 0)
                exits.put(m.getKey(), m.getValue());
        }
        return exits.isEmpty() ? null : exits;
    }

    /** The moves of pieces standing in one of the colour's own blocks, null when none. */
    private Map<Integer, Integer> bridgeMoves(Map<Integer, Integer> moves) {
        Map<Integer, Integer> bridges = new LinkedHashMap<Integer, Integer>();
        for (Map.Entry<Integer, Integer> m : moves.entrySet()) {
            int square = fichas[turn][m.getKey().intValue()];
            if (isBlock(square) && count(square, turn) == 2)
                bridges.put(m.getKey(), m.getValue());
        }
        return bridges.isEmpty() ? null : bridges;
    }

    /** Every legal destination of the pieces of the colour on turn, before the 5 and 6 rules. */
    private Map<Integer, Integer> allMoves(int count) {
        Map<Integer, Integer> moves = new LinkedHashMap<Integer, Integer>();
        if (count <= 0 || isGameOver())
            return moves;
        for (int p = 0; p < 4; p++) {
            int to = destination(turn, fichas[turn][p], count);
            if (to != Integer.MIN_VALUE)
                moves.put(Integer.valueOf(p), Integer.valueOf(to));
        }
        return moves;
    }

    /** Where a piece of colour c at a square ends after count squares; MIN_VALUE if it can't. */
    private int destination(int c, int from, int count) {
        if (from == META)
            return Integer.MIN_VALUE;
        if (from == 0) {
            int exit = SALIDAS[c];
            if (count != 5 || (count(exit, -1) == 2 && count(exit, c) == 2))
                return Integer.MIN_VALUE;
            return exit;
        }
        TransitionPathIterator path = new TransitionPathIterator(c, from, count);
        int square = from;
        for (int step = 1; step <= count; step++) {
            if (!path.hasNext())
                return Integer.MIN_VALUE;
            square = path.next();
            if (step < count && isBlock(square))
                return Integer.MIN_VALUE;
        }
        if (square > 0 && count(square, -1) >= 2)
            return Integer.MIN_VALUE;
        return square;
    }

    /** The rival piece a piece of colour c captures arriving at a square, null when none. */
    private int[] victim(int c, int square, boolean fromHome) {
        if (square <= 0)
            return null;
        int[] last = null;
        int lastTime = -1;
        for (int o = 0; o < 4; o++) {
            if (o == c || !plays(o))
                continue;
            for (int p = 0; p < 4; p++) {
                if (fichas[o][p] == square && arrivals[o][p] > lastTime) {
                    last = new int[] {o, p};
                    lastTime = arrivals[o][p];
                }
            }
        }
        if (last == null)
            return null;
        if (fromHome)
            return count(square, -1) == 2 ? last : null;
        return isSafe(square) ? null : last;
    }

    /** The pieces on a track square, of one colour (or of all when c is -1). */
    private int count(int square, int c) {
        int n = 0;
        for (int o = 0; o < 4; o++) {
            if (!plays(o) || (c >= 0 && o != c))
                continue;
            for (int p = 0; p < 4; p++) {
                if (fichas[o][p] == square)
                    n++;
            }
        }
        return n;
    }

    /** Two pieces on a track square block it; on a safe square only as the options say. */
    private boolean isBlock(int square) {
        if (square <= 0 || count(square, -1) < 2)
            return false;
        if (!isSafe(square))
            return true;
        for (int c = 0; c < 4; c++) {
            if (plays(c) && count(square, c) == 2)
                return options().hasOption(1);
        }
        return options().hasOption(2);
    }

    private static boolean isSafe(int square) {
        return Arrays.binarySearch(SEGUROS, square) >= 0;
    }

    /** Orders {colour, piece} pairs by their arrival on the square. */
    private static final class ArrivalOrder implements Comparator<int[]> {

        private final int[][] arrivals;

        ArrivalOrder(int[][] arrivals) {
            this.arrivals = arrivals;
        }

        public int compare(int[] a, int[] b) {
            int x = arrivals[a[0]][a[1]], y = arrivals[b[0]][b[1]];
            return x < y ? -1 : (x == y ? 0 : 1);
        }
    }

    /**
     * The squares a piece of a colour passes, one by one, from a square: out of home onto the
     * exit, along the track, into the corridor at the colour's entry, up to the goal.
     */
    public static final class TransitionPathIterator {

        private final int slot;
        private final int max;
        private int square;
        private int steps;

        /** @param max the most squares to give. */
        public TransitionPathIterator(int slot, int from, int max) {
            this.slot = slot;
            this.square = from;
            this.max = max;
        }

        public boolean hasNext() {
            return steps < max && square != META;
        }

        public int next() {
            if (square == 0)
                square = SALIDAS[slot];
            else if (square < 0)
                square--;
            else if (square == ENTRADAS[(slot + 3) % 4])
                square = -1;
            else
                square = square % 68 + 1;
            steps++;
            return square;
        }
    }
}
