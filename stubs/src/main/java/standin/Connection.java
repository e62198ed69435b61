/*
 * Stand-in game server (the real one is not in the sources): one client's connection.
 * It speaks the client's framing (see lanrivik.ServerConnection): one plain product byte, then
 * both directions through the digest keystream, frames of u16 length (65535 and an int32 length
 * for long ones), a type byte and the body. The remote calls travel in frames of type 170/251.
 */
package standin;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.MessageDigest;

import com.nkdata.rsb.RemoteManager;
import com.nkdata.rsb.Transport;

import lanrivik.DigestHolder;
import lanrivik.DigestInputStream;
import lanrivik.DigestOutputStream;

final class Connection extends Transport implements Runnable {

    private final Socket socket;
    private final GameServer server;
    private DataOutputStream output;
    /** The product byte the client sent first (3 board games, 4 cards, 1 trivia). */
    int product;
    ClientSession session;

    Connection(GameServer server, Socket socket, RemoteManager manager) {
        super(manager);
        this.server = server;
        this.socket = socket;
    }

    public void run() {
        try {
            product = socket.getInputStream().read();
            String algorithm = server.digestAlgorithm;
            DataInputStream input = new DataInputStream(new DigestInputStream(socket.getInputStream(),
                    new DigestHolder(MessageDigest.getInstance(algorithm))));
            output = new DataOutputStream(new BufferedOutputStream(new DigestOutputStream(
                    socket.getOutputStream(), new DigestHolder(MessageDigest.getInstance(algorithm)))));
            session = new ClientSession(server, this);
            bind("client", session);
            bind("context", server.context);
            // An ignored hello frame and an empty connect-complete frame, which skips the check.
            send(0, new byte[8]);
            send(252, new byte[0]);
            while (true) {
                int size = input.readUnsignedShort();
                if (size == 65535)
                    size = input.readInt();
                int type = input.readUnsignedByte();
                byte[] body = new byte[size - 1];
                input.readFully(body);
                if (type == 170 || type == 251)
                    messageReceived(body);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
            if (registry != null) {
                registry.destroy();
                registry = null;
            }
            server.disconnected(this);
        }
    }

    public void sendMessage(byte[] message) throws IOException {
        send(170, message);
    }

    private synchronized void send(int type, byte[] body) throws IOException {
        if (body.length + 1 >= 65535) {
            output.writeShort(65535);
            output.writeInt(body.length + 1);
        } else {
            output.writeShort(body.length + 1);
        }
        output.writeByte(type);
        output.write(body.clone());
        output.flush();
    }
}
