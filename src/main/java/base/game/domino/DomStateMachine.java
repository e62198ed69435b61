package base.game.domino;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import base.game.StateMachine;

/**
 * The rules and the state of a domino match: boards of the 28 tiles, played to the limit of the
 * contract. Players are the request's seats.
 * <p>
 * Tiles are numbered 0..27 ({@link #numToPiece}: 0 is 0|0, 1 is 0|1 ... 6 is 0|6, 7 is 1|1 ...
 * 27 is 6|6). {@link #pieces} holds where each tile is: 0 in the pile (or out of the board); in
 * the hand of player p as p*20+1..p*20+20 (hand order); on the table as &plusmn;(200 + position),
 * the first tile at position 0, tiles put at the left end at -1, -2... and at the right end at
 * 1, 2...; a positive value shows the tile's pips in their order from the lower position to the
 * higher one, a negative value turned round.
 * <p>
 * Game events ({@link #applyTransition}):
 * <ul>
 * <li>int[]{tile, dest}: the player on turn plays a tile of his hand to the table (dest as in
 * pieces, 200 + position, negative turned round), or, when he has no tile to play, draws a pile
 * tile into his hand (dest = the next hand value: p*20+1 for an empty hand, else the last one + 1);
 * {@link #getPossibleMoves} lists them;</li>
 * <li>null: the player on turn passes (only when he can neither play nor draw);</li>
 * <li>int[][]: a new board dealt by the server ({@link #getServerEvent}): rows {tile, hand
 * value}, seven tiles for each player still in;</li>
 * <li>Integer(seat): between boards, the player at that seat is ready.</li>
 * </ul>
 * A board ends when a player has played all his tiles (domino) or when nobody can move (blocked,
 * won by the lowest count of pips in hand; nobody wins a tie). The board's winner scores the pips
 * left in the other hands. The first board is opened by the holder of the highest double, each
 * other by the winner of the board before. The match is over when a player reaches the limit of
 * points ({@link DomContract}) or when one player is left.
 */
public class DomStateMachine extends StateMachine {

    private static final long serialVersionUID = 1L;

    /** The player on turn; -1 between boards (and once the match is over). */
    public int turn = -1;
    /** The player who moved last. */
    public int oldTurn = -1;
    /** The number of players. */
    public int playerNum;
    /** Where each tile is (see the class comment). */
    public int[] pieces = new int[28];
    /** Per seat: 0 while in the match, 1 for the match's winner, 100 out (or no player). */
    public int[] winners = new int[4];
    /** Per seat: ready for the next board. */
    public boolean[] readyTable = new boolean[4];
    /** The points each player scored on each board played, one int[playerNum] per board. */
    public List<int[]> scores = new ArrayList<int[]>();

    /** The player opening the next board; -1 for the first board. */
    private int nextStarter = -1;
    /** The player who opened the current board. */
    private int lastStarter;

    private static final int OUT = 100;
    private static final int TABLE = 200;
    private static final int HAND = 20;
    private static final int CAPICUA_BONUS = 25;

    public DomStateMachine(DomContract contract, int playerNum) {
        super(contract);
        this.playerNum = playerNum;
        for (int i = playerNum; i < 4; i++)
            winners[i] = OUT;
    }

    private DomContract options() {
        return (DomContract) contract;
    }

    /** The pips of a tile, {low, high}. */
    public static int[] numToPiece(int num) {
        int n = num;
        for (int a = 0; a <= 6; a++) {
            if (n <= 6 - a)
                return new int[] {a, a + n};
            n -= 7 - a;
        }
        throw new IllegalArgumentException(String.valueOf(num));
    }

    public static boolean isDouble(int num) {
        int[] pips = numToPiece(num);
        return pips[0] == pips[1];
    }

    public int getTurn() {
        return turn;
    }

    /** True while no board is being played: between boards and once the match is over. */
    public boolean isGameOver() {
        return turn == -1;
    }

    /** The winner's seat as an Integer; -1 when there is none. */
    public Object getResult() {
        for (int i = 0; i < playerNum; i++) {
            if (winners[i] == 1)
                return Integer.valueOf(i);
        }
        return Integer.valueOf(-1);
    }

    /** The winner once the player at that seat is out: the one left, if only one is. */
    public Object getResultOnAbort(int seat) {
        DomStateMachine copy = (DomStateMachine) clone();
        copy.removePlayer(seat, false);
        return copy.getResult();
    }

    /**
     * Between boards while the match goes on: the next deal, shuffled with the given random; after
     * the first board only once every player still in is ready.
     */
    public Object getServerEvent(Random random) {
        if (turn != -1 || isMatchOver())
            return null;
        for (int p = 0; p < playerNum && !scores.isEmpty(); p++) {
            if (winners[p] == 0 && !readyTable[p])
                return null;
        }
        List<Integer> tiles = new ArrayList<Integer>();
        for (int i = 0; i < 28; i++)
            tiles.add(Integer.valueOf(i));
        Collections.shuffle(tiles, random);
        List<int[]> deal = new ArrayList<int[]>();
        for (int p = 0; p < playerNum; p++) {
            if (winners[p] != 0)
                continue;
            for (int k = 1; k <= 7; k++)
                deal.add(new int[] {tiles.remove(0).intValue(), p * HAND + k});
        }
        return deal.toArray(new int[deal.size()][]);
    }

    public boolean applyTransition(Object event) {
        if (event == null)
            return pass();
        if (event instanceof int[])
            return move((int[]) event);
        if (event instanceof int[][])
            return deal((int[][]) event);
        if (event instanceof Integer)
            return ready(((Integer) event).intValue());
        return false;
    }

    /**
     * Takes a player out of the match (he resigned or left); the turn passes if it was his one.
     * False when he is out already or the match is over.
     */
    public boolean removePlayer(int seat, boolean abandon) {
        if (seat < 0 || seat >= playerNum || winners[seat] != 0 || isMatchOver())
            return false;
        winners[seat] = OUT;
        readyTable[seat] = false;
        if (isMatchOver()) {
            for (int i = 0; i < playerNum; i++) {
                if (winners[i] == 0)
                    winners[i] = 1;
            }
            turn = -1;
        } else if (turn == seat) {
            turn = next(seat);
            checkBlocked();
        }
        return true;
    }

    /**
     * The moves of a player in the board being played, as int[]{tile, dest}: the tiles he can
     * play; when none, a draw of each pile tile; empty when he must pass (or no board is played).
     */
    public List<int[]> getPossibleMoves(int player) {
        if (turn == -1 || player < 0 || player >= playerNum || winners[player] != 0)
            return new ArrayList<int[]>();
        return moves(player);
    }

    public boolean isPossibleMove(int piece, int dest) {
        for (int[] m : getPossibleMoves(turn)) {
            if (m[0] == piece && m[1] == dest)
                return true;
        }
        return false;
    }

    /** The player holding a tile; -1 when it is on the table or in the pile. */
    public int getPlayerHavingPiece(int piece) {
        int v = pieces[piece];
        return v > 0 && v < OUT ? (v - 1) / HAND : -1;
    }

    /** The tiles in a player's hand, in hand order. */
    public List<Integer> getPlayerPieces(int player) {
        List<Integer> hand = new ArrayList<Integer>();
        for (int v = player * HAND + 1; v <= player * HAND + HAND; v++) {
            for (int i = 0; i < 28; i++) {
                if (pieces[i] == v)
                    hand.add(Integer.valueOf(i));
            }
        }
        return hand;
    }

    /** The tile at a table position; -1 when there is none. */
    public int findPieceAt(int position) {
        for (int i = 0; i < 28; i++) {
            if (Math.abs(pieces[i]) >= TABLE - 100 && Math.abs(pieces[i]) == TABLE + position)
                return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------------------------------

    private boolean pass() {
        if (turn == -1 || !getPossibleMoves(turn).isEmpty())
            return false;
        oldTurn = turn;
        turn = next(turn);
        checkBlocked();
        return true;
    }

    private boolean move(int[] move) {
        if (move.length != 2 || !isPossibleMove(move[0], move[1]))
            return false;
        int tile = move[0];
        oldTurn = turn;
        if (pieces[tile] == 0) {
            pieces[tile] = move[1];
        } else {
            int[] ends = ends();
            int[] pips = numToPiece(tile);
            boolean capicua = ends != null && ((pips[0] == ends[2] && pips[1] == ends[3])
                    || (pips[0] == ends[3] && pips[1] == ends[2]));
            pieces[tile] = move[1];
            List<Integer> hand = getPlayerPieces(turn);
            for (int k = 0; k < hand.size(); k++)
                pieces[hand.get(k).intValue()] = turn * HAND + k + 1;
            if (hand.isEmpty()) {
                endBoard(turn, capicua);
                return true;
            }
            turn = next(turn);
        }
        checkBlocked();
        return true;
    }

    private boolean deal(int[][] deal) {
        if (turn != -1 || isMatchOver())
            return false;
        boolean[] tiles = new boolean[28];
        boolean[] places = new boolean[4 * HAND + 1];
        for (int[] row : deal) {
            if (row == null || row.length != 2 || row[0] < 0 || row[0] >= 28 || tiles[row[0]]
                    || row[1] < 1 || row[1] > 4 * HAND || places[row[1]]
                    || (row[1] - 1) / HAND >= playerNum || winners[(row[1] - 1) / HAND] != 0)
                return false;
            tiles[row[0]] = true;
            places[row[1]] = true;
        }
        pieces = new int[28];
        for (int[] row : deal)
            pieces[row[0]] = row[1];
        readyTable = new boolean[4];
        oldTurn = -1;
        turn = nextStarter >= 0 ? nextStarter : firstStarter();
        if (winners[turn] != 0)
            turn = next(turn);
        lastStarter = turn;
        return true;
    }

    private boolean ready(int seat) {
        if (turn != -1 || isMatchOver() || seat < 0 || seat >= playerNum || winners[seat] != 0
                || readyTable[seat])
            return false;
        readyTable[seat] = true;
        return true;
    }

    /** The holder of the highest double (or, with no double dealt, of the heaviest tile). */
    private int firstStarter() {
        int best = -1, holder = 0;
        for (int i = 0; i < 28; i++) {
            int p = getPlayerHavingPiece(i);
            if (p < 0)
                continue;
            int[] pips = numToPiece(i);
            int weight = pips[0] == pips[1] ? 100 + pips[0] : pips[0] + pips[1];
            if (weight > best) {
                best = weight;
                holder = p;
            }
        }
        return holder;
    }

    /** Ends the board when no player still in can move. */
    private void checkBlocked() {
        if (turn == -1)
            return;
        for (int p = 0; p < playerNum; p++) {
            if (winners[p] == 0 && !moves(p).isEmpty())
                return;
        }
        endBoard(-1, false);
    }

    /** Scores the board won by a domino of the winner, or blocked (winner -1). */
    private void endBoard(int winner, boolean capicua) {
        int[] pips = new int[playerNum];
        for (int p = 0; p < playerNum; p++) {
            for (Integer tile : getPlayerPieces(p)) {
                int[] t = numToPiece(tile.intValue());
                pips[p] += t[0] + t[1];
            }
        }
        if (winner < 0) {
            int low = Integer.MAX_VALUE;
            for (int p = 0; p < playerNum; p++) {
                if (winners[p] != 0)
                    continue;
                if (pips[p] < low) {
                    low = pips[p];
                    winner = p;
                } else if (pips[p] == low) {
                    winner = -1;
                }
            }
        }
        int[] row = new int[playerNum];
        if (winner >= 0) {
            for (int p = 0; p < playerNum; p++) {
                if (p != winner && winners[p] == 0)
                    row[winner] += pips[p];
            }
            if (capicua && options().hasOption(2))
                row[winner] += CAPICUA_BONUS;
        }
        scores.add(row);
        turn = -1;
        readyTable = new boolean[4];
        nextStarter = winner >= 0 ? winner : next(lastStarter);

        int[] totals = new int[playerNum];
        for (int[] r : scores) {
            for (int p = 0; p < playerNum; p++)
                totals[p] += r[p];
        }
        int limit = options().getLimitValue();
        if (options().hasOption(1)) {
            if (scores.size() >= limit) {
                int best = -1, high = -1;
                for (int p = 0; p < playerNum; p++) {
                    if (winners[p] != 0)
                        continue;
                    if (totals[p] > high) {
                        high = totals[p];
                        best = p;
                    } else if (totals[p] == high) {
                        best = -1;
                    }
                }
                if (best >= 0)
                    winners[best] = 1;
            }
        } else if (winner >= 0 && totals[winner] >= limit) {
            winners[winner] = 1;
        }
    }

    private boolean isMatchOver() {
        int left = 0;
        for (int p = 0; p < playerNum; p++) {
            if (winners[p] == 1)
                return true;
            if (winners[p] == 0)
                left++;
        }
        return left <= 1;
    }

    /** The next player still in after a seat. */
    private int next(int seat) {
        for (int i = 1; i <= playerNum; i++) {
            int p = (seat + i) % playerNum;
            if (winners[p] == 0)
                return p;
        }
        return seat;
    }

    /** {left position, right position, left open pips, right open pips}; null on an empty table. */
    private int[] ends() {
        int low = Integer.MAX_VALUE, high = Integer.MIN_VALUE;
        for (int i = 0; i < 28; i++) {
            if (Math.abs(pieces[i]) >= TABLE - 100) {
                int pos = Math.abs(pieces[i]) - TABLE;
                low = Math.min(low, pos);
                high = Math.max(high, pos);
            }
        }
        if (low == Integer.MAX_VALUE)
            return null;
        int left = findPieceAt(low), right = findPieceAt(high);
        int[] l = numToPiece(left), r = numToPiece(right);
        return new int[] {low, high, pieces[left] > 0 ? l[0] : l[1],
                pieces[right] > 0 ? r[1] : r[0]};
    }

    /** The moves of a player: plays, else draws, else none. */
    private List<int[]> moves(int player) {
        List<int[]> moves = new ArrayList<int[]>();
        List<Integer> hand = getPlayerPieces(player);
        int[] ends = ends();
        for (Integer t : hand) {
            int tile = t.intValue();
            if (ends == null) {
                moves.add(new int[] {tile, TABLE});
                continue;
            }
            int[] pips = numToPiece(tile);
            int left = TABLE + ends[0] - 1, right = TABLE + ends[1] + 1;
            if (pips[1] == ends[2])
                moves.add(new int[] {tile, left});
            else if (pips[0] == ends[2])
                moves.add(new int[] {tile, -left});
            if (pips[0] == ends[3])
                moves.add(new int[] {tile, right});
            else if (pips[1] == ends[3])
                moves.add(new int[] {tile, -right});
        }
        if (!moves.isEmpty() || hand.size() >= HAND)
            return moves;
        int next = hand.isEmpty() ? player * HAND + 1
                : pieces[hand.get(hand.size() - 1).intValue()] + 1;
        for (int i = 0; i < 28; i++) {
            if (pieces[i] == 0)
                moves.add(new int[] {i, next});
        }
        return moves;
    }
}
