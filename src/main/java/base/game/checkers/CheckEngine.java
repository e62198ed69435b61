package base.game.checkers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules of checkers under one option mask (see {@link CheckContract}): the start position,
 * the legal moves of a side and their effect on a position.
 * <p>
 * A multi-capture is played as one move per jump. The pieces it takes stay on the board, marked
 * captured, until the last jump; meanwhile they cannot be jumped again and block the way.
 */
public class CheckEngine implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final int LARGE = 0x01;
    private static final int ALTERNATE = 0x02;
    private static final int SHORT_KINGS = 0x08;
    private static final int CROWN_STOPS = 0x10;
    private static final int MEN_FORWARD = 0x20;
    private static final int CROWN_AT_END = 0x40;
    private static final int MAJORITY = 0x80;

    private final int size;
    /** The squares played on: (x + y) % 2 == parity. */
    private final int parity;
    private final boolean flyingKings;
    private final boolean menCaptureBack;
    private final boolean crownStops;
    private final boolean crownAtEnd;
    private final boolean majority;

    public CheckEngine(int options) {
        size = (options & LARGE) != 0 ? 10 : 8;
        parity = (options & ALTERNATE) != 0 ? 1 : 0;
        flyingKings = (options & SHORT_KINGS) == 0;
        crownStops = (options & CROWN_STOPS) != 0;
        menCaptureBack = (options & MEN_FORWARD) == 0;
        crownAtEnd = (options & CROWN_AT_END) != 0;
        majority = (options & MAJORITY) != 0;
    }

    /** The pieces each side has at the start: 12 on 8x8, 20 on 10x10. */
    int getPiecesPerSide() {
        return size == 10 ? 20 : 12;
    }

    /**
     * The start position: the men of colour 0 on the rows from 0 up, those of colour 1 on the
     * rows from size - 1 down (3 rows each on 8x8, 4 on 10x10).
     */
    Position createPosition() {
        Position p = new Position(size);
        int rows = size == 10 ? 4 : 3;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if ((x + y) % 2 != parity)
                    continue;
                if (y < rows)
                    p.cells[y * size + x] = Position.MAN;
                else if (y >= size - rows)
                    p.cells[y * size + x] = Position.MAN | 1;
            }
        }
        return p;
    }

    /**
     * The legal moves of a colour. When {@code capturing} is a cell, a multi-capture is under way
     * and only the next jumps of the piece on it count. A capture is compulsory; with majority
     * capture only the first jumps of the sequences taking the most pieces are legal.
     */
    List<Position.Move> getValidMoves(Position p, int color, int capturing) {
        byte[] b = p.cells;
        List<Position.Move> moves = new ArrayList<Position.Move>();
        int best = 0;
        for (int cell = 0; cell < b.length; cell++) {
            if (capturing >= 0 ? cell != capturing : !isActive(b[cell], color))
                continue;
            for (int[] jump : jumps(b, cell)) {
                int n = majority ? count(b, cell, jump) : 1;
                if (n > best) {
                    moves.clear();
                    best = n;
                }
                if (n == best)
                    moves.add(new Position.Move(cell, jump[0], true));
            }
        }
        if (!moves.isEmpty() || capturing >= 0)
            return moves;
        for (int cell = 0; cell < b.length; cell++) {
            if (!isActive(b[cell], color))
                continue;
            boolean king = Position.isKing(b[cell]);
            int x0 = cell % size, y0 = cell / size;
            for (int dy = -1; dy <= 1; dy += 2) {
                if (!king && dy != forward(color))
                    continue;
                for (int dx = -1; dx <= 1; dx += 2) {
                    for (int x = x0 + dx, y = y0 + dy; inside(x, y) && b[y * size + x] == 0;
                            x += dx, y += dy) {
                        moves.add(new Position.Move(cell, y * size + x, false));
                        if (!king || !flyingKings)
                            break;
                    }
                }
            }
        }
        return moves;
    }

    /**
     * Plays a legal move on the position.
     *
     * @return false when it was a jump of a multi-capture that must go on from move.to; true when
     *         the move is over (the captured pieces are then off the board and the turn passes).
     */
    boolean move(Position p, Position.Move move) {
        byte[] b = p.cells;
        byte piece = b[move.from];
        b[move.from] = 0;
        if (!move.isCapture) {
            b[move.to] = crown(piece, move.to);
            return true;
        }
        int dx = Integer.signum(move.to % size - move.from % size);
        int dy = Integer.signum(move.to / size - move.from / size);
        int taken = move.from;
        do {
            taken += dy * size + dx;
        } while (b[taken] == 0);
        byte landed = land(piece, move.to);
        b[move.to] = landed;
        b[taken] |= Position.CAPTURED;
        if (!(crownStops && landed != piece) && !jumps(b, move.to).isEmpty())
            return false;
        for (int cell = 0; cell < b.length; cell++) {
            if (Position.isCaptured(b[cell]))
                b[cell] = 0;
        }
        b[move.to] = crown(landed, move.to);
        return true;
    }

    /** An own piece still in play. */
    private static boolean isActive(byte v, int color) {
        return v != 0 && !Position.isCaptured(v) && Position.getPieceColor(v) == color;
    }

    private static int forward(int color) {
        return color == 0 ? 1 : -1;
    }

    private boolean inside(int x, int y) {
        return x >= 0 && y >= 0 && x < size && y < size;
    }

    private boolean onLastRow(byte piece, int cell) {
        return cell / size == (Position.getPieceColor(piece) == 0 ? size - 1 : 0);
    }

    /** The piece at the end of a move: a man on the last row becomes a king. */
    private byte crown(byte piece, int cell) {
        if (!Position.isKing(piece) && onLastRow(piece, cell))
            return (byte) (Position.getPieceColor(piece) | Position.KING);
        return piece;
    }

    /** The piece landing from a jump: crowned at once unless crowning waits for the end. */
    private byte land(byte piece, int cell) {
        return crownAtEnd ? piece : crown(piece, cell);
    }

    /** The single jumps of the piece on a cell, as pairs {landing cell, taken cell}. */
    private List<int[]> jumps(byte[] b, int cell) {
        byte piece = b[cell];
        int color = Position.getPieceColor(piece);
        boolean king = Position.isKing(piece);
        boolean flying = king && flyingKings;
        List<int[]> jumps = new ArrayList<int[]>();
        int x0 = cell % size, y0 = cell / size;
        for (int dy = -1; dy <= 1; dy += 2) {
            if (!king && !menCaptureBack && dy != forward(color))
                continue;
            for (int dx = -1; dx <= 1; dx += 2) {
                int x = x0 + dx, y = y0 + dy;
                if (flying) {
                    while (inside(x, y) && b[y * size + x] == 0) {
                        x += dx;
                        y += dy;
                    }
                }
                if (!inside(x, y))
                    continue;
                byte v = b[y * size + x];
                if (v == 0 || Position.isCaptured(v) || Position.getPieceColor(v) == color)
                    continue;
                int taken = y * size + x;
                for (x += dx, y += dy; inside(x, y) && b[y * size + x] == 0; x += dx, y += dy) {
                    jumps.add(new int[] { y * size + x, taken });
                    if (!flying)
                        break;
                }
            }
        }
        return jumps;
    }

    /** The most pieces a capture sequence starting with this jump takes. */
    private int count(byte[] b, int cell, int[] jump) {
        byte piece = b[cell];
        byte taken = b[jump[1]];
        byte landed = land(piece, jump[0]);
        b[cell] = 0;
        b[jump[0]] = landed;
        b[jump[1]] = (byte) (taken | Position.CAPTURED);
        int best = 0;
        if (!(crownStops && landed != piece)) {
            for (int[] next : jumps(b, jump[0]))
                best = Math.max(best, count(b, jump[0], next));
        }
        b[jump[0]] = 0;
        b[cell] = piece;
        b[jump[1]] = taken;
        return 1 + best;
    }

    /**
     * A board: one byte per cell, cell = y * size + x, row 0 on the side of colour 0. A piece
     * is 0 when the cell is empty, else its colour (bit 0x1) with MAN or KING, plus CAPTURED while
     * a multi-capture that took it is under way.
     */
    public static class Position implements Serializable {

        private static final long serialVersionUID = 1L;

        static final byte MAN = 0x2;
        static final byte KING = 0x4;
        static final byte CAPTURED = 0x8;

        /** The side of the board: 8 or 10. */
        public int size;
        byte[] cells;

        Position(int size) {
            this.size = size;
            cells = new byte[size * size];
        }

        public byte getValue(int cell) {
            return cells[cell];
        }

        public int getX(int cell) {
            return cell % size;
        }

        public int getY(int cell) {
            return cell / size;
        }

        /** A piece taken by the multi-capture under way, still on the board. */
        public static boolean isCaptured(byte value) {
            return (value & CAPTURED) != 0;
        }

        public static boolean isKing(byte value) {
            return (value & KING) != 0;
        }

        /** 0 or 1: the colour of the player at that seat. */
        public static int getPieceColor(byte value) {
            return value & 1;
        }

        /** One step of play: a plain move, or a single jump (of a multi-capture). */
        public static class Move implements Serializable {

            private static final long serialVersionUID = 1L;

            public final int from;
            public final int to;
            public final boolean isCapture;

            public Move(int from, int to, boolean isCapture) {
                this.from = from;
                this.to = to;
                this.isCapture = isCapture;
            }

            public boolean equals(Object o) {
                if (!(o instanceof Move))
                    return false;
                Move m = (Move) o;
                return m.from == from && m.to == to && m.isCapture == isCapture;
            }

            public int hashCode() {
                return (from * 128 + to) * 2 + (isCapture ? 1 : 0);
            }

            public String toString() {
                return from + (isCapture ? "x" : "-") + to;
            }
        }
    }
}
