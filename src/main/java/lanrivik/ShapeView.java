/*
 * Displays a shape in black at a chosen size and opacity. A ShapeLeaf sits inside an SGComposite,
 * whose opacity backs getAlpha and setAlpha, and that composite sits inside a scale transform.
 * Until setShape is called, the bounds are a 50-pixel square with no shape, so a black square is
 * drawn.
 */
package lanrivik;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGComposite;
import scenario.scenegraph.SGLeaf;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

public final class ShapeView extends TransformGroup {
    
    public ShapeView() {
        super(false);
        bounds = new Rectangle2D.Double(0., 0., 50., 50.);
    }
    
    @Override
    protected SGNode createContent() {
        content = new ShapeLeaf(this);
        group = new SGComposite();
        group.setChild(content);
        scale = SGTransform.createScale(1, 1, group);
        
        return scale;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
        this.bounds = shape.getBounds2D();
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
    
    /**
     * The scale comes from the leaf bounds at the time of the call, so setShape should come first.
     * With a 50-pixel shape, setSize(100, 25) gives 2.0 and 0.5.
     */
    public void setSize(double width, double height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            Rectangle2D bounds = content.getBounds();
            scale.setScale(width / bounds.getWidth(),
                    height / bounds.getHeight());
        }
    }
    
    // Methods applied to SGComposite
    
    public float getAlpha() {
        return group.getOpacity();
    }
    
    public void setAlpha(float v) {
        group.setOpacity(v);
    }
    
    Shape shape;
    Rectangle2D bounds;
    private double width;
    private double height;
    
    private SGLeaf content;
    private SGComposite group;
    private SGTransform.Scale scale;
}
