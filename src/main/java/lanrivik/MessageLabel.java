package lanrivik;

import java.awt.Font;

import scenario.scenegraph.SGNode;
import scenario.scenegraph.SGTransform;

/**
 * Defines a (semitransparent) label that covers a part of the board panel 
 * and shows a text centered inside it.
 * 
 * 
 */
public final class MessageLabel extends TransformGroup {
	private MessageLabelNode node;
	String text = Keys.EMPTY;
	int width = 300;
	int height = 100;
	Font font = new Font(Font.DIALOG, Font.BOLD, 24);
	
	public MessageLabel() {
		super(false);
		// Offset (150, 50) is half of the 300 by 100 box.
		this.setAnchor(width / 2, height / 2);
	}
	
	@Override
	protected SGNode createContent() {
		SGTransform.createScale(1.0, 1.0, node);
		node = new MessageLabelNode(this);
		return node;
	}

	public double getWidth() {
		return 0;
	}

	public double getHeight() {
		return 0;
	}

	public void setText(String text) {
		this.text = text;
		// node exists only once createContent has run; calling this earlier throws
		// NullPointerException.
		this.node.refresh();
	}
}
