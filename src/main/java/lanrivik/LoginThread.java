/*
 * Logs a user in on its own thread once the owning connection is registered. It marks the
 * connection as authenticating, adds the shared user listener to the client, calls loginUser and
 * stores the resulting user, then marks the connection logged in and notifies listeners. It writes
 * the owner's package-private state, user, thread and socket fields directly. On a failure it
 * reports a failed login unless the owner is stopping, then interrupts the connection's reader
 * thread and closes its socket, which ends that connection.
 */
package lanrivik;

import base.IUser;
import base.ServiceException;

/**
 * After connecting to the server, this thread is run to authenticate
 * the user connection and create a user object.
 */
final class LoginThread extends Thread {
    private String username;
    private char[] password;
    private ServerConnection owner;

    public LoginThread(ServerConnection owner, String username, char[] password) {
        super();
        this.owner = owner;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        try {
            this.owner.state = ConnectionState.AUTHENTICATING;

            try {
                this.owner.getListener().onAuthenticating();
                this.owner.client.addListener(ClientMain.userListener);
                this.owner.user = this.owner.client.loginUser(this.username, this.password,
                        ClientMain.startupParam);
                this.owner.state = ConnectionState.LOGGED_IN;
                this.owner.getListener().onLoggedIn();
            } catch (ServiceException ex) {
                // When disconnect has set stopping, the failure is expected and no login-failed
                // event is sent.
                if (!this.owner.stopping) {
                    Log.logErrorWithMessage(StringDecoder.loginFailedLogMsg, ex);
                    ConnectionListener listener = this.owner.getListener();
                    ex.getErrorCode();
                    // A service failure is reported with the service's own error description.
                    listener.onLoginFailed(ex.getDescription());
                }

                // Interrupting the reader and closing its socket makes ServerConnection.run leave
                // its read loop, clean up and return to NOT_CONNECTED.
                this.owner.thread.interrupt();

                try {
                    this.owner.socket.close();
                } catch (Exception ex2) {
                }
            }
        } catch (Exception ex3) {
            if (!this.owner.stopping) {
                Log.logErrorWithMessage(StringDecoder.authErrorLogMsg, ex3);
                // Failures other than ServiceException get a generic localized message instead of
                // the exception text.
                this.owner.getListener().onLoginFailed(Resources.getString(StringDecoder.authFailedMsg));
            }

            this.owner.thread.interrupt();

            try {
                this.owner.socket.close();
            } catch (Exception ex4) {
            }
        }

    }
}
