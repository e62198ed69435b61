/*
 * Queued by ImageLoadTask; when run, it reports a failed load to the task's callback.
 */
package lanrivik;

final class ImageErrorNotifier implements Runnable {
	
	private ImageLoadTask owner;

	ImageErrorNotifier(ImageLoadTask owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.callback.imageError();
	}
	
}
