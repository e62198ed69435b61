package lanrivik;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An abstract output target.
 */
public interface OutputTarget {

	/**
	 * Returns an output stream to the target file. Throws exception if there
	 * were problems.
	 * 
	 * @return a stream to the target file
	 */
	public OutputStream openStream() throws IOException;
}
