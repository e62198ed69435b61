package lanrivik;

/**
 * The two numbered sections that TickerPanel.setInfo shows: the first is built from id, and the
 * second from port.
 */
public final class ConnectionInfo {
    public int id;
    public int port;
    public String user;
    public String label;
    public String region;
    public String host;
    public String key;
    public String path;
    public String secret;
    public String token;
    public String version;
    public String extra;
}
