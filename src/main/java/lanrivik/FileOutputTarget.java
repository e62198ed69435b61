package lanrivik;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output target that represents a local file.
 */
public final class FileOutputTarget implements OutputTarget {

	/**
	 * The target file on the local filesystem.
	 */
	private File file;

	/**
	 * Create an output target for the given file.
	 */
	public FileOutputTarget(File f) {
		this.file = f;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see lanrivik.OutputTarget#openStream()
	 */
	public final OutputStream openStream() throws IOException {
		// false means an existing file is truncated and overwritten, not appended to.
		return new FileOutputStream(file, false);
	}

}
