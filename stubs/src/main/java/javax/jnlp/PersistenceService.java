/*
 * Stand-in for the Java Web Start API (javax.jnlp), whose host these machines lack:
 * ServiceManager never finds a service, so the callers take their desktop path.
 */
package javax.jnlp;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public interface PersistenceService {

    FileContents get(URL url) throws MalformedURLException, IOException;

    long create(URL url, long maxSize) throws MalformedURLException, IOException;
}
