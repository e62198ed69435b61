/*
 * Stand-in for TableScene of brisca's JavaFX 1.x scene (brisca.gui.java), an engine's scene that
 * is not rebuilt. A plain table instead: a Swing component that keeps the state machine, player
 * infos and clocks the panel sets, paints a green table with, as text, the players, the trump,
 * the trick and the user's hand, and takes a click on a card of the hand as the card played: the
 * move is checked on a clone of its machine, applied, and handed to the panel's Callback, as a
 * click on the JavaFX table did. It draws no card images, plays no sound and does not animate.
 */
package brisca.gui.java;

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
import base.game.brisca.BriscaAction;
import base.game.brisca.BriscaStateMachine;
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

    private BriscaStateMachine state;
    private List<Player> players;
    /** The seat of the client's user, -1 when he watches. */
    private int seat = -1;
    private Callback callback;
    private boolean getReady;
    private boolean winnerShown;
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

    public synchronized void setState(BriscaStateMachine state) {
        this.state = state;
        winnerShown = false;
        repaint();
    }

    public synchronized BriscaStateMachine getState() {
        return state;
    }

    public synchronized void applyState(BriscaStateMachine state) {
        this.state = state;
        repaint();
    }

    public synchronized void applyAction(BriscaAction action) {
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

    public synchronized void selectWinner() {
        winnerShown = true;
        repaint();
    }

    public synchronized void clearSelection() {
        winnerShown = false;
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

    /** A card played from the hand: checked on a clone, applied, and told to the panel. */
    private void click(int y) {
        Callback target;
        BriscaAction move;
        synchronized (this) {
            Line line = lineAt(y);
            if (line == null || line.move == null)
                return;
            BriscaStateMachine next = (BriscaStateMachine) state.clone();
            if (!next.applyTransition(line.move))
                return;
            state = next;
            target = callback;
            move = (BriscaAction) line.move;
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
                    + "   manos ganadas: " + totals[i] + "   puntos: " + state.points[i],
                    TEXT, null));
        lines.add(new Line(" ", TEXT, null));
        if (state.trumpCard >= 0)
            lines.add(new Line("Triunfo: " + card(state.trumpCard) + "   mazo: "
                    + state.stock.size() + " cartas", TEXT, null));
        StringBuilder trick = new StringBuilder("En la mesa:");
        for (int k = 0; k < state.trick.size(); k++)
            trick.append(k == 0 ? " " : ", ").append(card(state.trick.get(k))).append(" (")
                    .append(name((state.leader + k) % state.playerNum)).append(')');
        lines.add(new Line(trick.toString(), TEXT, null));
        if (state.phase == BriscaStateMachine.PAUSE)
            lines.add(new Line("La baza es de " + name(state.turn), MOVE, null));
        else if (winnerShown && state.lastTrickWinner >= 0)
            lines.add(new Line("Última baza: " + name(state.lastTrickWinner), DIM, null));
        lines.add(new Line(" ", TEXT, null));
        if (seat < 0 || seat >= state.playerNum) {
            lines.add(new Line("Mirando la partida", DIM, null));
            return lines;
        }
        lines.add(new Line("Tu mano:", TEXT, null));
        for (int c : state.hands.get(seat)) {
            BriscaAction play = new BriscaAction(BriscaAction.PLAY, seat, c, null);
            if (isLegal(play))
                lines.add(new Line("   jugar " + card(c), MOVE, play));
            else
                lines.add(new Line("   " + card(c), DIM, null));
        }
        return lines;
    }

    private boolean isLegal(BriscaAction move) {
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
