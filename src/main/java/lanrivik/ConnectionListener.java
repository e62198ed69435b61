/*
 * Progress callbacks for a server connection, covering port attempts, connection, authentication,
 * login, errors, close and server time, raised by ServerConnection and LoginThread through its
 * event source.
 */
package lanrivik;

/**
 * Receives the progress events of a server connection.
 */
public interface ConnectionListener {
    void onConnecting();

    void onPortTrying(int portTrying);

    void onPortFailed();

    void onConnectFailed(String msg);

    void onClosed();

    void onConnected();

    void onConnectionChanged(ServerConnection newConnection);

    void onStatus(String status);

    void onError();

    void onLoginFailed(String msg);

    void onAuthenticating();

    void onLoggedIn();

    void onServerTime(long serverTime);
}
