package lanrivik;

import java.awt.Font;

import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

/**
 * Shows text in a rounded box. The board adds it only while messages are visible.
 */
public final class MessageNode extends TransformGroup {
    
    /** The child of this SGTransform node. */
    private SGNode content;
    
    /**
     * The text to be shown;
     */
    String text = Assets.DEFAULT_TEXT;
    
    /**
     * The width of this node.
     */
    int width = 300;
    
    /**
     * The height of this node.
     */
    int height = 100;
    
    /**
     * The font to be used to draw text. */
    Font font = new Font("Dialog", Font.BOLD, 24);
    
    private GomokuBoardPanel board;
    
    /**
     * Constructs a message node for the specified board.
     *
     * @param board the board on which the message is displayed.
     */
    public MessageNode(final GomokuBoardPanel board) {
        super(false);
        
        this.board = board;
        
        // Anchors at the centre of the 300 by 100 box, at (150, 50).
        this.setAnchor(width / 2, height / 2);
    }
    
    /**
     * Creates the painter node as the top node of this node.
     * @return the node that paints the message.
     */
    protected SGNode createContent() {
        SGTransform.createScale(1.0d, 1.0d, content);
        
        // The painter reads text, size and font from this node on every paint, so field changes
        // show on the next repaint.
        content = new MessageNodePainter(this);
        
        return content;
    }
    
    public final double getWidth() {return 0;}
    
    public final double getHeight() {return 0;}
    
    /**
     * Sets a message to be displayed.
     *
     * @param s a message to be displayed.
     */
    public final void setText(final String s) {
        text = s;
        
        // Repainting makes the new text appear without rebuilding the scene.
        board.repaint();
    }
    
}
