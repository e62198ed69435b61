package base.game.backgammon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The backgammon board and the rules of moving on it.
 * <p>
 * A position is a byte per field: fields 0..23 are the points, {@link #BAR_FIELDS} the bar of
 * each colour and {@link #FINISH_FIELDS} the checkers each colour has borne off. The sign of a
 * value is the colour (positive 0, negative 1), its magnitude the number of checkers. Colour 0
 * (seat 0) runs from point 0 up to 23, enters from the bar on 0..5 and bears off from its home
 * 18..23; colour 1 runs from 23 down to 0, enters on 23..18 and bears off from its home 0..5.
 * <p>
 * A checker may land on an empty point, on its own checkers or on a single rival checker, which
 * it hits onto the rival's bar. Checkers on the bar must enter before any other moves. Bearing
 * off needs all fifteen checkers home: a die takes off the checker on its exact point, or a
 * checker on a lower point when no checker stands farther from home. Both dice (four moves with
 * doubles) must be played when possible, else as many as possible, and when only one die of two
 * can be played, the larger one if it can.
 */
public class BackEngine {

    /** The bar of each colour (index = colour). */
    public static final int[] BAR_FIELDS = {24, 25};
    /** The checkers each colour has borne off (index = colour). */
    public static final int[] FINISH_FIELDS = {26, 27};

    /** The number of fields in a position. */
    static final int FIELDS = 28;
    /** The checkers of each colour. */
    static final int CHECKERS = 15;

    private BackEngine() {
    }

    /** The colour, 0 or 1, of the checkers of a field (0 for an empty one). */
    public static int getColor(byte value) {
        return value < 0 ? 1 : 0;
    }

    /** The number of checkers on a field. */
    public static int getCount(byte value) {
        return Math.abs(value);
    }

    public static boolean isEmpty(byte value) {
        return value == 0;
    }

    /** The position at the start of a round: 2, 5, 3 and 5 checkers on each side's 24, 13, 8 and 6 points. */
    static byte[] startPosition() {
        byte[] p = new byte[FIELDS];
        p[0] = 2;
        p[11] = 5;
        p[16] = 3;
        p[18] = 5;
        p[23] = -2;
        p[12] = -5;
        p[7] = -3;
        p[5] = -5;
        return p;
    }

    /** The field of a colour's i-th point along its way (0 = farthest from home, 23 = last). */
    private static int field(int color, int i) {
        return color == 0 ? i : 23 - i;
    }

    private static boolean own(byte value, int color) {
        return value != 0 && getColor(value) == color;
    }

    /** A colour may land on the field: it is not held by two or more rival checkers. */
    private static boolean open(byte value, int color) {
        return value == 0 || getColor(value) == color || getCount(value) == 1;
    }

    /** All the colour's checkers are in its home (18..23 of its way) or borne off. */
    static boolean allHome(byte[] pos, int color) {
        if (pos[BAR_FIELDS[color]] != 0)
            return false;
        for (int i = 0; i < 18; i++) {
            if (own(pos[field(color, i)], color))
                return false;
        }
        return true;
    }

    /** The colour has borne off all its checkers. */
    static boolean hasWon(byte[] pos, int color) {
        return getCount(pos[FINISH_FIELDS[color]]) == CHECKERS;
    }

    /** The single moves a colour could make with one die, at most one per starting field. */
    static List<Move> moves(byte[] pos, int color, int die) {
        List<Move> moves = new ArrayList<Move>();
        int bar = BAR_FIELDS[color];
        if (pos[bar] != 0) {
            int to = field(color, die - 1);
            if (open(pos[to], color))
                moves.add(new Move(bar, to, die));
            return moves;
        }
        boolean home = allHome(pos, color);
        boolean behind = false;
        for (int i = 0; i < 24; i++) {
            int from = field(color, i);
            if (!own(pos[from], color))
                continue;
            int ni = i + die;
            if (ni < 24) {
                int to = field(color, ni);
                if (open(pos[to], color))
                    moves.add(new Move(from, to, die));
            } else if (home && (ni == 24 || !behind)) {
                moves.add(new Move(from, FINISH_FIELDS[color], die));
            }
            behind = true;
        }
        return moves;
    }

    /** Plays a single move of a colour on the position; a single rival checker on the target goes to its bar. */
    static void apply(byte[] pos, int color, Move m) {
        int sign = color == 0 ? 1 : -1;
        pos[m.from] -= sign;
        byte target = pos[m.to];
        if (target != 0 && getColor(target) != color) {
            pos[m.to] = 0;
            pos[BAR_FIELDS[1 - color]] -= sign;
        }
        pos[m.to] += sign;
    }

    /** The steps left after one of the given value is used. */
    static int[] use(int[] steps, int value) {
        int[] rest = steps.clone();
        for (int i = 0; i < rest.length; i++) {
            if (rest[i] == value) {
                rest[i] = 0;
                break;
            }
        }
        return rest;
    }

    private static int open(int[] steps) {
        int n = 0;
        for (int s : steps) {
            if (s != 0)
                n++;
        }
        return n;
    }

    /** The distinct unused step values, in ascending order. */
    private static List<Integer> values(int[] steps) {
        List<Integer> values = new ArrayList<Integer>();
        for (int v = 1; v <= 6; v++) {
            for (int s : steps) {
                if (s == v) {
                    values.add(v);
                    break;
                }
            }
        }
        return values;
    }

    /**
     * How many of the steps the colour can play from the position, at most. A move that bears
     * off the last checker counts as playing them all.
     */
    private static int playable(byte[] pos, int color, int[] steps) {
        int all = open(steps);
        int best = 0;
        for (int v : values(steps)) {
            for (Move m : moves(pos, color, v)) {
                int n = after(pos, color, steps, m);
                if (n > best) {
                    best = n;
                    if (best == all)
                        return best;
                }
            }
        }
        return best;
    }

    /** The steps played, at most, by a turn that starts with the move. */
    private static int after(byte[] pos, int color, int[] steps, Move m) {
        byte[] next = pos.clone();
        apply(next, color, m);
        if (hasWon(next, color))
            return open(steps);
        return 1 + playable(next, color, use(steps, m.step));
    }

    /**
     * The moves the colour may make now with its unused steps: those that begin a turn playing
     * as many steps as possible, and with the larger of two dice when only one can be played.
     */
    static List<Move> validMoves(byte[] pos, int color, int[] steps) {
        List<Move> valid = new ArrayList<Move>();
        int max = playable(pos, color, steps);
        if (max == 0)
            return valid;
        List<Integer> values = values(steps);
        for (int v : values) {
            for (Move m : moves(pos, color, v)) {
                if (after(pos, color, steps, m) == max)
                    valid.add(m);
            }
        }
        if (max == 1 && open(steps) == 2 && values.size() == 2) {
            int larger = values.get(1);
            List<Move> withLarger = new ArrayList<Move>();
            for (Move m : valid) {
                if (m.step == larger)
                    withLarger.add(m);
            }
            if (!withLarger.isEmpty())
                return withLarger;
        }
        return valid;
    }

    /** One checker's move by one die: from a field to another, the step being the die used. */
    public static class Move implements Serializable {

        private static final long serialVersionUID = 1L;

        public int from;
        public int to;
        public int step;

        public Move(int from, int to, int step) {
            this.from = from;
            this.to = to;
            this.step = step;
        }

        public boolean equals(Object o) {
            if (!(o instanceof Move))
                return false;
            Move m = (Move) o;
            return m.from == from && m.to == to && m.step == step;
        }

        public int hashCode() {
            return (from * 31 + to) * 31 + step;
        }
    }

    /** Several moves of one checker in a row, each starting where the one before ended. */
    public static class Path implements Serializable {

        private static final long serialVersionUID = 1L;

        /** The moves, in order (Move). */
        public List<Move> moves;

        Path(List<Move> moves) {
            this.moves = moves;
        }

        public int getFrom() {
            return moves.get(0).from;
        }

        public int getTo() {
            return moves.get(moves.size() - 1).to;
        }

        /** The pips of all the steps together. */
        public int getStep() {
            int step = 0;
            for (Move m : moves)
                step += m.step;
            return step;
        }

        public boolean equals(Object o) {
            return o instanceof Path && ((Path) o).moves.equals(moves);
        }

        public int hashCode() {
            return moves.hashCode();
        }
    }
}
