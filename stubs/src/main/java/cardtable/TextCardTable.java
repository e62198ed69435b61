/*
 * Part of the card-table stand-ins: the TableScene of brisca, tute, escoba, chinchon, cinquillo
 * and poker (<game>.gui.java) stand in for those games' JavaFX 1.x scenes, engine scenes that are
 * not rebuilt. This is what the six plain tables share: a Swing component that keeps the state
 * machine, player infos, clocks and gifts the panel sets, paints the lines of text its game gives
 * on a green table, and takes a click on a line that holds a move as that move: it is checked on
 * a clone of the machine, applied, and handed to the panel's Callback, as a click on the JavaFX
 * table did. It draws no card images, plays no sound and does not animate.
 */
package cardtable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import base.dao.UserData;
import base.game.Player;
import base.game.SpanishDeck;
import base.game.StateMachine;

/** S is the game's machine, A its action, C the panel's Callback. */
public abstract class TextCardTable<S extends StateMachine, A, C> extends JComponent {

    private static final long serialVersionUID = 1L;

    private static final int MARGIN = 12;
    private static final Color FELT = new Color(0x1e6b35);
    protected static final Color TEXT = Color.white;
    protected static final Color MOVE = new Color(0xffe680);
    protected static final Color DIM = new Color(0xa8c8a8);
    protected static final String[] SUITS = { "Oros", "Copas", "Espadas", "Bastos" };

    protected S state;
    private List<Player> players;
    /** The seat of the client's user, -1 when he watches. */
    protected int seat = -1;
    protected C callback;
    private boolean getReady;
    private final int[] times;
    private final int[] maxTimes;
    private final Player.State[] states;
    private final String[] gifts;

    protected TextCardTable(int seats, int height) {
        times = new int[seats];
        maxTimes = new int[seats];
        states = new Player.State[seats];
        gifts = new String[seats];
        setFont(new Font(Font.DIALOG, Font.PLAIN, 13));
        setPreferredSize(new Dimension(600, height));
        MouseAdapter mouse = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                click(e.getY());
            }

            public void mouseMoved(MouseEvent e) {
                Line line = lineAt(e.getY());
                setCursor(Cursor.getPredefinedCursor(line != null && line.move != null
                        ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public synchronized void setState(S state) {
        this.state = state;
        repaint();
    }

    public synchronized S getState() {
        return state;
    }

    public synchronized void applyState(S state) {
        this.state = state;
        repaint();
    }

    public synchronized void applyAction(A action) {
        if (state != null)
            state.applyTransition(action);
        repaint();
    }

    public synchronized void setPlayersInfos(List<Player> players) {
        this.players = players;
        seat = localSeat(players);
        // the infos carry the seats' clocks (a new game's start from its request);
        // the total is known again at the seat's next update
        for (int i = 0; players != null && i < players.size(); i++) {
            times[i] = players.get(i).getTime();
            maxTimes[i] = 0;
        }
        repaint();
    }

    public synchronized void setCallback(C callback) {
        this.callback = callback;
        repaint();
    }

    public synchronized void showGetReadyBanner(boolean show) {
        getReady = show;
        repaint();
    }

    public synchronized void updatePlayerState(int seat, int time, int maxTime,
            Player.State state) {
        times[seat] = time;
        maxTimes[seat] = maxTime;
        states[seat] = state;
        repaint();
    }

    public synchronized void updatePlayerGift(int seat, String gift) {
        gifts[seat] = gift;
        repaint();
    }

    protected synchronized void paintComponent(Graphics g) {
        g.setColor(FELT);
        g.fillRect(0, 0, getWidth(), getHeight());
        List<Line> lines = lines();
        int step = lineHeight(lines.size());
        // lines too many for the table's height are drawn smaller, so that all of them show
        Font font = getFont();
        g.setFont(font.deriveFont(font.getSize2D() * step / getFontMetrics(font).getHeight()));
        FontMetrics fm = g.getFontMetrics();
        int y = MARGIN + fm.getAscent();
        for (Line line : lines) {
            g.setColor(line.color);
            g.drawString(line.text, MARGIN, y);
            y += step;
        }
    }

    /** The height of a line: the font's, or less when that many lines would not fit the table. */
    private int lineHeight(int lines) {
        return Math.min(getFontMetrics(getFont()).getHeight(), (getHeight() - 2 * MARGIN) / lines);
    }

    /** What the table shows, a line each; a line the user may click holds its move. */
    protected abstract List<Line> lines();

    /** Hands a move of the user, already applied to the table's machine, to the panel. */
    protected abstract void tell(C callback, A move);

    /**
     * A click on a line that holds this move, before it is played: true when the table takes it
     * itself and plays nothing.
     */
    protected boolean clicked(Object move) {
        return false;
    }

    /** A move clicked: checked on a clone, applied, and told to the panel. */
    @SuppressWarnings("unchecked")
    private void click(int y) {
        C target;
        A move;
        synchronized (this) {
            Line line = lineAt(y);
            if (line == null || line.move == null)
                return;
            if (clicked(line.move)) {
                repaint();
                return;
            }
            S next = (S) state.clone();
            if (!next.applyTransition(line.move))
                return;
            state = next;
            target = callback;
            move = (A) line.move;
        }
        repaint();
        tell(target, move);
    }

    private synchronized Line lineAt(int y) {
        List<Line> lines = lines();
        int index = (y - MARGIN) / lineHeight(lines.size());
        return y < MARGIN || index >= lines.size() ? null : lines.get(index);
    }

    /** The first lines: the get-ready banner when shown, and "Mesa vacía" when there is no game. */
    protected List<Line> header() {
        List<Line> lines = new ArrayList<Line>();
        if (getReady)
            lines.add(new Line("Preparados: la partida va a empezar", MOVE, null));
        if (state == null)
            lines.add(new Line("Mesa vacía", DIM, null));
        return lines;
    }

    /**
     * Adds the blank line before the user's own part and, when he has no seat among the
     * playerNum, says he watches: true then.
     */
    protected boolean watching(List<Line> lines, int playerNum) {
        lines.add(new Line(" ", TEXT, null));
        if (seat >= 0 && seat < playerNum)
            return false;
        lines.add(new Line("Mirando la partida", DIM, null));
        return true;
    }

    protected boolean isLegal(Object move) {
        return callback != null && state.clone().applyTransition(move);
    }

    protected String name(int i) {
        Player p = players != null && i < players.size() ? players.get(i) : null;
        String name = p != null ? p.getNickname() : "Asiento " + (i + 1);
        return gifts[i] != null ? name + " (regalo " + gifts[i] + ")" : name;
    }

    /** The clock of a seat: the time left, of the time it started from. */
    protected String clock(int i) {
        String clock = clockText(times[i]);
        if (maxTimes[i] > 0)
            clock += " de " + clockText(maxTimes[i]);
        return states[i] == Player.State.disconnected ? clock + " (desconectado)" : clock;
    }

    private static String clockText(int ms) {
        int s = (Math.max(ms, 0) + 999) / 1000;
        return s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
    }

    protected String cards(List<Integer> cards) {
        StringBuilder s = new StringBuilder();
        for (int c : cards)
            s.append(s.length() == 0 ? "" : ", ").append(card(c));
        return s.toString();
    }

    /** A card of the Spanish deck. */
    protected String card(int c) {
        int rank = SpanishDeck.rank(c);
        String name = rank == 1 ? "As" : rank == 10 ? "Sota" : rank == 11 ? "Caballo"
                : rank == 12 ? "Rey" : String.valueOf(rank);
        return name + " de " + SUITS[SpanishDeck.suit(c)];
    }

    /**
     * The seat of the client's user among the players, -1 when he has none. The JavaFX scene
     * read the user from the client; the stubs are compiled without the client, so it is looked
     * up by name.
     */
    private static int localSeat(List<Player> players) {
        int id;
        try {
            id = ((UserData) Class.forName("lanrivik.ClientMain").getField("userData").get(null))
                    .getId();
        } catch (Exception e) {
            return -1;
        }
        for (int i = 0; players != null && i < players.size(); i++)
            if (players.get(i) != null && players.get(i).getId() == id)
                return i;
        return -1;
    }

    /** A line of text; move, when not null, is what a click on it plays. */
    protected static final class Line {

        final String text;
        final Color color;
        final Object move;

        public Line(String text, Color color, Object move) {
            this.text = text;
            this.color = color;
            this.move = move;
        }
    }
}
