package base.game.reversi;

import base.game.StateMachine;

/**
 * A game of reversi on an 8x8 or 10x10 board. Seat 0 plays the black stones (value 1) and moves
 * first, seat 1 the white ones (value 2). A move is the cell y * size + x of the new stone; it
 * must turn at least one stone. A player without a move passes: the turn then stays with the
 * other. The game ends when neither can move; the player with more stones wins (fewer in
 * anti-reversi).
 */
public class RevStateMachine extends StateMachine {

    private static final long serialVersionUID = 1L;

    private int size;
    byte[] cells;
    private int turn;

    public RevStateMachine(RevContract contract) {
        super(contract);
        size = contract.isLarge() ? 10 : 8;
        cells = new byte[size * size];
        int m = size / 2 - 1;
        cells[m * size + m] = 2;
        cells[(m + 1) * size + m + 1] = 2;
        cells[m * size + m + 1] = 1;
        cells[(m + 1) * size + m] = 1;
    }

    public int getTurn() {
        return turn;
    }

    /** 0 empty, 1 a black stone (seat 0), 2 a white one (seat 1). */
    public int get(int x, int y) {
        return cells[y * size + x];
    }

    public boolean isPossibleMove(int x, int y) {
        return getAffectedCells(x, y).length > 0;
    }

    /**
     * The cells (y * size + x) whose stones a move of the player to move on (x, y) turns; empty
     * when the move is not legal.
     */
    public int[] getAffectedCells(int x, int y) {
        return flips(x, y, turn + 1);
    }

    /**
     * Plays the cell, an Integer or a Byte, bare or as element 0 of an Object[] (the panel sends
     * {cell, remaining ms}).
     */
    public boolean applyTransition(Object event) {
        if (event instanceof Object[])
            event = ((Object[]) event).length > 0 ? ((Object[]) event)[0] : null;
        if (!(event instanceof Integer || event instanceof Byte))
            return false;
        int cell = ((Number) event).intValue();
        if (cell < 0 || cell >= cells.length)
            return false;
        int[] flipped = getAffectedCells(cell % size, cell / size);
        if (flipped.length == 0)
            return false;
        byte stone = (byte) (turn + 1);
        cells[cell] = stone;
        for (int i = 0; i < flipped.length; i++)
            cells[flipped[i]] = stone;
        if (hasMove(1 - turn))
            turn = 1 - turn;
        return true;
    }

    public boolean isGameOver() {
        return !hasMove(turn);
    }

    /** The winner's seat, or -1 for a draw. */
    public Object getResult() {
        int blacks = getNumBlacks(), whites = getNumWhites();
        if (blacks == whites)
            return Integer.valueOf(-1);
        boolean blackWins = blacks > whites != ((RevContract) contract).isAnti();
        return Integer.valueOf(blackWins ? 0 : 1);
    }

    /** The other seat wins. */
    public Object getResultOnAbort(int seat) {
        return Integer.valueOf(1 - seat);
    }

    public int getNumBlacks() {
        return count(1);
    }

    public int getNumWhites() {
        return count(2);
    }

    private int count(int stone) {
        int n = 0;
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == stone)
                n++;
        }
        return n;
    }

    private boolean hasMove(int seat) {
        for (int cell = 0; cell < cells.length; cell++) {
            if (flips(cell % size, cell / size, seat + 1).length > 0)
                return true;
        }
        return false;
    }

    /** The stones a stone of the given colour placed on (x, y) turns. */
    private int[] flips(int x, int y, int stone) {
        if (x < 0 || y < 0 || x >= size || y >= size || cells[y * size + x] != 0)
            return new int[0];
        int[] found = new int[cells.length];
        int n = 0;
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (dx == 0 && dy == 0)
                    continue;
                int run = 0;
                int cx = x + dx, cy = y + dy;
                while (cx >= 0 && cy >= 0 && cx < size && cy < size
                        && cells[cy * size + cx] == 3 - stone) {
                    run++;
                    cx += dx;
                    cy += dy;
                }
                if (run == 0 || cx < 0 || cy < 0 || cx >= size || cy >= size
                        || cells[cy * size + cx] != stone)
                    continue;
                for (int i = 1; i <= run; i++)
                    found[n++] = (y + dy * i) * size + x + dx * i;
            }
        }
        int[] result = new int[n];
        System.arraycopy(found, 0, result, 0, n);
        return result;
    }
}
