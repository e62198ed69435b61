/*
 * Stand-in for SGImage of the Scenario scene graph (scenario.scenegraph), which no registry
 * serves: a leaf drawing an image with its top-left corner at the origin.
 */
package scenario.scenegraph;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class SGImage extends SGLeaf {

    private Image image;
    private Object interpolationHint;

    public SGImage() {
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    /** A RenderingHints.VALUE_INTERPOLATION_* value. */
    public void setInterpolationHint(Object hint) {
        this.interpolationHint = hint;
        repaint();
    }

    @Override
    public void paint(Graphics2D g) {
        if (image == null) {
            return;
        }
        if (interpolationHint != null) {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolationHint);
        }
        g.drawImage(image, 0, 0, getPanel());
    }

    @Override
    public Rectangle2D getBounds(AffineTransform transform) {
        if (image == null) {
            return transformed(new Rectangle2D.Double(), transform);
        }
        int w = Math.max(0, image.getWidth(null));
        int h = Math.max(0, image.getHeight(null));
        return transformed(new Rectangle2D.Double(0, 0, w, h), transform);
    }
}
