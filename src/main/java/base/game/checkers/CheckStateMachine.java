package base.game.checkers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import base.game.StateMachine;

/**
 * A game of checkers. Seat 0 plays colour 0 from row 0 and moves first; seat 1 plays colour 1.
 * Each event is one {@link CheckEngine.Position.Move}: a multi-capture is played jump by jump,
 * the same player keeping the turn until the last jump.
 * <p>
 * The game ends when the player to move has no legal move (he loses) or by one of the draw
 * rules: 25 moves of each player with kings only and no capture, a lone king against a lone
 * king, or the same position with the same player to move for the third time.
 */
public class CheckStateMachine extends StateMachine {

    private static final long serialVersionUID = 1L;

    private CheckEngine engine;
    private CheckEngine.Position position;
    private int turn;
    /** The cell of the piece in the middle of a multi-capture; -1 when none is. */
    private int capturing = -1;
    /** Moves in a row with kings only and no capture. */
    private int quietMoves;
    /** How often each position (with the player to move) occurred since the last man move or capture. */
    private HashMap<String, Integer> positions = new HashMap<String, Integer>();
    private boolean repeated;

    public CheckStateMachine(CheckContract contract) {
        super(contract);
        engine = new CheckEngine(contract.getOptions());
        position = engine.createPosition();
        repeated = remember();
    }

    public int getTurn() {
        return turn;
    }

    public CheckEngine.Position getPosition() {
        return position;
    }

    /** The legal moves of the player to move, in a new list the caller may change; empty once the game is over. */
    public Collection<CheckEngine.Position.Move> getValidTransitions() {
        if (isDrawByRule())
            return new ArrayList<CheckEngine.Position.Move>();
        return engine.getValidMoves(position, turn, capturing);
    }

    /**
     * Plays a {@link CheckEngine.Position.Move}, bare or as element 0 of an Object[] (the
     * panels send {move, remaining ms}).
     */
    public boolean applyTransition(Object event) {
        if (event instanceof Object[])
            event = ((Object[]) event).length > 0 ? ((Object[]) event)[0] : null;
        if (!(event instanceof CheckEngine.Position.Move))
            return false;
        CheckEngine.Position.Move move = (CheckEngine.Position.Move) event;
        if (!getValidTransitions().contains(move))
            return false;
        boolean manMoved = !CheckEngine.Position.isKing(position.getValue(move.from));
        if (!engine.move(position, move)) {
            capturing = move.to;
            return true;
        }
        capturing = -1;
        turn = 1 - turn;
        if (move.isCapture || manMoved) {
            quietMoves = 0;
            positions.clear();
        } else {
            quietMoves++;
        }
        repeated = remember();
        return true;
    }

    public boolean isGameOver() {
        return getValidTransitions().isEmpty();
    }

    /** The winner's seat, or -1 for a draw by one of the rules. */
    public Object getResult() {
        if (engine.getValidMoves(position, turn, capturing).isEmpty())
            return Integer.valueOf(1 - turn);
        return Integer.valueOf(-1);
    }

    /** The other seat wins. */
    public Object getResultOnAbort(int seat) {
        return Integer.valueOf(1 - seat);
    }

    /** The kings of a player on the board. */
    public int getKingPiecesNum(int player) {
        int n = 0;
        for (int cell = 0; cell < position.cells.length; cell++) {
            byte v = position.cells[cell];
            if (CheckEngine.Position.isKing(v) && !CheckEngine.Position.isCaptured(v)
                    && CheckEngine.Position.getPieceColor(v) == player)
                n++;
        }
        return n;
    }

    /** The pieces a player has taken so far, those of a multi-capture under way included. */
    public int getCapturedPiecesNum(int player) {
        return engine.getPiecesPerSide() - countPieces(1 - player);
    }

    /** Drawn by 25 moves of each player with kings only and no capture. */
    public boolean isCheck25MovesRule() {
        return quietMoves >= 50;
    }

    /** Drawn with one king of each player left and nothing else. */
    public boolean isCheck2OnlyKings() {
        return countPieces(0) == 1 && countPieces(1) == 1 && getKingPiecesNum(0) == 1
                && getKingPiecesNum(1) == 1;
    }

    /** Drawn by the same position, with the same player to move, for the third time. */
    public boolean isCheck3EqualsPositions() {
        return repeated;
    }

    private boolean isDrawByRule() {
        return capturing < 0
                && (isCheck25MovesRule() || isCheck2OnlyKings() || isCheck3EqualsPositions());
    }

    /** The pieces of a player still in play. */
    private int countPieces(int player) {
        int n = 0;
        for (int cell = 0; cell < position.cells.length; cell++) {
            byte v = position.cells[cell];
            if (v != 0 && !CheckEngine.Position.isCaptured(v)
                    && CheckEngine.Position.getPieceColor(v) == player)
                n++;
        }
        return n;
    }

    /** Counts the current position; true when it has now occurred three times. */
    private boolean remember() {
        String key = turn + Arrays.toString(position.cells);
        Integer seen = positions.get(key);
        int n = seen == null ? 1 : seen.intValue() + 1;
        positions.put(key, Integer.valueOf(n));
        return n >= 3;
    }
}
