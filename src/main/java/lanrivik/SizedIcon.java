package lanrivik;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An empty icon of a fixed size. Painting the icon does nothing; it exists
 * only to occupy space.
 */
public final class SizedIcon implements Icon {

	/*
	 * height and width of the icon
	 */
	private int height, width;

	/**
	 * Initialize a 0x0 icon.
	 */
	public SizedIcon() {
	}

	/**
	 * Initialize a 16x16 icon.
	 * 
	 * @param unused
	 *            (type is unused but identifies the constructor)
	 */
	public SizedIcon(byte unused) {
		// Only this constructor gives a nonzero size; the byte argument merely selects it, as in
		// new SizedIcon((byte) 0). The no-argument form leaves both sides at 0.
		height = 16;
		width = 16;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Icon#getIconHeight()
	 */
	public final int getIconHeight() {
		return height;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Icon#getIconWidth()
	 */
	public final int getIconWidth() {
		return width;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics,
	 * int, int)
	 */
	public final void paintIcon(Component c, Graphics g, int ox, int oy) {
	}

}
