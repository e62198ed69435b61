package lanrivik;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;

/**
 * A custom leaf painting the text of a {@link TextLabel}: a rounded, dark
 * translucent box with the label text centred in it.
 */
final class TextLabelPainter extends SGLeaf {

    private TextLabel owner;

	TextLabelPainter(TextLabel owner) {
        this.owner = owner;
    }

    /**
     * Paints the text label on the board.
     *
     * @param d graphics context supplied by the scenegraph
     */
    @Override
    public final void paint(Graphics2D d) {
        // Antialiasing smooths the rounded box edges. Text antialiasing is enabled separately
        // below.
        d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // This is black at alpha 200 out of 255, with corner arcs of 30.
        d.setColor(new Color(0, 0, 0, 200));
        d.fillRoundRect(0, 0, owner.width, owner.height, 30, 30);

        d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        d.setFont(owner.font);

        FontMetrics metrics = d.getFontMetrics();
        int wText = metrics.stringWidth(owner.text);
        // This centres the text horizontally. With stringWidth 120 in a 300-wide box, x = 90. Text
        // wider than the box gets a negative x and overflows both sides.
        int x = ((owner.width - wText) / 2);
        // The baseline is (height + ascent) / 2, for example (100 + 22) / 2 = 61. This centres the
        // ascent around the middle and ignores descent.
        int y = ((owner.height + metrics.getAscent()) / 2);
        d.setColor(Color.yellow);
        d.drawString(owner.text, x, y);
    }

    /**
     * Returns the painting bounds of the label in scenegraph space.
     *
     * @param trn optional transform applied to the geometry
     * @return the bounding rectangle covering the label box
     */
    @Override
    public final Rectangle2D getBounds(AffineTransform trn) {
        Rectangle2D rv;
        // The bounds follow the box only, not the measured text.
        rv = new Rectangle2D.Double(0, 0, owner.width, owner.height);
        if (trn != null && !trn.isIdentity()) {
            Shape s = trn.createTransformedShape(rv);
            rv = s.getBounds2D();
        }
        return rv;
    }

}
