/*
 * Stand-in for the Java Web Start API (javax.jnlp), whose host these machines lack:
 * ServiceManager never finds a service, so the callers take their desktop path.
 */
package javax.jnlp;

import java.net.URL;

public interface BasicService {

    boolean showDocument(URL url);
}
