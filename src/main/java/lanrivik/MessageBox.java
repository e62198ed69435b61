/*
 * Holds the text, size and font of a message overlay and builds a MessageBoxPainter that draws the
 * box from these fields. Changing the text asks the owning panel to repaint.
 */
package lanrivik;

import java.awt.Font;

import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

public final class MessageBox extends TransformGroup {
	private SGNode           node;
	String                   text = Assets.defaultText;
	int                      width = 300, height = 100;
	Font                     font = new Font("Dialog", 1, 24);
	private ReversiBoardPanel owner;

	public MessageBox(ReversiBoardPanel owner) {
		super(false);
		this.owner = owner;
		setAnchor(width / 2, height / 2);
	}

	protected final SGNode createContent() {
		SGTransform.createScale(1.0, 1.0, node);
		node = new MessageBoxPainter(this);
		return node;
	}

	public final double getWidth() {
		return 0;
	}

	public final double getHeight() {
		return 0;
	}

	/**
	 * The whole panel is repainted so that the painter reads the new text on its next paint.
	 */
	public final void setText(String text) {
		this.text = text;
		owner.repaint();
	}
}
