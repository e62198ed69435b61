/*
 * Paints one game piece as a bevelled disc in its player's colour inside a fixed 30-pixel box,
 * which PieceView3 scales to the size it needs.
 */
package lanrivik;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;

final class PieceLeaf extends SGLeaf {
    
    PieceLeaf(PieceView3 w) {
        owner = w;
    }

    @Override
    public void paint(final Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        
        // owner.turn indexes playerColors directly. The dark end halves each channel, so (200, 40,
        // 40) gives (100, 20, 20).
        final Color c1 = ParchisBoard.playerColors[owner.turn];
        final Color c2 = new Color(
                (int) (c1.getRed() * 0.5), (int) (c1.getGreen() * 0.5),
                (int) (c1.getBlue() * 0.5));
        g.setPaint(new GradientPaint(0, 0, c1, 0, 30, c2));
        
        g.fillOval(0, 0, 30, 30);
        // The inner 20-pixel disc runs the gradient the other way, from dark to light, which gives
        // the raised-rim look.
        g.setPaint(new GradientPaint(0, 5, c2, 0, 25, c1));
        g.fillOval(5, 5, 20, 20);
        
        g.setStroke(new BasicStroke(1));
        g.setColor(Color.black);
        g.drawOval(0, 0, 30, 30);
    }

    @Override
    public Rectangle2D getBounds(AffineTransform at){
        // The bounds stay 30 by 30 at the origin whatever the colour.
        Rectangle2D bounds = new Rectangle2D.Double(0, 0, 30, 30);
        
        if (at != null && !at.isIdentity()) {
            Shape shape = at.createTransformedShape(bounds);
            bounds = shape.getBounds2D();
        }
        
        return bounds;
    }
    
    private PieceView3 owner;
}
