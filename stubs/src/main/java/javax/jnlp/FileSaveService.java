/*
 * Stand-in for the Java Web Start API (javax.jnlp), whose host these machines lack:
 * ServiceManager never finds a service, so the callers take their desktop path.
 */
package javax.jnlp;

import java.io.IOException;
import java.io.InputStream;

public interface FileSaveService {

    FileContents saveFileDialog(String pathHint, String[] extensions, InputStream stream, String name)
            throws IOException;
}
