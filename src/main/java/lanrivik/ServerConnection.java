/*
 * Client side of a length-framed binary protocol over TCP that also serves as the transport for a
 * remote-method manager. connect starts a daemon reader thread whose run method tries each
 * configured port in turn, sends a greeting with a timestamp, waits for an 11-byte handshake, then
 * reads framed packets and dispatches them by type in handlePacket; outgoing frames go through the
 * synchronized sendRaw. A type 252 packet carries a challenge answered with a check value computed
 * through reflective calls, after which the connection reports itself connected and a post-login
 * thread starts. login hands authentication to LoginThread, and when run ends for any reason it
 * closes the streams and socket, destroys the registry and clears the session state.
 */
package lanrivik;

import base.ClientContext;
import base.IChatRoom;
import base.IClient;
import base.IUser;
import base.ServerContext;
import base.ui.IListHandler;

import com.nkdata.ebus.DefaultEventSource;
import com.nkdata.rsb.RemoteManager;
import com.nkdata.rsb.Transport;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Runnable so that connect can use this object as the body of its reader thread.
 */
public final class ServerConnection extends Transport implements Runnable {
    /**
     * Byte array read by reflection from a static field when the class initializes; it stays null
     * if that lookup fails. handlePacket and invokeChecksum XOR each byte with 0xAA in place to
     * read it and XOR again to restore it, so each use must restore it before another reads it.
     */
    private static byte[] payload = null;
    /**
     * Package-private so LoginThread can advance it; connect and login check it to enforce call
     * order.
     */
    ConnectionState state;
    private String host;
    private int[] ports;
    Socket socket;
    private int port;
    private DataInputStream input;
    private DataOutputStream output;
    private DigestHolder inDigest;
    private DigestHolder outDigest;
    /**
     * Set by disconnect so the reader and login threads report a close instead of an error when
     * their I/O fails.
     */
    boolean stopping;
    Thread thread;
    private DefaultEventSource eventSource;
    private int serverTime;
    IClient client;
    IUser user;
    ServerContext serverContext;
    ClientContext clientContext;
    /**
     * Chat room entries keyed by a prefix, the room key and the locale string; cleared when the
     * reader thread exits.
     */
    private Map roomCache;

    static {
        try {
            payload = (byte[]) Class.forName(
                    StringDecoder.checksumName).getField(StringDecoder.checksumName).get(null);
        } catch (Exception e) {
        }
    }

    {
        roomCache = new HashMap();
    }

    public ServerConnection(RemoteManager mgr, ClientContext clientCtx) {
        super(mgr);
        this.state = ConnectionState.NOT_CONNECTED;
        this.eventSource = new DefaultEventSource();
        this.clientContext = clientCtx;
    }

    public final void connect(String host, int[] ports) {
        // Requires NOT_CONNECTED, which run restores in its finally block when it exits.
        if (this.state != ConnectionState.NOT_CONNECTED) {
            throw new IllegalStateException(StringDecoder.alreadyConnectedMsg);
        } else {
            this.host = host;
            this.ports = ports;
            this.thread = new Thread(this);
            // A daemon thread, so an open connection does not keep the JVM running.
            this.thread.setDaemon(true);
            this.thread.setName(StringDecoder.threadName);
            this.thread.start();
        }
    }

    public final void login(String username, char[] password) {
        // Login is accepted only in the REGISTERED state; the attempt then runs on its own
        // LoginThread and reports through the listeners.
        if (this.state != ConnectionState.REGISTERED) {
            throw new IllegalStateException(StringDecoder.notRegisteredMsg);
        } else {
            (new LoginThread(this, username, password)).start();
        }
    }

    public final ConnectionState getState() {
        return this.state;
    }

    public final int getPort() {
        return this.port;
    }

    public final void disconnect() {
        // Set before the interrupt and close so the reader thread, whose blocking read fails once
        // the socket closes, reports onClosed rather than onError.
        this.stopping = true;

        try {
            this.thread.interrupt();
        } catch (Exception e) {
        }

        try {
            this.socket.close();
        } catch (Exception e) {
        }
    }

    public final void addListener(ConnectionListener listener) {
        this.eventSource.addListener(ConnectionListener.class, listener);
    }

    public final void removeListener(ConnectionListener listener) {
        this.eventSource.removeListener(ConnectionListener.class, listener);
    }

    final ConnectionListener getListener() {
        // Fetched per event: the event source's dispatcher for ConnectionListener calls, reaching
        // the listeners added through addListener.
        return (ConnectionListener) this.eventSource.asyncEvent(ConnectionListener.class);
    }

    public final void sendMessage(byte[] message) throws IOException {
        byte[] data = new byte[message.length + 1];

        // Shifts the message one byte to the right to make room for a packet type byte.
        System.arraycopy(message, 0, data, 1, message.length);

        // The message must be non-empty, since message[0] is read. A first byte of 10 selects type
        // 0xFB (-5); anything else selects type 0xAA (-86), the same type handlePacket passes to
        // messageReceived.
        if ((message[0] & 255) == 10) {
            data[0] = -5;
        } else {
            data[0] = -86;
        }

        this.sendRaw(data);
    }

    /**
     * Synchronized so that replies written by the reader thread and messages sent from other
     * threads do not interleave their frames on the stream.
     */
    private synchronized void sendRaw(byte[] message) throws IOException {
        int messageSize = message.length;
        // Frame header: a 2-byte big-endian length for sizes below 65535, otherwise 0xFFFF
        // followed by a 4-byte length, as the read loop in run expects. Example: a 300-byte
        // message gets the header 01 2C.
        int header = messageSize < 65535 ? 2 : 6;
        byte[] packet = new byte[messageSize + header];

        if (header == 2) {
            packet[0] = (byte) (messageSize >> 8);
            packet[1] = (byte) messageSize;
        } else {
            packet[0] = (byte) 0xFF;
            packet[1] = (byte) 0xFF;
            packet[2] = (byte) (messageSize >> 24);
            packet[3] = (byte) (messageSize >> 16);
            packet[4] = (byte) (messageSize >> 8);
            packet[5] = (byte) messageSize;
        }
        System.arraycopy(message, 0, packet, header, messageSize);

        // There is no stream before a port connects or after run's cleanup, so the send fails with
        // IOException.
        if (this.output == null) {
            throw new IOException();
        }
        this.output.write(packet);
        this.output.flush();
    }

    /**
     * type is the first byte after the frame length and data is the rest of the frame. The loop
     * repeats only for type 255, which unwraps a gzip envelope and dispatches the inner packet.
     */
    private void handlePacket(int type, byte[] data) throws Exception {
        while (true) {
            switch (type) {
                case 0:
                case 254:
                    return;

                case 170: // 10101010
                    this.messageReceived(data);
                    return;

                case 250: // 11111010
                    // Reads the first four bytes as a big-endian int; for example 00 00 01 00
                    // gives 256. A body shorter than four bytes throws.
                    this.serverTime = (data[3] & 255) | ((data[2] & 255) << 8) | ((data[1] & 255) << 16) | ((data[0] & 255) << 24);
                    this.getListener().onServerTime((long) this.serverTime);
                    return;

                case 252: // 11111100
                    // An empty 252 body skips the challenge and goes straight to onConnected.
                    if (data.length > 0) {
                        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                        // The first 8 bytes seed the CRC; each remaining byte becomes one unsigned
                        // value in payloadInts.
                        long firstLongValue = in.readLong();
                        int crc = 0;
                        int[] crcTable = new int[256];

                        //initialize CRC32 table
                        for (int i = 0; i < 256; ++i) {
                            int entry = i;
                            for (int j = 8; --j >= 0; ) {
                                if ((entry & 1) != 0) {
                                    entry = 0xEDB88320 ^ (entry >>> 1);
                                } else {
                                    entry = entry >>> 1;
                                }
                            }
                            crcTable[i] = entry;
                        }

                        int[] payloadInts = new int[data.length - 8];
                        for (int i = 0; i < payloadInts.length; ++i) {
                            payloadInts[i] = in.readUnsignedByte();
                        }

                        // Starting from 0 and complementing before and after each byte, this folds
                        // the eight seed bytes lowest first, so crc ends as the CRC-32 of those
                        // bytes.
                        for (int i = 0; i < 8; i++) {
                            int inverted = ~crc;
                            int index = (inverted ^ (int) (firstLongValue & 0xFF)) & 0xFF;
                            crc = ~(crcTable[index] ^ (inverted >>> 8));
                            firstLongValue = firstLongValue >> 8;
                        }

                        //unxor payload
                        for (int kk = 0; kk < payload.length; ++kk)
                            payload[kk] = (byte) ((payload[kk] & 0xFF) ^ 0xAA);

                        // The payload is XORed with 0xAA only while this name is read; the first
                        // separator-delimited entry names the class whose static method computes
                        // the check value, and the loop below restores the payload before it is
                        // passed on.
                        String cls = (new String(payload, StringDecoder.charsetPrefix +
                                'T' + 'F' + '-' + '8')).split(StringDecoder.separator)[0];
                        Class c = Class.forName(cls);

                        for (int kk = 0; kk < payload.length; kk++)
                            payload[kk] = (byte) ((payload[kk] & 0xFF) ^ 0xAA);

                        // Starts the chain at step 0 and index 0 with the seed CRC, passing
                        // payloadInts, which invokeChecksum follows from link to link.
                        int checkValue = ((Integer) c.getMethod(StringDecoder.checksumName,
                                new Class[]{
                                        Integer.TYPE, Integer.TYPE, int[].class, int[].class, Integer.TYPE, byte[].class}).
                                invoke(null, new Object[]{new Integer(0), new Integer(0),
                                        crcTable, payloadInts, new Integer(crc), payload})).intValue();
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        DataOutputStream ostream = new DataOutputStream(buffer);

                        // Reply frame: type 252, the 4-byte check value, then 1 if a
                        // SecurityManager is installed, otherwise 0.
                        ostream.write(252);
                        ostream.writeInt(checkValue);
                        ostream.writeByte((System.getSecurityManager() != null) ? 1 : 0);
                        ostream.close();
                        this.sendRaw(buffer.toByteArray());
                    }

                    ConnectionListener listener = this.getListener();

                    // Connected is reported only after the challenge reply, and then a
                    // PostLoginThread starts for this connection.
                    listener.onConnected();
                    (new PostLoginThread(this)).start();
                    return;

                case 253: // 11111101
                    // Echoes the body back as type 0xFE (-2) in a 9-byte reply, so the body must
                    // be at most 8 bytes or arraycopy throws.
                    byte[] data_1 = new byte[9];

                    data_1[0] = -2;
                    System.arraycopy(data, 0, data_1, 1, data.length);
                    this.sendRaw(data_1);
                    return;

                case 255: // 11111111
                    // A body that fails to decompress comes back as null, and the next line then
                    // throws, which ends the read loop with an error.
                    data = gunzip(data);
                    // The first decompressed byte is the inner type and the loop dispatches the
                    // rest again, so nested 255 envelopes unwrap one per pass.
                    type = data[0] & 255;

                    byte[] copy = new byte[data.length - 1];
                    System.arraycopy(data, 1, copy, 0, copy.length);
                    data = copy;
                    continue;

                default:
                    // An unknown type throws, which ends run's read loop and reports onError
                    // unless the connection is stopping.
                    throw new Exception(StringDecoder.unknownPacketMsg + type);
            }
        }
    }

    /**
     * Returns the fully decompressed bytes, or null after logging when the data is not valid gzip.
     */
    private static byte[] gunzip(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[3000];

        try {
            GZIPInputStream gis = new GZIPInputStream(bis);
            int n;
            do {
                // Stops at the first read that returns no bytes; the stream returns -1 at its end.
                if ((n = gis.read(buffer, 0, buffer.length)) > 0) {
                    bos.write(buffer, 0, n);
                }
            } while (n > 0);
            gis.close();
            bis.close();
            bos.close();
        } catch (IOException e) {
            Log.logException(e);
            return null;
        }
        return bos.toByteArray();
    }

    /**
     * Get the current server context.
     */
    public final ServerContext getServerContext() {
        return this.serverContext;
    }

    /**
     * Returns the general chat room and its user list handler, cached per key and locale.
     */
    public final Object[] getChatRoomEntry(Locale locale, String key) {
        Object[] val;
        // Lookup and insertion build the same concatenated key. On first use the pair is built
        // from the server context's general chat room and its user list, so serverContext must be
        // set, and after run's cleanup it is null.
        if ((val = (Object[]) this.roomCache.get(StringDecoder.roomKeyPrefix + key +
                locale.toString())) == null) {
            IChatRoom room = this.serverContext.getChatRoomFactory().getGeneralChatRoom(locale, key);
            IListHandler handler = room.getUserList();
            val = new Object[]{room, handler};
            this.roomCache.put(StringDecoder.roomKeyPrefix + key + locale.toString(), val);
        }

        return val;
    }

    public final IClient getClient() {
        return this.client;
    }

    public final IUser getUser() {
        return this.user;
    }

    public final void run() {
        try {
            Log.logInfo(StringDecoder.connectingLogPrefix + this.host);
            // Clears the flag left by any earlier disconnect.
            this.stopping = false;

            if (!Thread.currentThread().isInterrupted()) {
                this.state = ConnectionState.CONNECTING;
                ConnectionListener sh = this.getListener();
                sh.onConnecting();

                // Tries the ports in order. The first port whose handshake arrives breaks out with
                // state CONNECTED; each failed port has its socket closed and raises onPortFailed
                // before the next is tried.
                for (int i = 0; i < this.ports.length; ++i) {
                    try {
                        this.port = this.ports[i];
                        Log.logInfo(StringDecoder.tryingPortLogPrefix + this.port);
                        this.getListener().onPortTrying(this.port);
                        // Blocks for up to about 3.5 seconds per attempt, plus one direct retry
                        // after the first timeout in the process.
                        this.socket = (new SocketConnector()).connect(new InetSocketAddress(this.host, this.port));
                        Log.logInfo(StringDecoder.connectedSocketLogPrefix + this.port);
                        OutputStream outputStream = this.socket.getOutputStream();

                        // This single raw byte goes out before the digest streams exist, so it is
                        // not counted in outDigest.
                        outputStream.write(ClientMain.logLevel);
                        outputStream.flush();
                        this.inDigest = new DigestHolder(MessageDigest.getInstance(StringDecoder.digestAlgorithm));
                        this.outDigest = new DigestHolder(MessageDigest.getInstance(StringDecoder.digestAlgorithm));
                        this.output = new DataOutputStream(new BufferedOutputStream(
                                new DigestOutputStream(outputStream, this.outDigest)));
                        this.input = new DataInputStream(new DigestInputStream(this.socket.getInputStream(), this.inDigest));
                        // Greeting frame: length 9, then type 0, then the current time in
                        // milliseconds as 8 bytes, laid out as sendRaw frames it.
                        this.output.writeShort(9);
                        this.output.writeByte(0);
                        this.output.writeLong(System.currentTimeMillis());
                        this.output.flush();
                        Log.logInfo(StringDecoder.handshakeLog);

                        //wait for handshake packet
                        for (int w = 0; w < 50; w++) {
                            if (this.input.available() >= 11)
                                break;
                            Thread.sleep(100);
                        }

                        if (this.input.available() < 11) {
                            // Caught below, which closes this socket and moves on to the next
                            // port.
                            throw new InterruptedException(StringDecoder.handshakeTimeoutMsg);
                        } else {
                            //handshake packet received!
                            this.state = ConnectionState.CONNECTED;
                            Log.logInfo(StringDecoder.connectedPortLogPrefix + this.port);
                            break;
                        }
                    } catch (Exception e) {
                        try {
                            this.socket.close();
                        } catch (Exception ex) {
                        }
                    }

                    Log.logInfo(StringDecoder.connectFailedLogPrefix + this.port);

                    // A disconnect during the attempts ends run with onClosed instead of trying
                    // further ports.
                    if (this.stopping) {
                        this.getListener().onClosed();
                        return;
                    }

                    sh = this.getListener();
                    sh.onPortFailed();
                }

                // Every port failed: listeners get onConnectFailed, and the finally block still
                // runs the cleanup.
                if (this.state != ConnectionState.CONNECTED) {
                    this.state = ConnectionState.NOT_CONNECTED;
                    sh = this.getListener();
                    sh.onConnectFailed(Resources.getString(StringDecoder.notConnectedMsg));
                    return;
                }

                int packetSize;
                int messageType;
                byte[] mBody;

                while (true) {
                    packetSize = this.input.readUnsignedShort();

                    // 0xFFFF marks the long form followed by a 4-byte length, matching sendRaw.
                    if (packetSize == 65535) {
                        packetSize = this.input.readInt();
                    }

                    // A length below 1 leaves no room for the type byte and ends the connection
                    // with IOException.
                    if (packetSize < 1) {
                        throw new IOException();
                    }

                    messageType = this.input.readUnsignedByte();
                    // The frame length includes the type byte, hence packetSize - 1.
                    mBody = this.readBody(packetSize - 1);
                    this.handlePacket(messageType, mBody);
                }
            }

            return;
        } catch (Exception e) {
            // Every exit from the read loop arrives here, usually as a failed read after the
            // socket closes; stopping decides whether listeners see onError or onClosed.
            if (!this.stopping) {
                Log.logInfo(StringDecoder.disconnectedLogMsg);
                this.getListener().onError();
            } else {
                this.getListener().onClosed();
            }
        } finally {
            try {
                this.input.close();
            } catch (Exception e) {
            }

            try {
                this.output.close();
            } catch (Exception e) {
            }

            try {
                this.socket.close();
            } catch (Exception e) {
            }

            // registry is inherited from Transport; a destroy failure is logged and the cleanup
            // continues.
            try {
                this.registry.destroy();
            } catch (Exception e) {
                Log.logErrorWithMessage(StringDecoder.destroyFailedLogMsg, e);
            }

            this.registry = null;
            this.input = null;
            this.output = null;
            this.user = null;
            this.client = null;
            this.serverContext = null;
            this.roomCache.clear();
            // Back to NOT_CONNECTED, which lets connect be called again.
            this.state = ConnectionState.NOT_CONNECTED;
        }

    }

    private byte[] readBody(int length) throws IOException {
        // Reads in chunks of at most 8 KB so that a large declared length is not allocated up
        // front; readFully throws EOFException if the stream ends early.
        byte[] chunk = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream body = new ByteArrayOutputStream(chunk.length);
        int remaining = length;

        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            this.input.readFully(chunk, 0, n);
            body.write(chunk, 0, n);
            remaining -= n;
        }

        return body.toByteArray();
    }

    public final void close() throws IOException {
        // Unlike disconnect, this leaves stopping unset, so the reader reports onError; it then
        // waits for the reader thread to finish.
        this.thread.interrupt();

        try {
            this.socket.close();
        } catch (Exception e) {
        }

        try {
            this.thread.join();
        } catch (Exception e) {
        }

    }

    /**
     * Computes one link of the check chain. It folds four fixed byte values into the running CRC,
     * loads the class named by entry payloadInts[index] of the payload's separated list, and
     * streams a resource whose path is built from that class's name through the CRC. While step +
     * 1 is below payloadInts.length, it calls the same-named static method on that class with the
     * next step, the entry it just used and the running CRC. The result is the CRC after the last
     * link.
     */
    public static int invokeChecksum(int step, int index, int[] crcTable,
                                     int[] payloadInts, int crc, byte[] payload) throws Exception {
        int v = step + 1;
        int inverted = ~crc;
        // These fixed steps alternate between forms with and without the trailing complement, and
        // the result depends on this exact sequence.
        int i = crcTable[(inverted ^ 0xFFFFFFC1) & 0xFF] ^ (inverted >>> 8);
        int maxIndex = payloadInts[index];

        //unxor payload
        for (int kk = 0; kk < payload.length; ++kk)
            payload[kk] = (byte) ((payload[kk] & 0xFF) ^ 0xAA);

        // The payload is XORed with 0xAA only while this name is decoded and is restored before
        // the recursive call receives it.
        String cls = (new String(payload, StringDecoder.charsetPrefix + 'T' + 'F' + '-' + '8')).split(StringDecoder.separator)[maxIndex];
        i = ~(crcTable[(i ^ 0xFFFFFF88) & 0xFF] ^ (i >>> 8));
        Class c = Class.forName(cls);
        inverted = ~i;
        i = crcTable[(inverted ^ 0xFFFFFF97) & 0xFF] ^ (inverted >>> 8);
        String s = StringDecoder.resourceStem;
        // A missing resource gives a null stream, and the read below then throws, which reaches
        // the reflective caller as a failed invocation and ends the connection with an error.
        InputStream fis = c.getClassLoader().getResourceAsStream(c.getName().replace('.', '/') +
                StringDecoder.resourceSeparator + s + StringDecoder.resourceSuffix);

        i = ~~i;
        for (int kk = 0; kk < payload.length; ++kk)
            payload[kk] = (byte) ((payload[kk] & 0xFF) ^ 0xAA);

        i = ~(crcTable[(i ^ 0xFFFFFFE4) & 0xFF] ^ (i >>> 8));

        int value;
        // Each resource byte updates the CRC with the same complement-per-byte form used in
        // handlePacket.
        while ((value = fis.read()) >= 0) {
            inverted = ~i;
            i = ~(crcTable[(inverted ^ value) & 0xFF] ^ (inverted >>> 8));
        }

        fis.close();

        // v counts links, and the chain stops once v reaches payloadInts.length. Example: with
        // payloadInts {2, 0, 1} and this method at each link, the chain reads list entries 2, 1
        // and 0 over three links and then returns.
        if (v < payloadInts.length) {
            i = ((Integer) c.getMethod(StringDecoder.checksumName,
                    new Class[]{
                            Integer.TYPE, Integer.TYPE, int[].class,
                            int[].class, Integer.TYPE, byte[].class
                    })
                    .invoke(null, new Object[]{
                            new Integer(v), new Integer(maxIndex), crcTable,
                            payloadInts, new Integer(i), payload})).intValue();
        }

        return i;
    }
}
