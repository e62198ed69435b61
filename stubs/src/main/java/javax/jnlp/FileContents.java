/*
 * Stand-in for the Java Web Start API (javax.jnlp), whose host these machines lack:
 * ServiceManager never finds a service, so the callers take their desktop path.
 */
package javax.jnlp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileContents {

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream(boolean overwrite) throws IOException;

    long setMaxLength(long maxLength) throws IOException;
}
