/*
 * A text area whose mouse and mouse-motion handlers do nothing, so clicks, drags and hovering
 * reach none of its listeners.
 */
package lanrivik;

import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

final class InertTextArea extends JTextArea {
	private InertTextArea() {}

	protected final void processMouseEvent(MouseEvent i) {}

	protected final void processMouseMotionEvent(MouseEvent i) {}

	// package-level access to the private constructor
	InertTextArea(byte marker) {
		this();
	}
}
