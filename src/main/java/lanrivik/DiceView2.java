package lanrivik;

import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

/**
 * Dice node. A number of 0 shows the rolling animation driven by phi, 1 to 6 shows a face image,
 * and anything larger shows a round token.
 */
public final class DiceView2 extends TransformGroup {
    
    // Ángulo para las distintas caras del dado desde el punto de vista X.
    double phi;
    int number;
    
    final ParchisBoard board;
    
    public DiceView2(ParchisBoard m) {
        super(false);
        board = m;
        
        // This reads dialLeaf, so createContent must already have run. The pivot is the leaf centre,
        // about (28.3, 20).
        Rectangle2D bounds = dialLeaf.getBounds();
        setAnchor(bounds.getWidth()/2, bounds.getHeight()/2);
    }
    
    @Override
    protected SGNode createContent() {
        dialLeaf = new DiceLeaf(this);
        scale = SGTransform.createScale(
                1, 1, dialLeaf);
        return scale;
    }

    public double getWidth() {
        return 0;
    }

    public double getHeight() {
        return 0;
    }
    
    public void setPhi(double phi){
        if (this.phi != phi) {
            this.phi = phi;
            dialLeaf.refresh();
        }
    }
    
    public double getPhi() {
        return phi;
    }
    
    public void setNumber(int v) {
        // Negative values are ignored, and the leaf repaints only on a change.
        if (v >= 0 && this.number != v) {
            this.number = v;
            dialLeaf.refresh();
        }
        
    }
    
    private DiceLeaf dialLeaf;
    private SGTransform.Scale scale;
}
