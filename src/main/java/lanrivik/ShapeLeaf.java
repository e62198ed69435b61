/*
 * Fills ShapeView's shape in black, shifted so the shape's bounding box starts at the leaf origin;
 * with no shape, it fills the bounds rectangle instead.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;

final class ShapeLeaf extends SGLeaf {
    
    ShapeLeaf(ShapeView y) {
        owner = y;
    }
    
    @Override
    public void paint(final Graphics2D g) {
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        
        if (owner.shape == null)
            g.fillRect(0, 0,
                    (int) owner.bounds.getWidth(),
                    (int) owner.bounds.getHeight());
        else {
            // A shape whose bounds begin at (100, 40) is drawn after translating by (-100, -40);
            // the second translate restores the caller's transform.
            g.translate(-owner.bounds.getX(), -owner.bounds.getY());
            g.fill(owner.shape);
            g.translate(owner.bounds.getX(), owner.bounds.getY());
        }
    }

    @Override
    public Rectangle2D getBounds(AffineTransform at){
        // Only the size of the owner's bounds counts; the box always sits at the origin.
        Rectangle2D bounds = new Rectangle2D.Double(0, 0,
                owner.bounds.getWidth(), owner.bounds.getHeight());
        
        if (at != null && !at.isIdentity()) {
            Shape shape = at.createTransformedShape(bounds);
            bounds = shape.getBounds2D();
        }
        
        return bounds;
    }
    
    private ShapeView owner;
}
