/*
 * Represents one domino in the scene graph. Position comes from the TransformGroup translation,
 * size is stored and applied as scale, and rotation is stored and read by the PieceShape child
 * when it paints. setPosition unpacks a Placement, taking size from its z, and getPosition packs
 * the current values back into a new Placement for layout comparison and animation.
 */
package lanrivik;

import scenario.scenegraph.SGComposite;
import scenario.scenegraph.SGNode;

/**
 * Domino piece sprite.
 */
public final class PieceSprite extends TransformGroup {
    private PieceShape shape;
    private SGComposite group;
    /**
     * Package-private so PieceShape can read it while painting.
     */
    double rotation;
    private double size;
    private int dest;
    
    public PieceSprite(int dest) {
        super(false);
        this.dest = dest;
    }
    
    /**
     * Creates and returns the SceneNode that represents this.
     */
    protected final SGNode createContent() {
        // shape and group stay null until this runs, and setSize, setRotation and the alpha
        // methods dereference them.
        shape = new PieceShape(this);
        group = new SGComposite();
        group.setChild(shape);
        return group;
    }
    
    public final double getWidth() {
        return 0;
    }
    
    public final double getHeight() {
        return 0;
    }
    
    public final int getDest() {
        return dest;
    }
    
    /** From 0 to 1 */
    public final float getAlpha() {
        return group.getOpacity();
    }
    
    public final void setAlpha(float alpha) {
        group.setOpacity(alpha);
    }
    
    public final void setSize(double size) {
        this.size = size;
        // A size of 1000 maps to scale 1; the tile size of about 36.84 gives a scale of about
        // 0.0368.
        setScale(size / 1000);
        shape.refresh();
    }
    
    public final double getSize() {
        return size;
    }
    
    @Override
    public final void setRotation(double rotation) {
        this.rotation = rotation;
        shape.refresh();
    }
    
    public final double getRotation() {
        return rotation;
    }
    
    public final void setPosition(Placement p) {
        translateTo(p.getX(), p.getY());
        // Rotation and size are applied after translation, and each of them repaints the shape.
        setRotation(p.getAngle());
        setSize(p.getZ());
    }
    
    /**
     * An easier way to access the combination of x, y, size and rotation.
     */
    public final Placement getPosition() {
        return new Placement(getX(), getY(), getSize(), getRotation());
    }
}
