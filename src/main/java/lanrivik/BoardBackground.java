package lanrivik;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;

/**
 * This leaf node paints the Gomoku board.
 *
 */
final class BoardBackground extends SGLeaf {

    /**
     * The reference to the board used to render this node.
     */
    private GomokuBoardPanel board;

    /**
     * Constructs a background node for the specified GomokuBoardPanel instance.
     *
     * @param b a GomokuBoardPanel instance.
     */
    BoardBackground(final GomokuBoardPanel b) {
        super();

        board = b;
    }

    /**
     * Paints this node on the specified Graphics2D.
     *
     * @param g the Graphics2D onto which this node is painted.
     */
    public final void paint(final Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);

        // Paint the board.
        g.setColor(new Color(236, 207, 146));
        g.setStroke(new BasicStroke(2.0f));

        // Fills the whole 800 by 800 board space, the same rectangle getBounds reports.
        g.fillRect(0, 0, 800, 800);

        // Do nothing if there is no game.
        if (board.game == null) {
            return;
        }

        // Otherwise, draw a Gomoku grid.
        g.setColor(new Color(215, 188, 132));

        // Lines are drawn at i * 800 / boardSize for i from 1 to boardSize - 1, so the outer edges
        // get none. Multiplying first keeps precision: for 15, the last line is 11200 / 15 = 746.
        for (int i=1; i< board.boardSize; i++) {
            g.drawLine(0, (i * 800 / board.boardSize), 800 , (i * 800 / board.boardSize));
            g.drawLine((i * 800 / board.boardSize), 0, (i * 800 / board.boardSize), 800);
        }
    }

    /**
     * Returns the bounding rectangle of this node.
     *
     * @param trans the AffineTransform instance used to transform the returned
     * bounds.
     */
    public final Rectangle2D getBounds(final AffineTransform trans) {
        // The bounds are always the full board, whether or not a game is set.
        Rectangle2D bounds = new Rectangle2D.Double(0, 0, 800.0, 800.0);

        if ((trans != null) && ! trans.isIdentity()) {
            final Shape shape = trans.createTransformedShape(bounds);

            bounds = shape.getBounds2D();
        }

        return bounds;
    }

}
