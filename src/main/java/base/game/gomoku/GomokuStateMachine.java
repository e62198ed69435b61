package base.game.gomoku;

import base.game.StateMachine;

/**
 * A game of gomoku on a 15x15 board. Seat 0 plays black (kept as 1, shown by get as 2) and
 * moves first, seat 1 white (kept as 2, shown as 1). A move is the cell row * 15 + column of
 * the new stone, on any empty cell. Five stones or more in a line win; a full board is a draw.
 */
public class GomokuStateMachine extends StateMachine {

    private static final long serialVersionUID = 1L;

    private static final int SIZE = 15;

    byte[] cells = new byte[SIZE * SIZE];
    private int turn;
    private int winFrom = -1;
    private int winTo = -1;

    public GomokuStateMachine(GomokuContract contract) {
        super(contract);
    }

    public int getTurn() {
        return turn;
    }

    /**
     * The stone as the board draws it: 0 empty, 2 a stone of seat 0 (black), 1 one of seat 1
     * (the board's setWhiteStone shows frame 6, the frame its move of seat 0 ends on).
     */
    public int get(int column, int row) {
        int stone = cells[row * SIZE + column];
        return stone == 0 ? 0 : 3 - stone;
    }

    public boolean isPossibleMove(int column, int row) {
        return column >= 0 && row >= 0 && column < SIZE && row < SIZE
                && cells[row * SIZE + column] == 0 && !isGameOver();
    }

    /**
     * Plays the cell, an Integer, bare or as element 0 of an Object[] (the panel sends
     * {cell, remaining ms}).
     */
    public boolean applyTransition(Object event) {
        if (event instanceof Object[])
            event = ((Object[]) event).length > 0 ? ((Object[]) event)[0] : null;
        if (!(event instanceof Integer))
            return false;
        int cell = ((Integer) event).intValue();
        if (cell < 0 || cell >= cells.length || !isPossibleMove(cell % SIZE, cell / SIZE))
            return false;
        cells[cell] = (byte) (turn + 1);
        findFive(cell % SIZE, cell / SIZE);
        if (!isGameOver())
            turn = 1 - turn;
        return true;
    }

    /** True once a player has five in a row. */
    public boolean fiveInARow() {
        return winFrom != -1;
    }

    /**
     * Where the winning line starts: its leftmost stone, or its top one for a vertical line,
     * its top-left one for a "\" diagonal and its bottom-left one for a "/" diagonal; -1 while
     * nobody has won.
     */
    public int getWinFrom() {
        return winFrom;
    }

    /**
     * Where the winning line ends, as the board draws its marker: the fifth stone of a
     * horizontal or vertical line, one step past it on a diagonal (winFrom + 80 for "\",
     * winFrom - 70 for "/"); -1 while nobody has won.
     */
    public int getWinTo() {
        return winTo;
    }

    public boolean isGameOver() {
        if (fiveInARow())
            return true;
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == 0)
                return false;
        }
        return true;
    }

    /** The winner's seat, or -1 for a draw. */
    public Object getResult() {
        return Integer.valueOf(fiveInARow() ? cells[winFrom] - 1 : -1);
    }

    /** The other seat wins. */
    public Object getResultOnAbort(int seat) {
        return Integer.valueOf(1 - seat);
    }

    /** Records the first line of five or more through the stone on (x, y). */
    private void findFive(int x, int y) {
        int stone = cells[y * SIZE + x];
        int[][] directions = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, -1 } };
        for (int[] d : directions) {
            int sx = x, sy = y;
            while (inside(sx - d[0], sy - d[1]) && cells[(sy - d[1]) * SIZE + sx - d[0]] == stone) {
                sx -= d[0];
                sy -= d[1];
            }
            int length = 0;
            for (int cx = sx, cy = sy; inside(cx, cy) && cells[cy * SIZE + cx] == stone;
                    cx += d[0], cy += d[1])
                length++;
            if (length >= 5) {
                winFrom = sy * SIZE + sx;
                int steps = d[0] != 0 && d[1] != 0 ? 5 : 4;
                winTo = winFrom + steps * (d[1] * SIZE + d[0]);
                return;
            }
        }
    }

    private static boolean inside(int x, int y) {
        return x >= 0 && y >= 0 && x < SIZE && y < SIZE;
    }
}
