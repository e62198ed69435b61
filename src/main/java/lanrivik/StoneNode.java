package lanrivik;

import java.awt.Image;
import java.awt.RenderingHints;

import scenario.scenegraph.SGComposite;
import scenario.scenegraph.SGImage;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

/**
 * This node consists of composite and image nodes. An instance of this node
 * represents a Gomoku stone.
 * 
 */
public final class StoneNode extends TransformGroup {
    
    /** The Composite node used to represent a stone. */
    private SGComposite composite;
    
    /** The Image node used by this node. */
    private SGImage image;
    
    /** The AffineTransform object used by this node. */
    private SGTransform.Scale scale;
    
    /** The zero-based index for the current image associated with this node. */
    private int imageIndex = -1;
    
    /** The width and height of the stone. */
    private double width;
    private double height;
    
    private GomokuBoardPanel board;
    
    /*
     * Constructor for constructing this node.
     */
    public StoneNode(GomokuBoardPanel board) {
        super(false);
        
        this.board = board;
    }
    
    /**
     * Creates a new node as the top node of this node.
     * @return the composite node wrapping the stone image.
     */
    protected SGNode createContent() {
        // The chain is composite, then scale, then image. Opacity applies to the scaled image, and
        // the scale turns image pixels into board units.
        image = new SGImage();
        
        scale = SGTransform.createScale(1.0d, 1.0d, image);
        
        composite = new SGComposite(1.0f, scale);
        
        image.setInterpolationHint(RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        
        return composite;
    }
    
    /**
     * Sets an image to this stone by specifying an index into the board's
     * stone images.
     * @param newIndex the index of the stone image.
     */
    public final void setImage(final int newIndex) {
        // Do nothing if the currently set image is equivalent to the specified one.
        if (imageIndex != newIndex) {
            imageIndex = newIndex;
            
            // The index must be 0-13, the range of board.stoneImages.
            image.setImage(board.stoneImages[newIndex]);
            
            // Reapplies the stored size, since the new image may have different pixel dimensions.
            this.setSize(width, height);
        }
    }
    
    /**
     * Returns the index of the image being used by this stone node.
     * @return the index of the image used by this node.
     */
    public final int getImage() {
        return imageIndex;
    }
    
    /**
     * Sets the width and height of this stone in board units.
     * @param newWidth the width of this stone in board units.
     * @param newHeight the height of this stone in board units.
     */
    public final void setSize(final double newWidth, final double newHeight) {
        // The size is stored even with no image yet, so setImage can apply it later. A 46-unit
        // stone from a 92-pixel image gets a scale of 0.5.
        width = newWidth;
        height = newHeight;
        
        final Image img = image.getImage();
        
        if (img != null) {
            final int iW = img.getWidth(null);
            final int iH = img.getHeight(null);
            
            // Guards the division against zero image dimensions.
            if (iW != 0 && iH != 0) {
                scale.setScale(width / iW, height / iH);
            }
        }
    }
    
    /**
     * Sets the opacity of this composite node. The value must be a float
     * ranging from 0.0f to 1.0f.
     * @param alpha the opacity to be set to this node.
     */
    public final void setAlpha(final float alpha) {
        composite.setOpacity(alpha);
    }
    
    /**
     * Returns the opacity of this composite.
     * @return the opacity value of this composite node.
     */
    public final float getAlpha() {
        return composite.getOpacity();
    }
    
    /**
     * Sets this stone node to a black stone.
     */
    public final void setBlackStone() {
        // Index 13 is the last frame of the second seven-image set.
        setImage(13);
    }
    
    /**
     * Sets this stone node to a white stone.
     */
    public final void setWhiteStone() {
        // Index 6 is the last frame of the first seven-image set.
        setImage(6);
    }
}
