package lanrivik;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.event.SGMouseAdapter;

/**
 * The doubling cube, 50 by 50, drawn from the panel's cube images (1, 2, 4... 128; none for 0).
 * While enabled it is framed and a press on it runs the callback (the panel offers the double).
 */
public final class BetChip extends TransformGroup {

    private static final double SIZE = 50;

    private BackgammonPanel board;
    private CubeLeaf leaf;
    private Runnable callback;
    private boolean enabled;
    private int bet;
    private double x;
    private double y;

    public BetChip(BackgammonPanel board) {
        super(false);
        this.board = board;
        setAnchor(SIZE / 2, SIZE / 2);
        addMouseListener(new SGMouseAdapter() {
            public void mousePressed(MouseEvent e, SGNode node) {
                if (!e.isConsumed() && enabled && callback != null) {
                    e.consume();
                    callback.run();
                }
            }
        });
    }

    @Override
    protected SGNode createContent() {
        leaf = new CubeLeaf();
        return leaf;
    }

    /** The point the cube is centred on; {@link #updateSize()} puts it there. */
    public void setSize(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void updateSize() {
        translateTo(x, y);
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            setCursor(enabled ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null);
            leaf.repaint(false);
        }
    }

    /** The value of the cube: 1, 2, 4... 128, or 0 for none. */
    public void setBet(int bet) {
        if (this.bet != bet) {
            this.bet = bet;
            leaf.repaint(false);
        }
    }

    private final class CubeLeaf extends SGLeaf {

        @Override
        public void paint(Graphics2D g) {
            if (bet <= 0) {
                return;
            }
            // image i shows 2^i
            int i = Integer.numberOfTrailingZeros(bet);
            if (board.cubeImages != null && i < board.cubeImages.length && board.cubeImages[i] != null) {
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(board.cubeImages[i], 0, 0, (int) SIZE, (int) SIZE, null);
            }
            if (enabled) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setColor(Color.yellow);
                g.drawRoundRect(-2, -2, (int) SIZE + 4, (int) SIZE + 4, 10, 10);
            }
        }

        @Override
        public Rectangle2D getBounds(AffineTransform trn) {
            Rectangle2D rv = new Rectangle2D.Double(-3, -3, SIZE + 6, SIZE + 6);
            if (trn != null && !trn.isIdentity()) {
                rv = trn.createTransformedShape(rv).getBounds2D();
            }
            return rv;
        }
    }
}
