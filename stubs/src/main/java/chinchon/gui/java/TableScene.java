/*
 * Stand-in for TableScene of chinchon's JavaFX 1.x scene (chinchon.gui.java), an engine's scene
 * that is not rebuilt. A plain table instead: a Swing component that keeps the state machine,
 * player infos and clocks the panel sets, and paints a green table with, as text, the players,
 * the stock, the discard pile and the user's hand. On his turn a click on a line of the stock or
 * the discard pile draws from it, one on a card of the hand discards it, and one on a "cerrar"
 * line closes discarding that card: the move is checked on a clone of its machine, applied, and
 * handed to the panel's Callback, as a click on the JavaFX table did. It draws no card images,
 * plays no sound and does not animate.
 */
package chinchon.gui.java;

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
import base.game.chinchon.ChiAction;
import base.game.chinchon.ChiStateMachine;
import base.ui.IResourceContext;

public class TableScene extends JComponent implements ICardTable {

    private static final long serialVersionUID = 1L;

    private static final int SEATS = 8;
    private static final int MARGIN = 12;
    private static final Color FELT = new Color(0x1e6b35);
    private static final Color TEXT = Color.white;
    private static final Color MOVE = new Color(0xffe680);
    private static final Color DIM = new Color(0xa8c8a8);
    private static final String[] SUITS = { "Oros", "Copas", "Espadas", "Bastos" };

    private ChiStateMachine state;
    private List<Player> players;
    /** The seat of the client's user, -1 when he watches. */
    private int seat = -1;
    private Callback callback;
    private boolean getReady;
    private final int[] times = new int[SEATS];
    private final int[] maxTimes = new int[SEATS];
    private final Player.State[] states = new Player.State[SEATS];
    private final String[] gifts = new String[SEATS];

    /**
     * The scene's own resources (sceneKey names its description, context gives its sounds and
     * images) are not used: this table draws text.
     */
    public TableScene(String sceneKey, IResourceContext context) {
        setFont(new Font(Font.DIALOG, Font.PLAIN, 13));
        setPreferredSize(new Dimension(600, 440));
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

    public ICardTable getCardTable() {
        return this;
    }

    public synchronized void setState(ChiStateMachine state) {
        this.state = state;
        repaint();
    }

    public synchronized ChiStateMachine getState() {
        return state;
    }

    public synchronized void applyState(ChiStateMachine state) {
        this.state = state;
        repaint();
    }

    public synchronized void applyAction(ChiAction action) {
        if (state != null)
            state.applyTransition(action);
        repaint();
    }

    public synchronized void setPlayersInfos(List<Player> players) {
        this.players = players;
        seat = localSeat(players);
        repaint();
    }

    public synchronized void setCallback(Callback callback) {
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
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        int y = MARGIN + fm.getAscent();
        for (Line line : lines()) {
            g.setColor(line.color);
            g.drawString(line.text, MARGIN, y);
            y += fm.getHeight();
        }
    }

    /** A draw, a discard or a close: checked on a clone, applied, and told to the panel. */
    private void click(int y) {
        Callback target;
        ChiAction move;
        synchronized (this) {
            Line line = lineAt(y);
            if (line == null || line.move == null)
                return;
            ChiStateMachine next = (ChiStateMachine) state.clone();
            if (!next.applyTransition(line.move))
                return;
            state = next;
            target = callback;
            move = (ChiAction) line.move;
        }
        repaint();
        target.onAction(move);
    }

    private synchronized Line lineAt(int y) {
        int index = (y - MARGIN) / getFontMetrics(getFont()).getHeight();
        List<Line> lines = lines();
        return y < MARGIN || index >= lines.size() ? null : lines.get(index);
    }

    /** What the table shows, a line each; a line the user may click holds its move. */
    private List<Line> lines() {
        List<Line> lines = new ArrayList<Line>();
        if (getReady)
            lines.add(new Line("Preparados: la partida va a empezar", MOVE, null));
        if (state == null) {
            lines.add(new Line("Mesa vacía", DIM, null));
            return lines;
        }
        int[] totals = state.getTotals();
        for (int i = 0; i < state.playerNum; i++)
            lines.add(new Line((state.turn == i ? "> " : "   ") + name(i) + "   " + clock(i)
                    + "   puntos: " + totals[i] + "   cartas: " + state.hands.get(i).size()
                    + (state.playerStates[i] == ChiStateMachine.OUT ? "   (eliminado)" : ""),
                    TEXT, null));
        lines.add(new Line(" ", TEXT, null));
        List<Integer> pile = state.discards;
        String top = pile.isEmpty() ? "vacío" : card(pile.get(pile.size() - 1));
        lines.add(new Line("Mazo: " + state.stock.size() + " cartas   descarte: " + top, TEXT,
                null));
        if (state.phase == ChiStateMachine.HAND_OVER && state.closer >= 0) {
            lines.add(new Line("Cerró " + name(state.closer) + ":", MOVE, null));
            for (int i = 0; i < state.playerNum; i++)
                if (state.playerStates[i] != ChiStateMachine.OUT)
                    lines.add(new Line("   " + name(i) + ": " + cards(state.hands.get(i)), TEXT,
                            null));
        }
        lines.add(new Line(" ", TEXT, null));
        if (seat < 0 || seat >= state.playerNum) {
            lines.add(new Line("Mirando la partida", DIM, null));
            return lines;
        }
        ChiAction stock = new ChiAction(ChiAction.DRAW, seat, ChiAction.FROM_STOCK, null);
        if (isLegal(stock))
            lines.add(new Line("   robar del mazo", MOVE, stock));
        ChiAction discards = new ChiAction(ChiAction.DRAW, seat, ChiAction.FROM_DISCARDS, null);
        if (isLegal(discards))
            lines.add(new Line("   robar del descarte (" + top + ")", MOVE, discards));
        List<Integer> hand = state.hands.get(seat);
        lines.add(new Line("Tu mano (puntos sueltos: " + ChiStateMachine.freePoints(hand) + "):",
                TEXT, null));
        for (int c : hand) {
            ChiAction discard = new ChiAction(ChiAction.DISCARD, seat, c, null);
            if (isLegal(discard))
                lines.add(new Line("   descartar " + card(c), MOVE, discard));
            else
                lines.add(new Line("   " + card(c), DIM, null));
        }
        for (int c : hand) {
            ChiAction close = new ChiAction(ChiAction.CLOSE, seat, c, null);
            if (isLegal(close))
                lines.add(new Line("   cerrar descartando " + card(c), MOVE, close));
        }
        return lines;
    }

    private boolean isLegal(ChiAction move) {
        return callback != null && state.clone().applyTransition(move);
    }

    private String name(int i) {
        Player p = players != null && i < players.size() ? players.get(i) : null;
        String name = p != null ? p.getNickname() : "Asiento " + (i + 1);
        return gifts[i] != null ? name + " (regalo " + gifts[i] + ")" : name;
    }

    /** The clock of a seat: the time left, of the time it started from. */
    private String clock(int i) {
        String clock = clockText(times[i]);
        if (maxTimes[i] > 0)
            clock += " de " + clockText(maxTimes[i]);
        return states[i] == Player.State.disconnected ? clock + " (desconectado)" : clock;
    }

    private static String clockText(int ms) {
        int s = (Math.max(ms, 0) + 999) / 1000;
        return s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
    }

    private static String cards(List<Integer> cards) {
        StringBuilder s = new StringBuilder();
        for (int c : cards)
            s.append(s.length() == 0 ? "" : ", ").append(card(c));
        return s.toString();
    }

    /** A card of one of the two decks (ids 0..83); 40 and 41 of each deck are the jokers. */
    private static String card(int c) {
        if (ChiStateMachine.isJoker(c))
            return "Comodín";
        c %= 42;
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
    private static final class Line {

        final String text;
        final Color color;
        final Object move;

        Line(String text, Color color, Object move) {
            this.text = text;
            this.color = color;
            this.move = move;
        }
    }
}
