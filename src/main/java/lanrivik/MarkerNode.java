package lanrivik;

import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGComposite;
import scenario.scenegraph.SGImage;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

/**
 * The MarkerNode class is responsible of showing the marker of the last move.
 * This node consists of composite, transform, and image nodes.
 * 
 */
public final class MarkerNode extends TransformGroup {
    
    /** The Composite node used to represent a node. */
    private SGComposite composite;
    
    /** The Image node used by this node. */
    private SGImage image;
    
    /** The AffineTransform object used by this node. */
    private SGTransform.Scale scale;
    
    /** The zero-based index for the current image associated with this node. */
    private int imageIndex = -1;
    
    /** The width and height of the marker. */
    private double width;
    private double height;
    
    private GomokuBoardPanel board;
    
    /*
     * Constructor for constructing this node.
     */
    public MarkerNode(GomokuBoardPanel board) {
        super(false);
        
        this.board = board;
    }
    
    /**
     * Creates a new Composite node for representing this marker.
     * @return a Composite node for representing this marker.
     */
    protected SGNode createContent() {
        // Same chain as StoneNode: composite, then scale, then image.
        image = new SGImage();
        
        scale = SGTransform.createScale(1.0d, 1.0d, image);
        
        composite = new SGComposite(1.0f, scale);
        
        image.setInterpolationHint(RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        
        return composite;
    }
    
    /**
     * Sets an image to this marker by specifying an index into the board's
     * marker images.
     * @param newIndex the index of the marker image.
     */
    public final void setImage(final int newIndex) {
        // Do nothing if the currently set image is equivalent to the specified one.
        if (imageIndex != newIndex) {
            imageIndex = newIndex;
            
            // The index must be 0-3, the range of board.markerImages.
            image.setImage(board.markerImages[newIndex]);
            
            // Reapplies the stored size, since the new image may have different pixel dimensions.
            this.setSize(width, height);
        }
    }
    
    /**
     * Returns the index of the image being used by this marker.
     * @return the index of the image being used by this marker.
     */
    public final int getImage() {
        return imageIndex;
    }
    
    /**
     * Sets the opacity of this composite. The value must be a float ranging
     * from 0.0f to 1.0f.
     * @param alpha the opacity of this composite.
     */
    public final void setAlpha(final float alpha) {
        composite.setOpacity(alpha);
    }
    
    /**
     * Returns the opacity of this composite node.
     * @return the opacity of this composite node.
     */
    public final float getAlpha() {
        return composite.getOpacity();
    }
    
    /**
     * Sets the width and height of this marker in board units.
     * @param newWidth the width of this marker.
     * @param newHeight the height of this marker.
     */
    public final void setSize(final double newWidth, final double newHeight) {
        // A row marker is 265 by 53 / 3.2 = 16.56 units. The scale turns the image's pixels into
        // those units.
        width = newWidth;
        height = newHeight;
        
        final Image img = image.getImage();
        
        if (img != null) {
            final int iW = img.getWidth(null);
            final int iH = img.getHeight(null);
            
            if (iW != 0 && iH != 0) {
                scale.setScale(width / iW, height / iH);
            }
        }

    }
    /**
     * Sets the rotation angle of this marker in radians. The center is the
     * top-left corner of the bounding rectangle.
     * @param angle the angle in radians to be set to this image node.
     */
    @Override
    final public void setRotation(double angle) {
        // Wrap this node in transforms that rotate it around the corner of its bounds.
        final Rectangle2D bounds = getBounds();
        // Moves the bounds corner to the origin, rotates there and moves it back, so the marker
        // turns about that corner.
        final double x = bounds.getX();
        final double y = bounds.getY();
        final SGTransform.Translate translate = SGTransform.createTranslation(x, y, SGTransform.createRotation(0, SGTransform.createTranslation(-x, -y, this)));
        
        // The translation's child is the rotation node built above.
        final SGTransform.Rotate rotate = (SGTransform.Rotate) translate.getChild();
        rotate.setRotation(angle);
        // The wrapper goes straight into the content group. setGame's rebuild removes it along
        // with everything else except the grid.
        board.contentGroup.add(translate);
    }
    
}
