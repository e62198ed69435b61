package lanrivik;

/**
 * This interface should be implemented by every class that listens to mouse
 * click actions on a Gomoku board.
 * 
 */
public interface MoveListener2 {
    
    /**
     * This method is called every time the human user clicks on a position
     * that is valid to play.
     * @param i the horizontal position in board coordinate.
     * @param j the vertical position in board coordinate.
     */
    public void onMoveSelected(final int i, final int j);
}
