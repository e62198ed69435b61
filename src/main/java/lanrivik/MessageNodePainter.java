package lanrivik;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;

final class MessageNodePainter extends SGLeaf {
    
    private MessageNode owner;
    
    /**
     * Constructs a painter for the specified message node.
     *
     * @param m the message node to which this painter is attached.
     */
    MessageNodePainter(final MessageNode m) {
        super();
        
        owner = m;
    }
    
    /**
     * Paints the message.
     *
     * @param g the Graphics2D onto which this painter paints the message.
     */
    public final void paint(final Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // An alpha of 200 out of 255 lets the board show faintly through the box.
        g.setColor(new Color(0, 0, 0, 200));
        g.fillRoundRect(0, 0, owner.width, owner.height, 30, 30);
        
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(owner.font);
        
        final FontMetrics fm = g.getFontMetrics();
        final int textWidth = fm.stringWidth(owner.text);
        final int ascent = fm.getAscent();
        // Centred horizontally: text 120 units wide gives x = (300 - 120) / 2 = 90.
        final int x = (owner.width - textWidth) / 2;
        // Centres the ascent vertically around the baseline: an ascent of 24 gives y = (100 + 24)
        // / 2 = 62.
        final int y = (owner.height + ascent) / 2;
        g.setColor(Color.yellow);
        g.drawString(owner.text, x, y);
    }
    
    /**
     * Returns the bounding rectangle of this node.
     *
     * @param trans the AffineTransform instance used to transform the returned
     * bounds.
     */
    public final Rectangle2D getBounds(final AffineTransform trans) {
        // Uses the owner's width and height, the same box that paint fills.
        Rectangle2D bounds = new Rectangle2D.Double(0, 0, owner.width, owner.height);
        
        if ((trans != null) && ! trans.isIdentity()) {
            final Shape shape = trans.createTransformedShape(bounds);
            
            bounds = shape.getBounds2D();
        }
        
        return bounds;
    }
}
