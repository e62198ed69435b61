package base.game.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import base.game.checkers.CheckEngine.Position;
import base.game.checkers.CheckEngine.Position.Move;

public class CheckStateMachineTest {

    private static final int RUSSIAN = 0, INTERNATIONAL = 0xc1, BRASILIAN = 0xc0, ENGLISH = 0x38;

    private static final byte MAN0 = Position.MAN, MAN1 = Position.MAN | 1;
    private static final byte KING0 = Position.KING, KING1 = Position.KING | 1;

    private static CheckStateMachine start(int options) {
        CheckContract contract = new CheckContract();
        contract.setOptions(options);
        return new CheckStateMachine(contract);
    }

    /** An 8x8 machine (10x10 with option 1) with only the given pieces: x, y, value triples. */
    private static CheckStateMachine board(int options, int... pieces) {
        CheckStateMachine m = start(options);
        byte[] cells = m.getPosition().cells;
        Arrays.fill(cells, (byte) 0);
        for (int i = 0; i < pieces.length; i += 3)
            cells[c(m, pieces[i], pieces[i + 1])] = (byte) pieces[i + 2];
        return m;
    }

    private static int c(CheckStateMachine m, int x, int y) {
        return y * m.getPosition().size + x;
    }

    private static Move move(CheckStateMachine m, int x0, int y0, int x1, int y1, boolean capture) {
        return new Move(c(m, x0, y0), c(m, x1, y1), capture);
    }

    private static Set<Integer> targets(CheckStateMachine m, int x, int y) {
        Set<Integer> to = new HashSet<Integer>();
        for (Move mv : m.getValidTransitions())
            if (mv.from == c(m, x, y))
                to.add(mv.to);
        return to;
    }

    @Test
    public void startPositionsAndTurns() {
        CheckStateMachine m = start(RUSSIAN);
        assertEquals(8, m.getPosition().size);
        assertEquals(7, m.getValidTransitions().size());
        // Seat 1 may not move first, nor a man sideways or backwards.
        assertFalse(m.applyTransition(move(m, 1, 5, 0, 4, false)));
        assertFalse(m.applyTransition(move(m, 2, 2, 2, 3, false)));
        // The panels send {move, remaining ms}.
        assertTrue(m.applyTransition(new Object[] { move(m, 2, 2, 3, 3, false), Integer.valueOf(5000) }));
        assertEquals(1, m.getTurn());
        assertTrue(m.applyTransition(move(m, 1, 5, 0, 4, false)));
        assertEquals(0, m.getTurn());

        CheckStateMachine large = start(INTERNATIONAL);
        assertEquals(10, large.getPosition().size);
        assertEquals(9, large.getValidTransitions().size());
        assertEquals(MAN0, large.getPosition().getValue(0));
        // The alternate board plays on the other squares.
        assertEquals(0, start(0xe2).getPosition().getValue(0));
        assertEquals(MAN0, start(0xe2).getPosition().getValue(1));
    }

    @Test
    public void captureIsCompulsory() {
        CheckStateMachine m = board(RUSSIAN, 2, 2, MAN0, 3, 3, MAN1, 6, 2, MAN0, 7, 7, MAN1);
        assertEquals(Arrays.asList(move(m, 2, 2, 4, 4, true)), m.getValidTransitions());
        assertFalse(m.applyTransition(move(m, 6, 2, 5, 3, false)));
        assertFalse(m.applyTransition(move(m, 2, 2, 4, 4, false)));
        int taken = m.getCapturedPiecesNum(0);
        assertTrue(m.applyTransition(move(m, 2, 2, 4, 4, true)));
        assertEquals(0, m.getPosition().getValue(c(m, 3, 3)));
        assertEquals(taken + 1, m.getCapturedPiecesNum(0));
    }

    @Test
    public void multiCaptureIsOneEventPerJump() {
        CheckStateMachine m = board(RUSSIAN, 0, 0, MAN0, 1, 1, MAN1, 3, 3, MAN1, 7, 7, MAN1);
        int taken = m.getCapturedPiecesNum(0);
        assertTrue(m.applyTransition(move(m, 0, 0, 2, 2, true)));
        // Same player, only the capturing piece may go on; the taken piece stays, marked.
        assertEquals(0, m.getTurn());
        assertTrue(Position.isCaptured(m.getPosition().getValue(c(m, 1, 1))));
        assertEquals(Arrays.asList(move(m, 2, 2, 4, 4, true)), m.getValidTransitions());
        assertEquals(taken + 1, m.getCapturedPiecesNum(0));
        assertFalse(m.applyTransition(move(m, 7, 7, 6, 6, false)));
        assertTrue(m.applyTransition(move(m, 2, 2, 4, 4, true)));
        assertEquals(1, m.getTurn());
        assertEquals(0, m.getPosition().getValue(c(m, 1, 1)));
        assertEquals(0, m.getPosition().getValue(c(m, 3, 3)));
        assertEquals(MAN0, m.getPosition().getValue(c(m, 4, 4)));
        assertEquals(taken + 2, m.getCapturedPiecesNum(0));
    }

    @Test
    public void menCaptureBackwardsOnlyWhereTheVariantAllows() {
        int[] pieces = { 3, 3, MAN0, 2, 2, MAN1, 7, 7, MAN1 };
        CheckStateMachine russian = board(RUSSIAN, pieces);
        assertEquals(Arrays.asList(move(russian, 3, 3, 1, 1, true)), russian.getValidTransitions());
        CheckStateMachine english = board(ENGLISH, pieces);
        assertEquals(new HashSet<Integer>(Arrays.asList(c(english, 2, 4), c(english, 4, 4))),
                targets(english, 3, 3));
    }

    @Test
    public void kingsFlyUnlessShort() {
        CheckStateMachine russian = board(RUSSIAN, 0, 0, KING0, 7, 7, MAN1);
        assertEquals(6, russian.getValidTransitions().size());
        CheckStateMachine english = board(ENGLISH, 2, 2, KING0, 7, 7, MAN1);
        assertEquals(4, english.getValidTransitions().size());

        // A flying king takes from afar and may land on any free cell behind.
        CheckStateMachine capture = board(RUSSIAN, 0, 0, KING0, 3, 3, MAN1, 0, 6, MAN1);
        assertEquals(new HashSet<Integer>(Arrays.asList(c(capture, 4, 4), c(capture, 5, 5),
                c(capture, 6, 6), c(capture, 7, 7))), targets(capture, 0, 0));
        CheckStateMachine shortKing = board(ENGLISH, 0, 0, KING0, 3, 3, MAN1, 0, 6, MAN1);
        assertEquals(Arrays.asList(move(shortKing, 0, 0, 1, 1, false)), shortKing.getValidTransitions());
    }

    @Test
    public void majorityCaptureWhereTheVariantSaysSo() {
        // From (0,2) one piece can be taken; from (4,0) a sequence of two.
        int[] pieces = { 0, 2, MAN0, 1, 3, MAN1, 4, 0, MAN0, 5, 1, MAN1, 5, 3, MAN1, 7, 7, MAN1 };
        CheckStateMachine brasilian = board(BRASILIAN, pieces);
        assertEquals(Arrays.asList(move(brasilian, 4, 0, 6, 2, true)), brasilian.getValidTransitions());
        assertFalse(brasilian.applyTransition(move(brasilian, 0, 2, 2, 4, true)));
        CheckStateMachine russian = board(RUSSIAN, pieces);
        assertEquals(2, russian.getValidTransitions().size());
    }

    @Test
    public void crowningDuringACapture() {
        // Russian: crowned on reaching the last row, the new king flies on to take again.
        CheckStateMachine russian = board(RUSSIAN, 1, 5, MAN0, 2, 6, MAN1, 5, 5, MAN1);
        assertTrue(russian.applyTransition(move(russian, 1, 5, 3, 7, true)));
        assertEquals(KING0, russian.getPosition().getValue(c(russian, 3, 7)));
        assertEquals(1, russian.getKingPiecesNum(0));
        assertEquals(0, russian.getTurn());
        assertEquals(new HashSet<Integer>(Arrays.asList(c(russian, 6, 4), c(russian, 7, 3))),
                targets(russian, 3, 7));

        // International rules: passing the last row, the man stays a man and takes backwards.
        int[] pieces = { 1, 5, MAN0, 2, 6, MAN1, 4, 6, MAN1, 7, 1, MAN1 };
        CheckStateMachine brasilian = board(BRASILIAN, pieces);
        assertTrue(brasilian.applyTransition(move(brasilian, 1, 5, 3, 7, true)));
        assertEquals(MAN0, brasilian.getPosition().getValue(c(brasilian, 3, 7)));
        assertTrue(brasilian.applyTransition(move(brasilian, 3, 7, 5, 5, true)));
        assertEquals(MAN0, brasilian.getPosition().getValue(c(brasilian, 5, 5)));
        assertEquals(1, brasilian.getTurn());

        // English: crowning ends the move.
        CheckStateMachine english = board(ENGLISH, pieces);
        assertTrue(english.applyTransition(move(english, 1, 5, 3, 7, true)));
        assertEquals(KING0, english.getPosition().getValue(c(english, 3, 7)));
        assertEquals(1, english.getTurn());
    }

    @Test
    public void theSideWithoutMovesLoses() {
        CheckStateMachine m = board(RUSSIAN, 2, 2, MAN0, 3, 3, MAN1);
        assertFalse(m.isGameOver());
        assertTrue(m.applyTransition(move(m, 2, 2, 4, 4, true)));
        assertTrue(m.isGameOver());
        assertEquals(Integer.valueOf(0), m.getResult());
        assertFalse(m.applyTransition(move(m, 4, 4, 5, 5, false)));
        // A blocked side loses too.
        CheckStateMachine blocked = board(RUSSIAN, 0, 6, MAN0, 2, 6, MAN0, 3, 5, MAN0, 1, 7, MAN1, 7, 1, MAN0);
        assertTrue(blocked.applyTransition(move(blocked, 7, 1, 6, 2, false)));
        assertTrue(blocked.isGameOver());
        assertEquals(Integer.valueOf(0), blocked.getResult());
        assertEquals(Integer.valueOf(0), blocked.getResultOnAbort(1));
    }

    @Test
    public void drawRules() {
        // A lone king on each side.
        CheckStateMachine kings = board(RUSSIAN, 0, 0, KING0, 3, 3, MAN1, 7, 1, KING1);
        assertTrue(kings.applyTransition(move(kings, 0, 0, 4, 4, true)));
        assertTrue(kings.isCheck2OnlyKings());
        assertTrue(kings.isGameOver());
        assertEquals(Integer.valueOf(-1), kings.getResult());

        // Three times the same position with the same player to move.
        CheckStateMachine repeat = board(RUSSIAN, 0, 0, KING0, 7, 1, KING0, 0, 6, KING1, 5, 7, KING1);
        int[][] plies = { { 0, 0, 1, 1 }, { 0, 6, 1, 7 }, { 1, 1, 0, 0 }, { 1, 7, 0, 6 } };
        for (int i = 0; i < 9; i++) {
            assertFalse(repeat.isGameOver());
            int[] p = plies[i % 4];
            assertTrue(repeat.applyTransition(move(repeat, p[0], p[1], p[2], p[3], false)));
        }
        assertTrue(repeat.isCheck3EqualsPositions());
        assertTrue(repeat.isGameOver());
        assertEquals(Integer.valueOf(-1), repeat.getResult());

        // 25 moves of each player with kings only and no capture.
        CheckStateMachine quiet = board(RUSSIAN, 0, 0, KING0, 7, 1, KING0, 0, 6, KING1, 5, 7, KING1);
        for (int ply = 0; ply < 50; ply++) {
            assertFalse(quiet.isGameOver());
            Move chosen = null;
            for (Move mv : quiet.getValidTransitions()) {
                CheckStateMachine next = (CheckStateMachine) quiet.clone();
                next.applyTransition(mv);
                boolean safe = !next.isCheck3EqualsPositions();
                for (Move reply : next.getValidTransitions())
                    safe &= !reply.isCapture;
                if (safe) {
                    chosen = mv;
                    break;
                }
            }
            assertTrue(quiet.applyTransition(chosen));
        }
        assertTrue(quiet.isCheck25MovesRule());
        assertTrue(quiet.isGameOver());
        assertEquals(Integer.valueOf(-1), quiet.getResult());
    }
}
