/*
 * Stages a server connection passes through, from not connected up to logged in.
 */
package lanrivik;

public enum ConnectionState {
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED,
    REGISTERING,
    REGISTERED,
    AUTHENTICATING,
    LOGGED_IN
}
