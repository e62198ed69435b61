/*
 * Queued by ImageLoadTask on the event queue; when run, it hands the decoded image to the owning
 * task's callback.
 */
package lanrivik;

import java.awt.image.BufferedImage;

final class ImageDoneNotifier implements Runnable {
	
	private ImageLoadTask owner;
	private BufferedImage image;

	ImageDoneNotifier(ImageLoadTask owner, BufferedImage image) {
		this.owner = owner;
		this.image = image;
	}

	public final void run() {
		owner.callback.imageDone(image);
	}
	
}
