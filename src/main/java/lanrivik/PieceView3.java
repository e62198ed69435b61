/*
 * Wraps a PieceLeaf in a scale transform so a piece can be drawn at any size. It can also slot a
 * centred drop-shadow effect between the scale and the leaf on demand. setSize computes the scale
 * from the leaf's fixed 30-pixel bounds, and setShadow moves the leaf in or out of the effect
 * node. The turn and piece number are stored at construction.
 */
package lanrivik;

import java.awt.geom.Rectangle2D;

import scenario.effect.DropShadow;
import scenario.scenegraph.SGEffect;
import scenario.scenegraph.SGLeaf;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

public final class PieceView3 extends TransformGroup {
    
    // Turno del jugador.
    int turn;
    
    public PieceView3(int turn, int ficha) {
        super(false);
        shadowed = false;
        this.turn = turn;
        piece = ficha;
        
        setAnchor(12., 12.);
        // Width and height start at 0, so this first call always sets the scale: 50 / 30 ≈ 1.67 on
        // both axes. It relies on createContent having already built pieceLeaf and scale.
        setSize(50., 50.);
    }
    
    @Override
    protected SGNode createContent() {
        pieceLeaf = new PieceLeaf(this);
        // The shadow node is built once here but is only linked into the tree by setShadow(true).
        shadowEffect = new SGEffect();
            
        DropShadow dropShadow = new DropShadow();
        dropShadow.setOffsetX(0);
        dropShadow.setOffsetY(0);
        dropShadow.setRadius(30);
            
        shadowEffect.setEffect(dropShadow);
            
        scale = SGTransform.createScale(
                1, 1, pieceLeaf);
            
        return scale;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
    
    public void setShadow(boolean v) {
        // Nothing changes when the requested state equals the current one. On each switch, the
        // leaf is detached from its current parent before it is attached to the new one.
        if (shadowed || !v) {
            if (shadowed && !v) {
                shadowEffect.remove(pieceLeaf);
                scale.remove(shadowEffect);
                scale.setChild(pieceLeaf);
                shadowed = false;
            }
        } else {
            scale.remove(pieceLeaf);
            shadowEffect.setChild(pieceLeaf);
            scale.setChild(shadowEffect);
            shadowed = true;
        }
    }
    
    public int getTurn() {
        return turn;
    }
    
    public int getFicha() {
        return piece;
    }
    
    public void setSize(double width, double height) {
        // Repeated calls with the same size return early. Otherwise, 60 by 45 gives scale factors
        // 2.0 and 1.5 against the 30-pixel leaf.
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            Rectangle2D bounds = pieceLeaf.getBounds();
            scale.setScale(
                    width / bounds.getWidth(), height / bounds.getHeight());
        }
    }
    
    private double width;
    private double height;
    
    private SGLeaf pieceLeaf;
    private SGTransform.Scale scale;
    private SGEffect shadowEffect;
    private int piece;
    private boolean shadowed;
}
