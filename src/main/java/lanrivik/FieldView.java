package lanrivik;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import base.game.backgammon.BackEngine;

import scenario.animation.Animation;
import scenario.scenegraph.SGLeaf;
import scenario.scenegraph.SGNode;

/**
 * The highlight of a field a picked checker may go to: a translucent box over the point, the
 * bar or the tray, centred on the field's location.
 */
public final class FieldView extends FadeableNode {

    private int field;
    private boolean normal;
    private Animation animation;

    public FieldView(BackgammonPanel board) {
    }

    @Override
    protected SGNode createContent() {
        return new HighlightLeaf();
    }

    /**
     * @param field the field to highlight
     * @param normal true for a plain target, false for a special one (another colour)
     */
    public void setField(int field, boolean normal) {
        this.field = field;
        this.normal = normal;
        BackgammonAnimator.positionAtField(this);
    }

    public int getField() {
        return field;
    }

    /** Runs the animation (the fade-in) until it ends or {@link #stopAnimation()} is called. */
    public void startAnimation(Animation animation) {
        this.animation = animation;
        animation.start();
    }

    public void stopAnimation() {
        if (animation != null) {
            animation.stop();
            animation = null;
        }
    }

    private final class HighlightLeaf extends SGLeaf {

        private Rectangle2D box() {
            // the bar is narrower than a point; points and trays are 59.67 wide, 258.67 high
            boolean bar = field == BackEngine.BAR_FIELDS[0] || field == BackEngine.BAR_FIELDS[1];
            double w = bar ? 47.0 : 59.666666666666664;
            return new Rectangle2D.Double(-w / 2, -129.33333333333331, w, 258.66666666666663);
        }

        @Override
        public void paint(Graphics2D g) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Rectangle2D r = box();
            RoundRectangle2D box = new RoundRectangle2D.Double(r.getX() + 2, r.getY() + 2,
                    r.getWidth() - 4, r.getHeight() - 4, 12, 12);
            g.setColor(normal ? new Color(255, 255, 120, 90) : new Color(120, 255, 120, 90));
            g.fill(box);
            g.setColor(normal ? new Color(255, 255, 120, 200) : new Color(120, 255, 120, 200));
            g.draw(box);
        }

        @Override
        public Rectangle2D getBounds(AffineTransform trn) {
            Rectangle2D rv = box();
            if (trn != null && !trn.isIdentity()) {
                rv = trn.createTransformedShape(rv).getBounds2D();
            }
            return rv;
        }
    }
}
