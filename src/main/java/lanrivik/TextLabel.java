package lanrivik;

import java.awt.Font;

import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

/**
 * Represents a scene node that displays some text on the center of the board.
 */
public final class TextLabel extends TransformGroup {

    private SGNode node;
    String text = Keys.DEFAULT_LABEL_TEXT;
    int width = 300;
    int height = 100;

    Font font = new Font(Font.DIALOG, Font.BOLD, 24);

    public TextLabel() {
        super(false);
        // The centre is the middle of the 300x100 box, at (150, 50).
        setAnchor(width / 2, height / 2);
    }

    /**
     * @see TransformGroup#createContent()
     */
    @Override
    protected final SGNode createContent() {
        SGTransform.createScale(1, 1, node);
        // The painter reads text, width, height and font from this label on every paint. Field
        // changes show on the next repaint.
        node = new TextLabelPainter(this);
        return node;
    }

    /** Sets the size of the box the painter fills. */
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final double getWidth() {
        return 0;
    }

    public final double getHeight() {
        return 0;
    }

    /**
     * Updates the text displayed at the board center.
     * <p>
     * After applying the new text a repaint is requested for the panel.
     * </p>
     *
     * @param text text to paint over the board
     */
    public final void setText(String text) {
        this.text = text;
        // Before the label is attached to a panel, no repaint is requested. The new text is still
        // stored and painted later.
        if (getPanel() != null) {
            getPanel().repaint();
        }
    }
}
