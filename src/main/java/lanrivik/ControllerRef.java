package lanrivik;

/**
 * Hands the answer of the double dialog ({@link ConfirmDialog}) to the board.
 */
final class ControllerRef {

    private final BackgammonPanel board;

    ControllerRef(BackgammonPanel board) {
        this.board = board;
    }

    /**
     * @param accept true to take the double, false to refuse it
     */
    void answer(boolean accept) {
        board.answerDouble(accept);
    }
}
