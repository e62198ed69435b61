package lanrivik;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;

/**
 * The board under the checkers, 900 by 900: the frame, the two halves with their points, the bar
 * and the two trays, where the panel and {@link BackgammonAnimator#fieldLocation} place them.
 * A press on it rolls the dice (the panel listens).
 */
public final class BoardBackdrop extends SGLeaf {

    private static final Color FRAME = new Color(92, 58, 30);
    private static final Color CLOTH = new Color(206, 178, 128);
    private static final Color TRAY = new Color(60, 38, 20);
    private static final Color[] POINTS = {new Color(150, 40, 30), new Color(40, 40, 40)};

    public BoardBackdrop(BackgammonPanel board) {
    }

    @Override
    public void paint(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(FRAME);
        g.fillRect(0, 0, 900, 900);
        // the two halves: x 31..389 and 436..794, y 62..838; the bar between them
        g.setColor(CLOTH);
        g.fill(new Rectangle2D.Double(31, 62, 358, 776));
        g.fill(new Rectangle2D.Double(436, 62, 358, 776));
        // the trays of the borne-off checkers
        g.setColor(TRAY);
        g.fill(new Rectangle2D.Double(815.3333333333334, 33, 59.666666666666664, 258.66666666666663));
        g.fill(new Rectangle2D.Double(815.3333333333334, 608.3333333333334, 59.666666666666664, 258.66666666666663));
        // points 0..11 hang from the top edge, 12..23 stand on the bottom edge
        Point2D p = new Point2D.Double();
        double half = 59.666666666666664 / 2;
        for (int field = 0; field < 24; field++) {
            double x = BackgammonAnimator.fieldLocation(p, field).getX();
            double base = field < 12 ? 62 : 838;
            double tip = field < 12 ? 320.66666666666663 : 579.3333333333334;
            GeneralPath t = new GeneralPath();
            t.moveTo((float) (x - half + 2), (float) base);
            t.lineTo((float) (x + half - 2), (float) base);
            t.lineTo((float) x, (float) tip);
            t.closePath();
            g.setColor(POINTS[field % 2]);
            g.fill(t);
        }
    }

    @Override
    public Rectangle2D getBounds(AffineTransform trn) {
        Rectangle2D rv = new Rectangle2D.Double(0, 0, 900, 900);
        if (trn != null && !trn.isIdentity()) {
            rv = trn.createTransformedShape(rv).getBounds2D();
        }
        return rv;
    }
}
