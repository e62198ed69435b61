/*
 * Shows one image scaled to fit inside its insets and centered, with a translucent shadow offset 5
 * pixels down and to the right; setImage stores the image and repaints.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.JComponent;

public final class ImagePreviewPanel extends JComponent
{
	public ImagePreviewPanel()
	{
		this.setOpaque(false);
	}

	public final void setImage(Image image)
	{
		this.image = image;
		this.repaint();
	}

	public final void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;

		Shape currentClip = g.getClip();

		Insets insets = getInsets();

		int destX;
		int destY;
		int availableWidth;
		int availableHeight;
		int drawWidth;
		int drawHeight;
		int shadowoffset = 5;

		Dimension size = getSize();

		destX = insets.left;
		destY = insets.top;
		availableWidth = size.width - insets.left - insets.right;
		availableHeight = size.height - insets.top - insets.bottom;

		// Keeps room for the shadow offset.
		availableWidth -= 5;
		availableHeight -= 5;

		g.setColor(shadowColor);

		// Nothing is drawn until an image is set and its size is known; getWidth returns a
		// negative value while the image loads, and the panel, as observer, is repainted later.
		if (image == null)
			return;

		int imageWidth = image.getWidth(this);
		int imageHeight = image.getHeight(this);

		if (imageWidth <= 0 || imageHeight <= 0)
			return;

		g.clipRect(destX, destY, availableWidth + shadowoffset, availableHeight + shadowoffset);

		int imageScale;

		// Cross-multiplying compares aspect ratios: an area wider than the image means height
		// limits the scale. Example: area 300x200 and image 600x300 give 90000, not above 120000,
		// so scale = 300*100/600 = 50; the image is drawn at 300x150 and moved down 25.
		if ((availableWidth * imageHeight) > (imageWidth * availableHeight))
			imageScale = availableHeight * 100 / imageHeight;
		else
			imageScale = availableWidth * 100 / imageWidth;

		// Small images are enlarged to at most 120 percent.
		if (imageScale > 120)
			imageScale = 120;

		drawWidth = imageWidth * imageScale / 100;
		drawHeight = imageHeight * imageScale / 100;
		destX += (availableWidth - drawWidth) / 2;
		destY += (availableHeight - drawHeight) / 2;

		g.fillRect(destX + shadowoffset, destY + shadowoffset, drawWidth, drawHeight);

		RenderingHints hints = g2d.getRenderingHints();
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		g2d.drawImage(image, destX, destY, drawWidth, drawHeight, this);

		g.setClip(currentClip);

		g2d.setRenderingHints(hints);
	}
	
	private Image image;
	private static final Color shadowColor = new Color(0, 0, 0, 150);
}
