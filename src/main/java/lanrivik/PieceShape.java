package lanrivik;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import scenario.scenegraph.SGLeaf;

/**
 * Shape of a piece; reads its rotation from PieceSprite.
 */
final class PieceShape extends SGLeaf {
    private PieceSprite owner;
    
    PieceShape(PieceSprite owner) {
        super();
        this.owner = owner;
    }
    
    /**
     * Paint the figures of that node, in the Graphics.
     */
    public final void paint(Graphics2D g) {
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
    
        AffineTransform at = AffineTransform.getTranslateInstance(100, 100);
        // The angle is read from owner.rotation at every paint, so refresh() is enough after a
        // rotation change.
        at.concatenate(AffineTransform.getRotateInstance(owner.rotation));
    
        // Fill
        g.fill(at.createTransformedShape(
            new RoundRectangle2D.Double(-500, -2000/2, 1000, 2000, 300, 300)));
    }
    
    /** Defines the bounds of this piece. */
    public final Rectangle2D getBounds(AffineTransform at) {
        // This is a fixed square of side 2 * ORBIT_RADIUS around the origin, so the bounds do not
        // change with rotation. A non-identity transform maps it to its enclosing box.
        Rectangle2D bounds = new Rectangle2D.Double(-DominoPiece.ORBIT_RADIUS, -DominoPiece.ORBIT_RADIUS,
                DominoPiece.ORBIT_RADIUS*2, DominoPiece.ORBIT_RADIUS*2);
        if ((at != null) && !at.isIdentity())
            bounds = at.createTransformedShape(bounds).getBounds2D();
        return bounds;
    }
    
    /** Repaints the last state of the piece */
    public final void refresh() {
        repaint(false);
    }
}
