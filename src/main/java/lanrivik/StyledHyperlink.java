package lanrivik;

import java.awt.Color;
import java.awt.Cursor;

import org.jdesktop.swingx.JXHyperlink;

/**
 * A styled label that looks like HTML anchors ("links").
 *
 */
public final class StyledHyperlink extends JXHyperlink {

	/**
	 * Initialize the properties.
	 */
	public StyledHyperlink() {
		// Using the same color for clicked and unclicked keeps visited links looking the same.
		Color linkColor = new Color(60, 115, 155);
		setUnclickedColor(linkColor);
		setClickedColor(linkColor);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
