/*
 * Shows one stone as an image taken from the panel's shared image array. The image sits inside a
 * scale that fits it to the cell size and a composite whose opacity drives the fade animations.
 * Both wrappers are built in createContent and used by the setters.
 */
package lanrivik;

import java.awt.Image;
import java.awt.RenderingHints;

import scenario.scenegraph.SGComposite;
import scenario.scenegraph.SGImage;
import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

public final class StoneCell extends TransformGroup {
	private SGImage             image;
	private SGComposite         composite;
	private double              height;
	private double              width;
	private int                 imageIndex = -1;
	private SGTransform.Scale scale;
	private ReversiBoardPanel   owner;

	public StoneCell(ReversiBoardPanel owner) {
		super(false);
		this.owner = owner;
	}

	protected final SGNode createContent() {
		image = new SGImage();
		scale = SGTransform.createScale(1.0, 1.0, image);
		composite = new SGComposite(1.0F, scale);
		image.setInterpolationHint(RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		return composite;
	}

	public final void setImage(int index) {
		// An unchanged index does nothing. A new image is rescaled to the stored cell size, since
		// its pixel dimensions may differ.
		if (imageIndex != index) {
			imageIndex = index;
			image.setImage(owner.images[index]);
			setSize(width, height);
		}
	}

	public final int getImage() {
		return imageIndex;
	}

	public final void setSize(double newWidth, double newHeight) {
		width = newWidth;
		height = newHeight;
		Image current = image.getImage();
		if (current != null) {
			int i = current.getWidth(null);
			int j = current.getHeight(null);
			// A zero dimension skips scaling instead of producing an infinite factor. For example,
			// a 100-pixel square image in an 80-unit cell is scaled by 0.8.
			if (i != 0 && j != 0)
				scale.setScale(newWidth / (double) i, newHeight / (double) j);
		}
	}

	public final void setAlpha(float f) {
		composite.setOpacity(f);
	}

	public final float getAlpha() {
		return composite.getOpacity();
	}

	public final void showFirstStone() {
		setImage(0);
	}

	public final void showSecondStone() {
		setImage(30);
	}
}
