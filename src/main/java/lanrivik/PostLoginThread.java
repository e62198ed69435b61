package lanrivik;

import base.IClient;
import base.ServerContext;

/**
 * Started once the server has finished the connection (packet 252). It fetches the remote client
 * object and the server context, which makes the connection ready for the login.
 */
final class PostLoginThread extends Thread {
    private ServerConnection owner;

    public PostLoginThread(ServerConnection owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            this.owner.state = ConnectionState.REGISTERING;
            // Both lookups wait for the server's answer, which the reader thread delivers; this is
            // why they run here and not on that thread.
            this.owner.client = (IClient) this.owner.lookup("client");
            this.owner.serverContext = (ServerContext) this.owner.lookup("context");
            this.owner.state = ConnectionState.REGISTERED;
            this.owner.getListener().onConnectionChanged(this.owner);
        } catch (Exception ex) {
            // Closing the socket ends the reader thread, which reports the error to the listeners.
            if (!this.owner.stopping) {
                Log.logException(ex);
            }

            this.owner.thread.interrupt();

            try {
                this.owner.socket.close();
            } catch (Exception ex2) {
            }
        }
    }
}
