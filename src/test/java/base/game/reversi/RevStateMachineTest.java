package base.game.reversi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class RevStateMachineTest {

    private static RevStateMachine start(int flags) {
        RevContract contract = new RevContract();
        contract.setFlags(flags);
        return new RevStateMachine(contract);
    }

    /** An 8x8 machine with only the given stones: x, y, value triples. */
    private static RevStateMachine board(int flags, int... stones) {
        RevStateMachine m = start(flags);
        Arrays.fill(m.cells, (byte) 0);
        for (int i = 0; i < stones.length; i += 3)
            m.cells[stones[i + 1] * 8 + stones[i]] = (byte) stones[i + 2];
        return m;
    }

    @Test
    public void openingMovesAndFlips() {
        RevStateMachine m = start(0);
        assertEquals(2, m.get(3, 3));
        assertEquals(1, m.get(3, 4));
        int legal = 0;
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                if (m.isPossibleMove(x, y))
                    legal++;
        assertEquals(4, legal);
        // Occupied, or turning nothing.
        assertFalse(m.applyTransition(Integer.valueOf(3 * 8 + 3)));
        assertFalse(m.applyTransition(Integer.valueOf(0)));
        assertArrayEquals(new int[] { 4 * 8 + 4 }, m.getAffectedCells(5, 4));
        // The panel sends {Byte cell, remaining ms}.
        assertTrue(m.applyTransition(new Object[] { Byte.valueOf((byte) (4 * 8 + 5)), Integer.valueOf(1000) }));
        assertEquals(1, m.get(4, 4));
        assertEquals(4, m.getNumBlacks());
        assertEquals(1, m.getNumWhites());
        assertEquals(1, m.getTurn());
        // White answers with a bare Byte.
        assertTrue(m.applyTransition(Byte.valueOf((byte) (5 * 8 + 5))));
        assertEquals(0, m.getTurn());
        assertEquals(3, m.getNumBlacks());
        assertEquals(3, m.getNumWhites());

        RevStateMachine large = start(1);
        assertEquals(2, large.get(4, 4));
        assertEquals(1, large.get(5, 4));
        assertTrue(large.applyTransition(Integer.valueOf(5 * 10 + 6)));
    }

    @Test
    public void aPlayerWithoutMovePasses() {
        RevStateMachine m = board(0, 0, 0, 1, 1, 0, 2, 0, 2, 1, 1, 2, 2);
        assertTrue(m.applyTransition(Integer.valueOf(2)));
        assertEquals(0, m.getTurn());
        assertFalse(m.isGameOver());
        assertTrue(m.applyTransition(Integer.valueOf(2 * 8 + 2)));
        assertTrue(m.isGameOver());
        assertEquals(Integer.valueOf(0), m.getResult());
        assertEquals(Integer.valueOf(1), m.getResultOnAbort(0));
    }

    @Test
    public void resultsOfStandardAntiAndDraw() {
        int[] stones = { 0, 0, 1, 1, 0, 2, 0, 2, 1, 1, 2, 2 };
        RevStateMachine anti = board(2, stones);
        assertTrue(anti.applyTransition(Integer.valueOf(2)));
        assertTrue(anti.applyTransition(Integer.valueOf(2 * 8 + 2)));
        assertEquals(Integer.valueOf(1), anti.getResult());

        RevStateMachine draw = board(0, 0, 0, 1, 1, 0, 2, 5, 5, 2, 6, 5, 2, 7, 5, 2);
        assertTrue(draw.applyTransition(Integer.valueOf(2)));
        assertTrue(draw.isGameOver());
        assertEquals(Integer.valueOf(-1), draw.getResult());
    }
}
