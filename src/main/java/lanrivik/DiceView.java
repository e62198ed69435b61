package lanrivik;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import scenario.animation.Clip;
import scenario.scenegraph.SGLeaf;
import scenario.scenegraph.SGNode;

/**
 * A die of the board, 50 by 50 around its location, drawn from the panel's dice frames (colour A
 * for the dice of seat 0, B for seat 1). A still die shows the frame of its value (none for 0);
 * a rolling one spins and shows frame {@code phi}, which the spin advances six times a turn.
 * The phase dims the die as its steps are used: 0 open, 1 half used, 2 used.
 */
public final class DiceView extends TransformGroup {

    private static final double SIZE = 50;

    private BackgammonPanel board;
    private boolean colorA;
    private DieLeaf leaf;

    private int value;
    private int phase;
    private int phi;
    private boolean rolling;
    private Clip spin;

    public DiceView(BackgammonPanel board, boolean colorA) {
        super(false);
        this.board = board;
        this.colorA = colorA;
        setAnchor(SIZE / 2, SIZE / 2);
    }

    @Override
    protected SGNode createContent() {
        leaf = new DieLeaf();
        return leaf;
    }

    public void setValue(int value) {
        if (this.value != value) {
            this.value = value;
            leaf.repaint(false);
        }
    }

    public void setPhase(int phase) {
        if (this.phase != phase) {
            this.phase = phase;
            leaf.repaint(false);
        }
    }

    public void setPhi(int phi) {
        if (this.phi != phi) {
            this.phi = phi;
            leaf.repaint(false);
        }
    }

    /** Also advances the rolling frame: one frame each sixth of a turn. */
    @Override
    public void setRotation(double rot) {
        super.setRotation(rot);
        setPhi(((int) (rot * 3 / Math.PI) % 6 + 6) % 6);
    }

    public boolean isRolling() {
        return rolling;
    }

    /** Starts or stops the spin; a stopped die keeps the rotation it had (reset it with setRotation(0)). */
    public void setRolling(boolean rolling) {
        if (this.rolling == rolling) {
            return;
        }
        this.rolling = rolling;
        if (rolling) {
            spin = Clip.create(600L, -1f, this, Strings.ROTATION_PROPERTY,
                    new Double[] {Double.valueOf(0), Double.valueOf(2 * Math.PI)});
            spin.setRepeatBehavior(Clip.RepeatBehavior.LOOP);
            spin.start();
        } else if (spin != null) {
            spin.stop();
            spin = null;
        }
        leaf.repaint(false);
    }

    private final class DieLeaf extends SGLeaf {

        @Override
        public void paint(Graphics2D g) {
            BufferedImage[] frames = colorA ? board.diceFramesA : board.diceFramesB;
            int frame = rolling ? phi : value - 1;
            if (frames == null || frame < 0 || frame >= frames.length || frames[frame] == null) {
                return;
            }
            if (!rolling && phase > 0) {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, phase == 1 ? 0.65f : 0.35f));
            }
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(frames[frame], 0, 0, (int) SIZE, (int) SIZE, null);
        }

        @Override
        public Rectangle2D getBounds(AffineTransform trn) {
            Rectangle2D rv = new Rectangle2D.Double(0, 0, SIZE, SIZE);
            if (trn != null && !trn.isIdentity()) {
                rv = trn.createTransformedShape(rv).getBounds2D();
            }
            return rv;
        }
    }
}
