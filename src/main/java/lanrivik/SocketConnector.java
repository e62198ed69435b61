/*
 * Opens a TCP socket with a timeout by running the blocking connect on a separate daemon thread
 * while the caller waits on a lock for up to 3.5 seconds. connect starts a worker thread running
 * this object's run method, which connects with a 3-second timeout and then records success or the
 * exception and wakes the caller. If neither has arrived when the wait ends, the first such
 * timeout in the process flips a static flag and retries with a socket that bypasses any proxy;
 * later timeouts close the socket and throw.
 */
package lanrivik;

import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Connects a socket on its own thread with a timeout; after the first
 * timeout, further sockets are created without a proxy.
 */
final class SocketConnector extends Thread {
    private Socket socket;
    private Exception error;
    private int timeoutMs;
    private Object lock = new Object();
    private SocketAddress target;
    private boolean connected;
    /**
     * Static and shared by every instance: once any connect times out, all later sockets are
     * created with Proxy.NO_PROXY.
     */
    private static boolean firstAttempt = true;

    public SocketConnector() throws Exception {
        if (!SocketConnector.firstAttempt) {
            this.socket = new Socket(Proxy.NO_PROXY);
        } else {
            this.socket = new Socket();
        }

        this.setDaemon(true);
        this.setName(StringDecoder.socketThreadName);
    }

    @Override
    public final void run() {
        try {
            // Blocks for up to timeoutMs; the caller waits 500 ms longer, so a timeout here
            // normally arrives as a recorded error rather than as silence.
            this.socket.connect(this.target, this.timeoutMs);
            this.connected = true;

            synchronized (this.lock) {
                this.lock.notifyAll();
                return;
            }
        } catch (Exception ex) {
            this.error = ex;

            synchronized (this.lock) {
                this.lock.notifyAll();
            }
        }
    }

    public final Socket connect(SocketAddress target) throws Exception {
        while (true) {
            this.error = null;
            this.connected = false;
            this.timeoutMs = 3000;
            this.target = target;

            try {
                synchronized (this.lock) {
                    // The worker starts while the lock is held, and wait releases it, so the
                    // worker's notifyAll cannot run before the caller is waiting.
                    Thread worker = new Thread(this);
                    worker.setDaemon(true);
                    worker.setName(this.getName());
                    worker.start();
                    this.lock.wait(3500L);
                }
            } catch (Exception ex) {
                try {
                    this.socket.close();
                } catch (Exception ex2) {
                }

                throw ex;
            }

            // A wake with neither a connection nor an error recorded is treated as a timeout.
            if (this.connected || this.error != null) {
                break;
            } else if (SocketConnector.firstAttempt) {
                SocketConnector.firstAttempt = false;
                // Retries once with a direct connection that ignores proxy settings.
                this.socket = new Socket(Proxy.NO_PROXY);
                continue;
            } else {
                Log.logInfo(StringDecoder.timeoutLogMsg);

                try {
                    this.socket.close();
                } catch (Exception ex2) {
                }

                throw new InterruptedException(StringDecoder.timeoutMsg);
            }
        }

        // A connect failure such as a refused connection is rethrown on the caller's thread.
        if (this.error != null) {
            throw this.error;
        } else {
            return this.socket;
        }
    }
}
