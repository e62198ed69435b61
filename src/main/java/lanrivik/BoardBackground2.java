/*
 * Paints the board as a scene-graph leaf in a fixed 800 by 800 space that the owning panel scales
 * to fit. Grid lines are drawn only once the panel holds a game state, and the reported bounds are
 * that square, transformed when a non-identity transform is given.
 */
package lanrivik;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;

final class BoardBackground2 extends SGLeaf {
  private ReversiBoardPanel board;
  BoardBackground2(ReversiBoardPanel p){
	  super();
    board = p;
  }

  public final void paint(Graphics2D g) {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
              RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(ReversiBoardPanel.boardColor);
      g.setStroke(new BasicStroke(2));
      g.fillRect(0, 0, 800, 800);
      if (board.state != null)
      {
        g.setColor(new Color(0, 0, 0, 100));
        // Lines sit at i * 800 / boardSize, so a size of 8 gives seven lines per axis at 100, 200
        // up to 700, and the square's outer edges get none.
        for (int i = 1; i < board.boardSize; i++)
        {
          g.drawLine(0, i * 800 / board.boardSize,
            800, i * 800 / board.boardSize);
          g.drawLine(i * 800 / board.boardSize, 0,
            i * 800 / board.boardSize, 800);
        }
      }
  }

  public final Rectangle2D getBounds(AffineTransform transform) {
		Rectangle2D range = new Rectangle2D.Double(0, 0, 800, 800);
		if (transform != null && !transform.isIdentity()) 
			range = transform.createTransformedShape(range).getBounds2D();
		return range;
	}
}
