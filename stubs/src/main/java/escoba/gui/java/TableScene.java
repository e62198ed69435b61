/*
 * Stand-in for TableScene of escoba's JavaFX 1.x scene (escoba.gui.java), an engine's scene that
 * is not rebuilt. A plain table instead: a Swing component that keeps the state machine, player
 * infos and clocks the panel sets, and paints a green table with, as text, the players, the
 * table cards and the user's hand. On his turn a click on a table card selects it for a capture
 * (or unselects it), and a click on a card of the hand plays it with the cards selected: the
 * move is checked on a clone of its machine, applied, and handed to the panel's Callback, as a
 * click on the JavaFX table did. It draws no card images, plays no sound and does not animate.
 */
package escoba.gui.java;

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
import base.game.escoba.EscobaAction;
import base.game.escoba.EscobaStateMachine;
import base.ui.IResourceContext;

public class TableScene extends JComponent implements ICardTable {

    private static final long serialVersionUID = 1L;

    private static final int SEATS = 4;
    private static final int MARGIN = 12;
    private static final Color FELT = new Color(0x1e6b35);
    private static final Color TEXT = Color.white;
    private static final Color MOVE = new Color(0xffe680);
    private static final Color DIM = new Color(0xa8c8a8);
    private static final String[] SUITS = { "Oros", "Copas", "Espadas", "Bastos" };

    private EscobaStateMachine state;
    private List<Player> players;
    /** The seat of the client's user, -1 when he watches. */
    private int seat = -1;
    private Callback callback;
    private boolean getReady;
    /** The table cards selected for a capture. */
    private final List<Integer> selected = new ArrayList<Integer>();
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

    public synchronized void setState(EscobaStateMachine state) {
        this.state = state;
        selected.clear();
        repaint();
    }

    public synchronized EscobaStateMachine getState() {
        return state;
    }

    public synchronized void applyState(EscobaStateMachine state) {
        this.state = state;
        selected.clear();
        repaint();
    }

    public synchronized void applyAction(EscobaAction action) {
        if (state != null) {
            state.applyTransition(action);
            selected.retainAll(state.table);
        }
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

    public synchronized void clearSelection() {
        selected.clear();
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

    /**
     * A table card selected or unselected; a card played from the hand: checked on a clone,
     * applied, and told to the panel.
     */
    private void click(int y) {
        Callback target;
        EscobaAction move;
        synchronized (this) {
            Line line = lineAt(y);
            if (line == null || line.move == null)
                return;
            if (line.move instanceof Integer) {
                if (!selected.remove(line.move))
                    selected.add((Integer) line.move);
                repaint();
                return;
            }
            EscobaStateMachine next = (EscobaStateMachine) state.clone();
            if (!next.applyTransition(line.move))
                return;
            state = next;
            selected.clear();
            target = callback;
            move = (EscobaAction) line.move;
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
                    + "   puntos: " + totals[i] + "   cartas: " + state.captured.get(i).size()
                    + "   escobas: " + state.escobas[i], TEXT, null));
        lines.add(new Line(" ", TEXT, null));
        lines.add(new Line("Mazo: " + state.stock.size() + " cartas", TEXT, null));
        boolean mine = callback != null && seat >= 0 && seat == state.turn
                && state.phase == EscobaStateMachine.PLAYING;
        lines.add(new Line(mine ? "En la mesa (pulsa las cartas que te llevas):" : "En la mesa:",
                TEXT, null));
        for (int c : state.table) {
            if (!mine)
                lines.add(new Line("   " + card(c), TEXT, null));
            else
                lines.add(new Line((selected.contains(c) ? "   [x] " : "   [  ] ") + card(c), MOVE,
                        Integer.valueOf(c)));
        }
        if (state.phase == EscobaStateMachine.PAUSE)
            lines.add(new Line("Fin de la mano: se cuentan las cartas", MOVE, null));
        lines.add(new Line(" ", TEXT, null));
        if (seat < 0 || seat >= state.playerNum) {
            lines.add(new Line("Mirando la partida", DIM, null));
            return lines;
        }
        lines.add(new Line("Tu mano:", TEXT, null));
        int[] taken = null;
        if (!selected.isEmpty()) {
            taken = new int[selected.size()];
            for (int k = 0; k < taken.length; k++)
                taken[k] = selected.get(k);
        }
        for (int c : state.hands.get(seat)) {
            EscobaAction play = new EscobaAction(EscobaAction.PLAY, seat, c, taken);
            if (isLegal(play))
                lines.add(new Line("   jugar " + card(c) + (taken == null ? ""
                        : " y llevarte " + taken.length + (taken.length == 1 ? " carta" : " cartas")),
                        MOVE, play));
            else
                lines.add(new Line("   " + card(c), DIM, null));
        }
        return lines;
    }

    private boolean isLegal(EscobaAction move) {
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

    private static String card(int c) {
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
