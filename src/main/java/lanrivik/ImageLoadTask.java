/*
 * Loads an image from a URL on the caller's thread, then queues the success or failure notifier on
 * the AWT event queue, so callbacks always run there.
 */
package lanrivik;

import base.ui.IResourceContext;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

final class ImageLoadTask implements Runnable {
	
	private String url;
	final IResourceContext.ImageCallback callback;

	ImageLoadTask(String url, IResourceContext.ImageCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	public final void run() {
		try {
			BufferedImage image;
			// ImageIO.read returns null when no reader can decode the data; throwing here sends
			// that case down the same error path as a bad URL or an I/O failure.
			if ((image = ImageIO.read(new URL(url))) == null) {
				throw new NullPointerException();
			}
			EventQueue.invokeLater(new ImageDoneNotifier(this, image));
		} catch (Exception e) {
			EventQueue.invokeLater(new ImageErrorNotifier(this));
		}
	}
	
}
