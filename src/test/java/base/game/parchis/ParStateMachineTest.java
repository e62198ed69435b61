package base.game.parchis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ParStateMachineTest {

    private static final int ALL_AT_HOME = 16;

    private static ParStateMachine start(int players, int flags) {
        ParContract contract = new ParContract();
        contract.setFlags(flags);
        return new ParStateMachine(contract, players);
    }

    /** A four-player game with every piece at home except the given ones: colour, piece, square. */
    private static ParStateMachine board(int flags, int... pieces) {
        ParStateMachine m = start(4, flags | ALL_AT_HOME);
        for (int i = 0; i < pieces.length; i += 3)
            m.fichas[pieces[i]][pieces[i + 1]] = pieces[i + 2];
        return m;
    }

    private static boolean play(ParStateMachine m, int value) {
        return m.applyTransition(Byte.valueOf((byte) value));
    }

    private static Map<Integer, Integer> moves(int... pairs) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    @Test
    public void startPositionAndSeats() {
        ParStateMachine m = start(2, 0);
        assertEquals(5, m.fichas[0][0]);
        assertEquals(39, m.fichas[2][0]);
        assertEquals(0, m.fichas[1][0]);
        assertEquals(2, m.getPlayerTurn(1));
        assertEquals(0, start(3, ALL_AT_HOME).fichas[0][0]);

        // With two players the turn goes from colour 0 to colour 2 (player 1).
        assertTrue(play(m, 3));
        assertEquals(moves(0, 8), new HashMap<Integer, Integer>(m.getPossibleMoves()));
        assertTrue(m.applyTransition(Integer.valueOf(0)));
        assertEquals(2, m.turn);
        assertEquals(1, m.getPlayerIndex());
        assertEquals(3, m.diceHist[0]);
    }

    @Test
    public void fiveMustTakeAPieceOut() {
        ParStateMachine m = board(0, 0, 0, 20);
        // A 3 is played by the only piece out; a 5 must take one out of home.
        assertTrue(play(m, 5));
        assertTrue(m.mustExitHome());
        assertEquals(moves(1, 5, 2, 5, 3, 5), new HashMap<Integer, Integer>(m.getPossibleMoves()));
        assertFalse(play(m, 0));
        assertTrue(play(m, 2));
        assertEquals(5, m.fichas[0][2]);
        assertEquals(1, m.turn);
    }

    @Test
    public void rollWithNoMovePassesTheTurnAndBadEventsAreRefused() {
        ParStateMachine m = board(0);
        assertFalse(play(m, 7));
        assertFalse(play(m, 0));
        assertFalse(m.applyTransition("3"));
        assertTrue(play(m, 4));
        assertEquals(1, m.turn);
        assertEquals(0, m.dice);
        // A negative roll loses the turn.
        assertTrue(play(m, -1));
        assertEquals(2, m.turn);
    }

    @Test
    public void captureSendsHomeAndGivesTwenty() {
        // Yellow at 10 lands on blue alone at 13; blue at 12 (safe) can't be taken.
        ParStateMachine m = board(0, 0, 0, 10, 1, 0, 13, 1, 1, 12, 0, 1, 1);
        assertTrue(play(m, 3));
        assertEquals(moves(0, 13, 1, 4), new HashMap<Integer, Integer>(m.getPossibleMoves()));
        assertTrue(play(m, 0));
        assertArrayEquals(new int[] {1, 0}, m.fichaComida);
        assertEquals(0, m.fichas[1][0]);
        assertEquals(0, m.turn);
        assertEquals(20, m.dice);
        assertTrue(play(m, 1));
        assertEquals(21, m.fichas[0][1]);
        assertEquals(-1, m.fichaComida[0]);
        assertEquals(1, m.turn);

        // Landing on a rival on a safe square shares it.
        m = board(0, 0, 0, 10, 1, 0, 12);
        play(m, 2);
        play(m, 0);
        assertEquals(-1, m.fichaComida[0]);
        assertEquals(2, m.getFieldData(0, 12).size());
        assertArrayEquals(new int[] {1, 0}, m.getFieldData(0, 12).get(0));
    }

    @Test
    public void goingOutOntoAFullExitCapturesTheRivalArrivedLast() {
        ParStateMachine m = board(0, 0, 0, 5, 3, 0, 1);
        // Green goes from 1 to 5: yellow's exit now holds yellow and green.
        m.turn = 3;
        play(m, 4);
        play(m, 0);
        assertTrue(play(m, 5));
        assertTrue(play(m, 1));
        assertArrayEquals(new int[] {3, 0}, m.fichaComida);
        assertEquals(20, m.dice);
    }

    @Test
    public void blocksStopPassingAndSixMustOpenThem() {
        // Blue pair on 14 (not safe) blocks yellow at 10.
        ParStateMachine m = board(0, 0, 0, 10, 1, 0, 14, 1, 1, 14);
        play(m, 6);
        assertTrue(m.getPossibleMoves().isEmpty());
        // A 6 gives another roll even with no move.
        assertEquals(0, m.turn);
        assertEquals(0, m.dice);

        // A pair on a safe square blocks only with option 1 (same colour) or 2 (mixed).
        m = board(0, 0, 0, 10, 1, 0, 12, 1, 1, 12);
        play(m, 4);
        assertEquals(moves(0, 14), new HashMap<Integer, Integer>(m.getPossibleMoves()));
        m = board(1, 0, 0, 10, 1, 0, 12, 1, 1, 12);
        play(m, 4);
        assertTrue(m.getPossibleMoves().isEmpty());
        m = board(1, 0, 0, 10, 1, 0, 12, 2, 1, 12);
        play(m, 4);
        assertEquals(1, m.getPossibleMoves().size());
        m = board(2, 0, 0, 10, 1, 0, 12, 2, 1, 12);
        play(m, 4);
        assertTrue(m.getPossibleMoves().isEmpty());

        // With a 6 the player must open his own block.
        m = board(0, 0, 0, 20, 0, 1, 20, 0, 2, 30);
        play(m, 6);
        assertTrue(m.mustBreakBridge());
        assertEquals(moves(0, 26, 1, 26), new HashMap<Integer, Integer>(m.getPossibleMoves()));
    }

    @Test
    public void thirdSixSendsTheLastMovedPieceHome() {
        ParStateMachine m = board(0, 0, 0, 20);
        play(m, 6);
        play(m, 0);
        play(m, 6);
        play(m, 0);
        assertEquals(32, m.fichas[0][0]);
        assertEquals(0, m.turn);
        assertTrue(play(m, 6));
        assertEquals(0, m.fichas[0][0]);
        assertArrayEquals(new int[] {0, 0}, m.fichaComida);
        assertEquals(1, m.turn);
    }

    @Test
    public void corridorGoalAndTheEnd() {
        // Yellow turns into its corridor after 68; blue after 17.
        ParStateMachine.TransitionPathIterator path =
                new ParStateMachine.TransitionPathIterator(0, 67, 255);
        assertEquals(68, path.next());
        assertEquals(-1, path.next());
        path = new ParStateMachine.TransitionPathIterator(1, 17, 255);
        assertEquals(-1, path.next());
        path = new ParStateMachine.TransitionPathIterator(3, 68, 2);
        assertEquals(1, path.next());
        assertEquals(2, path.next());
        assertFalse(path.hasNext());

        ParStateMachine m = start(2, ALL_AT_HOME);
        for (int p = 0; p < 4; p++)
            m.fichas[0][p] = -8;
        m.fichas[0][3] = -5;
        m.fichas[0][2] = 66;
        m.fichas[2][0] = 40;
        // The goal needs the exact count.
        ParStateMachine copy = (ParStateMachine) m.clone();
        play(copy, 4);
        assertEquals(moves(2, -2), new HashMap<Integer, Integer>(copy.getPossibleMoves()));
        play(m, 3);
        assertEquals(moves(2, -1, 3, -8), new HashMap<Integer, Integer>(m.getPossibleMoves()));
        assertTrue(play(m, 3));
        assertEquals(10, m.dice);
        assertEquals(moves(2, -8), new HashMap<Integer, Integer>(m.getPossibleMoves()));
        assertFalse(m.isGameOver());
        assertTrue(play(m, 2));
        assertEquals(1, m.winners[0]);
        assertEquals(2, m.winners[2]);
        assertTrue(m.isGameOver());
        assertEquals(-1, m.getTurn());
        assertArrayEquals(new Integer[] {0, 1}, (Integer[]) m.getResult());
        assertFalse(play(m, 3));
    }

    @Test
    public void removedPlayers() {
        ParStateMachine m = start(4, 0);
        assertTrue(m.removePlayer(0, false));
        assertEquals(1, m.turn);
        assertEquals(-1, m.winners[0]);
        assertFalse(m.removePlayer(0, true));
        // Nobody has a place yet, so a resignation names no winner.
        assertArrayEquals(new Integer[] {-1, 0}, (Integer[]) m.getResultOnAbort(1));
        assertTrue(m.removePlayer(1, true));
        assertTrue(m.removePlayer(3, true));
        assertTrue(m.isGameOver());
        assertArrayEquals(new Integer[] {2, 1}, (Integer[]) m.getResult());

        m = start(2, 0);
        assertArrayEquals(new Integer[] {0, 1}, (Integer[]) m.getResultOnAbort(1));
        assertTrue(Arrays.equals(new int[4], m.winners));
    }
}
