package base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The texts the lobby ticker shows in turn.
 */
public class TickerQueue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Ticker> tickers = new ArrayList<Ticker>();
    private int next;

    public void addTicker(Ticker ticker) {
        tickers.add(ticker);
    }

    /** The next ticker, round and round; null when there is none. */
    public synchronized Ticker selectNextTicker() {
        if (tickers.isEmpty())
            return null;
        if (next >= tickers.size())
            next = 0;
        return tickers.get(next++);
    }

    /**
     * One ticker text: a header and a body, linked to a page.
     */
    public static class Ticker implements Serializable {

        private static final long serialVersionUID = 1L;

        public String url;
        public String header;
        public String body;

        public Ticker() {
        }

        public Ticker(String url, String header, String body) {
            this.url = url;
            this.header = header;
            this.body = body;
        }
    }
}
