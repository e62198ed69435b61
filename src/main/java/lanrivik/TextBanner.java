/*
 * Holds the text and font that its BannerLeaf paints, anchored at 250, 100, the center of the
 * leaf's 500 by 200 box; setText repaints the hosting panel only when one is attached.
 */
package lanrivik;

import java.awt.Font;

import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

public final class TextBanner extends TransformGroup {

	private SGNode node;
	String text = Assets.TITLE;
	Font font = new Font("Dialog", Font.BOLD, 42);

	public TextBanner() {
		super(false);
		setAnchor(250, 100);
	}

	@Override
	protected final SGNode createContent() {
		SGTransform.createScale(1.0, 1.0, node);
		node = new BannerLeaf(this);
		return node;
	}

	public final double getWidth() {
		return 0;
	}

	public final double getHeight() {
		return 0;
	}

	public final void setText(String text) {
		this.text = text;
		if (getPanel() != null) {
			getPanel().repaint();
		}
	}
}
