package lanrivik;

import java.io.IOException;
import java.io.OutputStream;

import javax.jnlp.FileContents;

/**
 * An output target backed by JNLP file contents.
 * 
 */
public final class JnlpOutputTarget implements OutputTarget {

	/**
	 * The target file contents.
	 */
	private FileContents contents;

	/**
	 * Create an output target for the given JNLP file.
	 */
	public JnlpOutputTarget(FileContents file) {
		this.contents = file;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see lanrivik.OutputTarget#openStream()
	 */
	public final OutputStream openStream() throws IOException {
		// true asks JNLP to overwrite the existing contents rather than append, as the file target
		// does.
		return contents.getOutputStream(true);
	}

}
