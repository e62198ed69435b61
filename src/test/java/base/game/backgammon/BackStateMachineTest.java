package base.game.backgammon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import base.game.backgammon.BackEngine.Move;
import base.game.backgammon.BackEngine.Path;

public class BackStateMachineTest {

    private static final int BAR0 = BackEngine.BAR_FIELDS[0];
    private static final int BAR1 = BackEngine.BAR_FIELDS[1];
    private static final int OFF0 = BackEngine.FINISH_FIELDS[0];

    private static BackStateMachine start(int scoreLimit) {
        BackContract contract = new BackContract();
        contract.setScoreLimit(scoreLimit);
        return new BackStateMachine(contract);
    }

    /** Seat {@code turn} to roll on a board given as field, signed count pairs (colour 1 negative). */
    private static BackStateMachine board(int scoreLimit, int turn, int... fieldValues) {
        BackStateMachine m = start(scoreLimit);
        m.position = new byte[28];
        for (int i = 0; i < fieldValues.length; i += 2)
            m.position[fieldValues[i]] = (byte) fieldValues[i + 1];
        m.phase = 1;
        m.turn = turn;
        return m;
    }

    private static boolean roll(BackStateMachine m, int d1, int d2) {
        return m.applyTransition(new int[] {d1, d2});
    }

    @Test
    public void openingRollDecidesWhoRollsFirst() {
        BackStateMachine m = start(1);
        assertFalse(roll(m, 3, 2));
        assertFalse(m.applyTransition(new Move(0, 3, 3)));
        assertTrue(roll(m, 4, 0));
        assertEquals(1, m.getTurn());
        // Equal dice: both roll again, seat 0 first.
        assertTrue(roll(m, 4, 0));
        assertEquals(0, m.phase);
        assertEquals(0, m.getTurn());
        assertTrue(roll(m, 2, 0));
        assertTrue(roll(m, 5, 0));
        assertEquals(1, m.phase);
        assertEquals(1, m.getTurn());
        assertArrayEquals(new int[] {5, 0}, m.dices[1]);

        assertFalse(roll(m, 7, 1));
        assertTrue(roll(m, 3, 1));
        assertEquals(2, m.phase);
        assertArrayEquals(new int[] {3, 1}, m.steps);
        // Colour 1 runs downwards: from its 24 point (field 23) by 3 and 1.
        assertTrue(m.getValidMoves().contains(new Move(23, 20, 3)));
        assertTrue(m.getValidMoves().contains(new Move(23, 22, 1)));
        assertFalse(m.applyTransition(new Move(0, 3, 3)));
    }

    @Test
    public void checkersOnTheBarEnterFirst() {
        // Entry with 3 (field 2) is blocked; with 1 (field 0) open.
        BackStateMachine m = board(1, 0, BAR0, 1, 10, 2, 2, -2, 4, -2);
        assertTrue(roll(m, 3, 1));
        assertEquals(Arrays.asList(new Move(BAR0, 0, 1)), m.getValidMoves());
        assertFalse(m.applyTransition(new Move(10, 13, 3)));
        assertTrue(m.applyTransition(new Move(BAR0, 0, 1)));
        assertTrue(m.getValidMoves().contains(new Move(10, 13, 3)));

        // Both entry points blocked: the roll passes the turn at once.
        m = board(1, 0, BAR0, 1, 10, 2, 2, -2, 4, -2);
        assertTrue(roll(m, 3, 5));
        assertEquals(1, m.phase);
        assertEquals(1, m.getTurn());
        assertTrue(m.getValidMoves().isEmpty());
    }

    @Test
    public void hitSendsTheBlotToTheBar() {
        BackStateMachine m = board(1, 0, 0, 2, 3, -1, 20, -2);
        assertTrue(roll(m, 3, 1));
        assertTrue(m.applyTransition(new Move(0, 3, 3)));
        assertEquals(1, m.position[3]);
        assertEquals(-1, m.position[BAR1]);
        assertTrue(m.applyTransition(new Move(0, 1, 1)));
        // Colour 1 must now enter on 23..18 before moving anything else.
        assertTrue(roll(m, 2, 4));
        for (Move move : m.getValidMoves())
            assertEquals(BAR1, move.from);
        assertTrue(m.getValidMoves().contains(new Move(BAR1, 20, 4)));
    }

    @Test
    public void bothDiceMustBePlayedWhenPossible() {
        // 20->23 with the 3 would leave the 6 unplayable; 10->13->19 plays both.
        BackStateMachine m = board(1, 0, 10, 1, 20, 1, 16, -2, 26, 13);
        assertTrue(roll(m, 3, 6));
        assertEquals(Arrays.asList(new Move(10, 13, 3)), m.getValidMoves());
        assertFalse(m.applyTransition(new Move(20, 23, 3)));
        List<Path> paths = m.generateTransitionPathsFor(10);
        assertEquals(Arrays.asList(new Path(Arrays.asList(new Move(10, 13, 3), new Move(13, 19, 6)))),
                paths);
        assertTrue(m.applyTransition(paths.get(0)));
        assertEquals(1, m.position[19]);
        assertEquals(1, m.getTurn());
    }

    @Test
    public void onlyOneDiePlayableMeansTheLargerOne() {
        // 10->12 or 10->15 alone, never both (17 blocked).
        BackStateMachine m = board(1, 0, 10, 1, 17, -2, 26, 14);
        assertTrue(roll(m, 2, 5));
        assertEquals(Arrays.asList(new Move(10, 15, 5)), m.getValidMoves());
        assertFalse(m.applyTransition(new Move(10, 12, 2)));
        assertTrue(m.applyTransition(new Move(10, 15, 5)));
        assertEquals(1, m.getTurn());
    }

    @Test
    public void doublesGiveFourMovesAndPathsMustHold() {
        BackStateMachine m = board(1, 0, 0, 2, 11, 5, 5, -5, 12, -5);
        assertTrue(roll(m, 2, 2));
        assertEquals(4, m.steps.length);
        Path broken = new Path(Arrays.asList(new Move(0, 2, 2), new Move(4, 6, 2)));
        assertFalse(m.applyTransition(broken));
        Path four = null;
        for (Path p : m.generateTransitionPathsFor(0)) {
            if (p.getTo() == 8)
                four = p;
        }
        assertEquals(4, four.moves.size());
        assertEquals(8, four.getStep());
        assertTrue(m.applyTransition(four));
        assertEquals(1, m.position[8]);
        assertEquals(1, m.getTurn());
        assertEquals(1, m.phase);
        // 5 is blocked: no route from 0 with fives; the checker on 10 plays them (no bearing off).
        m = board(1, 0, 0, 1, 10, 1, 5, -2);
        assertTrue(roll(m, 5, 5));
        assertTrue(m.generateTransitionPathsFor(0).isEmpty());
        assertEquals(Arrays.asList(new Path(Arrays.asList(new Move(10, 15, 5), new Move(15, 20, 5)))),
                m.generateTransitionPathsFor(10));
    }

    @Test
    public void bearingOff() {
        // A checker outside home: no bearing off.
        BackStateMachine m = board(1, 0, 10, 1, 19, 1, 21, 2, OFF0, 11, 2, -15);
        assertTrue(roll(m, 6, 5));
        for (Move move : m.getValidMoves())
            assertFalse(move.to == OFF0);

        // All home: the 6 takes off the farthest checker (19) only; exact dice take off their own.
        m = board(1, 0, 19, 1, 21, 2, OFF0, 12, 2, -15);
        assertTrue(roll(m, 6, 3));
        List<Move> moves = m.getValidMoves();
        assertTrue(moves.contains(new Move(19, OFF0, 6)));
        assertFalse(moves.contains(new Move(21, OFF0, 6)));
        assertTrue(moves.contains(new Move(21, OFF0, 3)));
        assertTrue(m.applyTransition(new Move(19, OFF0, 6)));
        assertEquals(13, m.position[OFF0]);

        // Nothing farther than 21: larger dice take its checkers off.
        m = board(1, 0, 21, 2, OFF0, 13, 2, -15);
        assertTrue(roll(m, 6, 5));
        assertEquals(Arrays.asList(new Move(21, OFF0, 5), new Move(21, OFF0, 6)), m.getValidMoves());

        // The last checker may go off with the 6 at once although 1 then 5 would play both dice.
        m = board(1, 0, 18, 1, OFF0, 14, 2, -15);
        assertTrue(roll(m, 6, 1));
        assertTrue(m.getValidMoves().contains(new Move(18, OFF0, 6)));
    }

    @Test
    public void doublingCube() {
        BackStateMachine m = board(3, 0, 0, 2, 23, -2);
        assertTrue(m.isAllowToDoubleBetNow(0));
        assertFalse(m.isAllowToDoubleBetNow(1));
        assertFalse(m.applyTransition(BackStateMachine.ACCEPT));
        assertTrue(m.applyTransition(BackStateMachine.DOUBLE));
        assertEquals(3, m.phase);
        assertEquals(1, m.getTurn());
        assertFalse(roll(m, 3, 1));
        assertTrue(m.applyTransition(BackStateMachine.ACCEPT));
        assertEquals(2, m.bet);
        assertEquals(0, m.getTurn());
        // Seat 1 owns the cube now: seat 0 may not redouble.
        assertFalse(m.isAllowToDoubleBetNow(0));
        assertFalse(m.applyTransition(BackStateMachine.DOUBLE));
        assertTrue(roll(m, 3, 1));
        assertTrue(m.applyTransition(new Move(0, 3, 3)));
        assertTrue(m.applyTransition(new Move(0, 1, 1)));
        assertTrue(m.isAllowToDoubleBetNow(1));
        assertTrue(m.applyTransition(BackStateMachine.DOUBLE));
        // Declining loses the round at the cube's value before the double.
        assertTrue(m.applyTransition(BackStateMachine.DECLINE));
        assertEquals(4, m.phase);
        assertEquals(-1, m.getTurn());
        assertArrayEquals(new int[] {0, 2}, m.getLastRoundResult());
        assertArrayEquals(new int[] {0, 2}, m.getScore());
        assertEquals(-1, m.getGameWinner());

        // Both seats ready: a new round, cube back at 1.
        assertTrue(m.applyTransition(Integer.valueOf(1)));
        assertFalse(m.applyTransition(Integer.valueOf(1)));
        assertEquals(4, m.phase);
        assertTrue(m.applyTransition(Integer.valueOf(0)));
        assertEquals(0, m.phase);
        assertEquals(0, m.getTurn());
        assertEquals(1, m.bet);
        assertArrayEquals(BackEngine.startPosition(), m.position);
        assertTrue(m.applyTransition(new int[] {5, 0}));
        assertTrue(m.applyTransition(new int[] {2, 0}));
        assertTrue(m.isAllowToDoubleBetNow(0));
    }

    /** Seat 0 bears off its last checker against the given colour 1 fields; the result's points. */
    private static int lastCheckerOff(int bet, int... colour1) {
        int[] fields = new int[colour1.length + 4];
        fields[0] = 23;
        fields[1] = 1;
        fields[2] = OFF0;
        fields[3] = 14;
        System.arraycopy(colour1, 0, fields, 4, colour1.length);
        BackStateMachine m = board(64, 0, fields);
        m.bet = bet;
        assertTrue(roll(m, 1, 2));
        assertTrue(m.applyTransition(new Move(23, OFF0, 1)));
        assertEquals(-1, m.getTurn());
        return m.getLastRoundResult()[0];
    }

    @Test
    public void roundPointsAreCubeTimesGammonOrBackgammon() {
        assertEquals(2, lastCheckerOff(2, 5, -10, BackEngine.FINISH_FIELDS[1], -5));
        assertEquals(4, lastCheckerOff(2, 5, -15));
        assertEquals(6, lastCheckerOff(2, 5, -14, 20, -1));
        assertEquals(3, lastCheckerOff(1, 5, -14, BAR1, -1));
    }

    @Test
    public void matchEndsAtTheScoreLimit() {
        BackStateMachine m = board(2, 0, 23, 1, OFF0, 14, 5, -15);
        assertTrue(roll(m, 1, 2));
        assertTrue(m.applyTransition(new Move(23, OFF0, 1)));
        assertTrue(m.isGameOver());
        assertEquals(0, m.getGameWinner());
        assertEquals(Integer.valueOf(0), m.getResult());
        assertEquals(-1, m.getTurn());
        assertFalse(m.applyTransition(Integer.valueOf(0)));
        assertEquals(Integer.valueOf(1), m.getResultOnAbort(0));
    }
}
