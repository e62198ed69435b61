/*
 * Stand-in for SGTransform of the Scenario scene graph (scenario.scenegraph), which no registry
 * serves: a one-child node that paints its child through an affine transform, in the forms
 * the board games build (Translate, Scale, Rotate, Shear) with their factory methods.
 */
package scenario.scenegraph;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class SGTransform extends SGFilter {

    SGTransform() {
    }

    /** The transform from the child's coordinates to this node's. */
    abstract AffineTransform createAffine();

    public static Translate createTranslation(double tx, double ty, SGNode child) {
        Translate t = new Translate(tx, ty);
        t.setChild(child);
        return t;
    }

    public static Scale createScale(double sx, double sy, SGNode child) {
        Scale t = new Scale(sx, sy);
        t.setChild(child);
        return t;
    }

    public static Rotate createRotation(double theta, SGNode child) {
        Rotate t = new Rotate(theta);
        t.setChild(child);
        return t;
    }

    public static Shear createShear(double shx, double shy, SGNode child) {
        Shear t = new Shear(shx, shy);
        t.setChild(child);
        return t;
    }

    @Override
    public Rectangle2D getBounds(AffineTransform transform) {
        SGNode child = getChild();
        if (child == null) {
            return new Rectangle2D.Double();
        }
        AffineTransform at = createAffine();
        if (transform != null) {
            AffineTransform t = new AffineTransform(transform);
            t.concatenate(at);
            at = t;
        }
        return child.getBounds(at);
    }

    @Override
    void render(Graphics2D g) {
        SGNode child = getChild();
        if (!isVisible() || child == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.transform(createAffine());
            child.render(g2);
        } finally {
            g2.dispose();
        }
    }

    @Override
    SGLeaf pick(Point2D p) {
        SGNode child = getChild();
        if (!isVisible() || child == null) {
            return null;
        }
        try {
            return child.pick(createAffine().inverseTransform(p, null));
        } catch (NoninvertibleTransformException e) {
            return null;
        }
    }

    public static class Translate extends SGTransform {
        private double tx, ty;

        Translate(double tx, double ty) {
            this.tx = tx;
            this.ty = ty;
        }

        public void setTranslation(double tx, double ty) {
            this.tx = tx;
            this.ty = ty;
            repaint();
        }

        public void setTranslateX(double tx) {
            setTranslation(tx, ty);
        }

        public void setTranslateY(double ty) {
            setTranslation(tx, ty);
        }

        public double getTranslateX() {
            return tx;
        }

        public double getTranslateY() {
            return ty;
        }

        @Override
        AffineTransform createAffine() {
            return AffineTransform.getTranslateInstance(tx, ty);
        }
    }

    public static class Scale extends SGTransform {
        private double sx, sy;

        Scale(double sx, double sy) {
            this.sx = sx;
            this.sy = sy;
        }

        public void setScale(double sx, double sy) {
            this.sx = sx;
            this.sy = sy;
            repaint();
        }

        public double getScaleX() {
            return sx;
        }

        public double getScaleY() {
            return sy;
        }

        @Override
        AffineTransform createAffine() {
            return AffineTransform.getScaleInstance(sx, sy);
        }
    }

    public static class Rotate extends SGTransform {
        private double theta;

        Rotate(double theta) {
            this.theta = theta;
        }

        /** The angle in radians, about the origin of the child's coordinates. */
        public void setRotation(double theta) {
            this.theta = theta;
            repaint();
        }

        public double getRotation() {
            return theta;
        }

        @Override
        AffineTransform createAffine() {
            return AffineTransform.getRotateInstance(theta);
        }
    }

    public static class Shear extends SGTransform {
        private final double shx, shy;

        Shear(double shx, double shy) {
            this.shx = shx;
            this.shy = shy;
        }

        @Override
        AffineTransform createAffine() {
            return AffineTransform.getShearInstance(shx, shy);
        }
    }
}
