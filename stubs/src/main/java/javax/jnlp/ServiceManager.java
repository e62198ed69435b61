/*
 * Stand-in for the Java Web Start API (javax.jnlp), whose host these machines lack:
 * ServiceManager never finds a service, so the callers take their desktop path.
 */
package javax.jnlp;

public final class ServiceManager {

    private ServiceManager() {
    }

    /**
     * Always throws: there is no Web Start here.
     */
    public static Object lookup(String name) throws UnavailableServiceException {
        throw new UnavailableServiceException("no Web Start here: " + name);
    }
}
