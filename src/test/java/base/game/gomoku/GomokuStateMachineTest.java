package base.game.gomoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GomokuStateMachineTest {

    private static GomokuStateMachine start() {
        GomokuContract contract = new GomokuContract();
        contract.setFlags(0);
        return new GomokuStateMachine(contract);
    }

    private static int cell(int column, int row) {
        return row * 15 + column;
    }

    @Test
    public void fiveInARowWins() {
        GomokuStateMachine m = start();
        // Black builds a row at the right edge; white plays below it.
        for (int i = 0; i < 4; i++) {
            assertTrue(m.applyTransition(new Object[] { Integer.valueOf(cell(10 + i, 3)), Integer.valueOf(9000) }));
            assertEquals(1, m.getTurn());
            assertFalse(m.applyTransition(Integer.valueOf(cell(10 + i, 3))));
            assertTrue(m.applyTransition(Integer.valueOf(cell(10 + i, 4))));
            assertFalse(m.fiveInARow());
        }
        assertTrue(m.applyTransition(Integer.valueOf(cell(14, 3))));
        // the board draws a stone of seat 0 from value 2, one of seat 1 from value 1
        assertEquals(2, m.get(10, 3));
        assertEquals(1, m.get(10, 4));
        assertEquals(0, m.get(0, 0));
        assertTrue(m.fiveInARow());
        assertTrue(m.isGameOver());
        assertEquals(Integer.valueOf(0), m.getResult());
        assertEquals(cell(10, 3), m.getWinFrom());
        assertEquals(cell(14, 3), m.getWinTo());
        assertFalse(m.isPossibleMove(0, 0));
        assertFalse(m.applyTransition(Integer.valueOf(0)));
        assertEquals(Integer.valueOf(1), m.getResultOnAbort(0));
    }

    /** Black stones on the cells, then black plays the last one. */
    private static GomokuStateMachine line(int... cells) {
        GomokuStateMachine m = start();
        for (int i = 0; i < cells.length - 1; i++)
            m.cells[cells[i]] = 1;
        assertTrue(m.applyTransition(Integer.valueOf(cells[cells.length - 1])));
        return m;
    }

    @Test
    public void winningLineEndsAsTheBoardDrawsThem() {
        GomokuStateMachine vertical = line(cell(2, 1), cell(2, 2), cell(2, 4), cell(2, 5), cell(2, 3));
        assertEquals(cell(2, 1), vertical.getWinFrom());
        assertEquals(cell(2, 5), vertical.getWinTo());
        GomokuStateMachine down = line(cell(10, 10), cell(11, 11), cell(12, 12), cell(14, 14), cell(13, 13));
        assertEquals(cell(10, 10), down.getWinFrom());
        assertEquals(80, down.getWinTo() - down.getWinFrom());
        GomokuStateMachine up = line(cell(0, 4), cell(1, 3), cell(3, 1), cell(4, 0), cell(2, 2));
        assertEquals(cell(0, 4), up.getWinFrom());
        assertEquals(70, up.getWinFrom() - up.getWinTo());
    }

    @Test
    public void aFullBoardWithoutFiveIsADraw() {
        GomokuStateMachine m = start();
        for (int row = 0; row < 15; row++)
            for (int column = 0; column < 15; column++)
                m.cells[cell(column, row)] = (byte) ((column / 2 + row) % 2 + 1);
        m.cells[cell(14, 14)] = 0;
        assertFalse(m.isGameOver());
        assertTrue(m.applyTransition(Integer.valueOf(cell(14, 14))));
        assertFalse(m.fiveInARow());
        assertTrue(m.isGameOver());
        assertEquals(Integer.valueOf(-1), m.getResult());
    }
}
