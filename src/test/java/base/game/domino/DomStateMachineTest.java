package base.game.domino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class DomStateMachineTest {

    private static DomStateMachine start(int players, int flags, int limit) {
        DomContract contract = new DomContract();
        contract.setFlags(flags);
        contract.setLimitValue(limit);
        return new DomStateMachine(contract, players);
    }

    /** The number of the tile a|b. */
    private static int t(int a, int b) {
        int n = 0;
        for (int i = 0; i < a; i++)
            n += 7 - i;
        return n + b - a;
    }

    /** Puts tiles (as a, b pairs) in a player's hand, after those he has. */
    private static void hand(DomStateMachine m, int player, int... pips) {
        int k = m.getPlayerPieces(player).size();
        for (int i = 0; i < pips.length; i += 2)
            m.pieces[t(pips[i], pips[i + 1])] = player * 20 + ++k;
    }

    private static List<String> moves(DomStateMachine m) {
        List<String> list = new ArrayList<String>();
        for (int[] move : m.getPossibleMoves(m.turn))
            list.add(move[0] + ":" + move[1]);
        return list;
    }

    private static List<String> list(String... moves) {
        List<String> list = new ArrayList<String>();
        for (String s : moves)
            list.add(s);
        return list;
    }

    @Test
    public void serverDealsAndTheHighestDoubleOpens() {
        DomStateMachine m = start(3, 0, 100);
        assertTrue(m.isGameOver());
        assertEquals(0, m.winners[0]);
        assertEquals(100, m.winners[3]);
        int[][] deal = (int[][]) m.getServerEvent(new Random(7));
        assertEquals(21, deal.length);
        assertTrue(m.applyTransition(deal));
        assertFalse(m.isGameOver());
        int best = -1;
        for (int i = 0; i < 28; i++) {
            if (m.getPlayerHavingPiece(i) >= 0 && DomStateMachine.isDouble(i))
                best = i;
        }
        assertEquals(m.getPlayerHavingPiece(best), m.turn);
        for (int p = 0; p < 3; p++)
            assertEquals(7, m.getPlayerPieces(p).size());
        assertNull(m.getServerEvent(new Random(7)));
        assertFalse(m.applyTransition(deal));
        assertFalse(m.applyTransition(Integer.valueOf(0)));
    }

    @Test
    public void tilesMustMatchTheEnds() {
        DomStateMachine m = start(2, 0, 100);
        m.turn = 0;
        hand(m, 0, 3, 5, 5, 5, 1, 2, 4, 5);
        hand(m, 1, 2, 3, 0, 0);
        assertEquals(list(t(3, 5) + ":200", t(5, 5) + ":200", t(1, 2) + ":200", t(4, 5) + ":200"),
                moves(m));
        assertTrue(m.applyTransition(new int[] {t(3, 5), 200}));
        assertEquals(1, m.turn);
        // The hand closes up.
        assertEquals(3, m.pieces[t(4, 5)]);

        assertEquals(list(t(2, 3) + ":199"), moves(m));
        assertFalse(m.applyTransition(new int[] {t(2, 3), 201}));
        assertFalse(m.applyTransition(new int[] {t(2, 3), -199}));
        assertFalse(m.applyTransition(new int[] {t(0, 0), 199}));
        assertFalse(m.applyTransition(null));
        assertTrue(m.applyTransition(new int[] {t(2, 3), 199}));
        assertEquals(t(2, 3), m.findPieceAt(-1));
        assertEquals(t(3, 5), m.findPieceAt(0));
        assertEquals(-1, m.findPieceAt(1));
        assertEquals(-1, m.getPlayerHavingPiece(t(2, 3)));

        // Ends 2 and 5: 4|5 goes to the right turned round.
        assertEquals(list(t(5, 5) + ":201", t(1, 2) + ":198", t(4, 5) + ":-201"), moves(m));
    }

    @Test
    public void drawWhenStuckAndPassWhenNothingIsLeft() {
        DomStateMachine m = start(2, 0, 100);
        m.turn = 0;
        m.pieces[t(6, 6)] = 200;
        hand(m, 0, 0, 1, 0, 2);
        hand(m, 1, 0, 6);
        List<int[]> draws = m.getPossibleMoves(0);
        assertEquals(24, draws.size());
        for (int[] d : draws)
            assertEquals(3, d[1]);
        assertFalse(m.applyTransition(null));
        assertFalse(m.applyTransition(new int[] {t(1, 1), 4}));
        assertFalse(m.applyTransition(new int[] {t(0, 6), 3}));
        assertTrue(m.applyTransition(new int[] {t(1, 1), 3}));
        assertEquals(0, m.turn);
        assertEquals(0, m.getPlayerHavingPiece(t(1, 1)));

        // Four players, empty pile: the one who can't play passes.
        m = start(4, 0, 100);
        m.turn = 0;
        m.pieces[t(6, 6)] = 200;
        hand(m, 0, 0, 0, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 1, 1);
        hand(m, 1, 0, 6, 1, 2, 1, 3, 1, 4, 1, 5, 2, 2, 2, 3);
        hand(m, 2, 1, 6, 2, 4, 2, 5, 3, 3, 3, 4, 3, 5, 4, 4);
        hand(m, 3, 2, 6, 3, 6, 4, 6, 5, 6, 4, 5, 5, 5);
        assertTrue(m.getPossibleMoves(0).isEmpty());
        assertTrue(m.applyTransition(null));
        assertEquals(1, m.turn);
        assertEquals(0, m.oldTurn);
    }

    @Test
    public void dominoScoresTheOtherHandsAndTheWinnerOpensTheNextBoard() {
        DomStateMachine m = start(2, 0, 100);
        m.turn = 0;
        m.pieces[t(6, 6)] = 200;
        hand(m, 0, 5, 6);
        hand(m, 1, 0, 1, 2, 3);
        assertEquals(list(t(5, 6) + ":199", t(5, 6) + ":-201"), moves(m));
        assertTrue(m.applyTransition(new int[] {t(5, 6), 199}));
        assertTrue(m.isGameOver());
        assertEquals(-1, m.turn);
        assertEquals(1, m.scores.size());
        assertArrayEquals(new int[] {6, 0}, m.scores.get(0));
        assertEquals(0, m.winners[0]);
        assertTrue(m.getPossibleMoves(1).isEmpty());

        // Between boards the players say they are ready, once.
        assertTrue(m.applyTransition(Integer.valueOf(1)));
        assertTrue(m.readyTable[1]);
        assertFalse(m.applyTransition(Integer.valueOf(1)));
        assertFalse(m.applyTransition(null));

        // The next board is dealt once everybody is ready.
        assertNull(m.getServerEvent(new Random(3)));
        assertTrue(m.applyTransition(Integer.valueOf(0)));
        assertTrue(m.applyTransition(m.getServerEvent(new Random(3))));
        assertEquals(0, m.turn);
        assertFalse(m.readyTable[1]);
        assertEquals(7, m.getPlayerPieces(1).size());
        assertEquals(7, m.getPossibleMoves(0).size());
    }

    @Test
    public void reachingTheLimitEndsTheMatch() {
        DomStateMachine m = start(2, 0, 6);
        m.turn = 1;
        m.pieces[t(6, 6)] = 200;
        hand(m, 0, 0, 1, 2, 3);
        hand(m, 1, 5, 6);
        assertTrue(m.applyTransition(new int[] {t(5, 6), 199}));
        assertEquals(1, m.winners[1]);
        assertEquals(Integer.valueOf(1), m.getResult());
        assertNull(m.getServerEvent(new Random()));
        assertFalse(m.applyTransition(Integer.valueOf(0)));

        // Counting boards: the best total after that many boards.
        m = start(2, 1, 1);
        m.turn = 0;
        m.pieces[t(6, 6)] = 200;
        hand(m, 0, 5, 6);
        hand(m, 1, 0, 0);
        m.applyTransition(new int[] {t(5, 6), 199});
        assertArrayEquals(new int[] {0, 0}, m.scores.get(0));
        assertEquals(Integer.valueOf(-1), m.getResult());
        m.applyTransition(Integer.valueOf(0));
        m.applyTransition(Integer.valueOf(1));
        m.applyTransition(m.getServerEvent(new Random(1)));
        assertFalse(m.isGameOver());
    }

    @Test
    public void blockedBoardGoesToTheLightestHand() {
        DomStateMachine m = start(2, 0, 100);
        // The chain 6|0 0|1 1|6 6|6 6|2 2|3 3|6 6|4 4|5 at positions 0..8.
        int[][] chain = {{0, 6, -1}, {0, 1, 1}, {1, 6, 1}, {6, 6, 1}, {2, 6, -1}, {2, 3, 1},
                {3, 6, 1}, {4, 6, -1}, {4, 5, 1}};
        for (int i = 0; i < chain.length; i++)
            m.pieces[t(chain[i][0], chain[i][1])] = chain[i][2] * (200 + i);
        hand(m, 0, 5, 6, 0, 0, 0, 2, 0, 3, 0, 4, 0, 5, 1, 1, 1, 2, 1, 3, 1, 4);
        hand(m, 1, 1, 5, 2, 2, 2, 4, 2, 5, 3, 3, 3, 4, 3, 5, 4, 4, 5, 5);
        m.turn = 0;
        assertTrue(m.applyTransition(new int[] {t(5, 6), 209}));
        assertEquals(-1, m.turn);
        assertEquals(0, m.oldTurn);
        assertEquals(9, m.getPlayerPieces(0).size());
        assertArrayEquals(new int[] {62, 0}, m.scores.get(0));
    }

    @Test
    public void capicuaBonusOnlyWithTheOption() {
        for (int flags = 0; flags <= 2; flags += 2) {
            DomStateMachine m = start(2, flags, 100);
            m.pieces[t(1, 2)] = 200;
            m.pieces[t(2, 3)] = 201;
            hand(m, 0, 1, 3);
            hand(m, 1, 5, 5);
            m.turn = 0;
            assertEquals(list(t(1, 3) + ":-199", t(1, 3) + ":-202"), moves(m));
            assertTrue(m.applyTransition(new int[] {t(1, 3), -199}));
            assertEquals(flags == 2 ? 35 : 10, m.scores.get(0)[0]);
        }
    }

    @Test
    public void removedPlayers() {
        DomStateMachine m = start(3, 0, 100);
        m.applyTransition(m.getServerEvent(new Random(5)));
        int turn = m.turn;
        assertTrue(m.removePlayer(turn, false));
        assertEquals((turn + 1) % 3, m.turn);
        assertEquals(100, m.winners[turn]);
        assertFalse(m.removePlayer(turn, true));
        assertEquals(Integer.valueOf(-1), m.getResult());
        assertEquals(Integer.valueOf((turn + 2) % 3), m.getResultOnAbort(m.turn));
        assertTrue(m.removePlayer(m.turn, true));
        assertTrue(m.isGameOver());
        assertEquals(Integer.valueOf((turn + 2) % 3), m.getResult());
    }
}
