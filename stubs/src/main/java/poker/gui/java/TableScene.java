/*
 * Stand-in for TableScene of poker's JavaFX 1.x scene (poker.gui.java), an engine's scene that
 * is not rebuilt. A plain table instead: a Swing component that keeps the state machine, player
 * infos and clocks the panel sets, and paints a green table with, as text, the players and their
 * chips, the board, the pot and the user's two cards. On his turn a click on a betting line (no
 * ir, pasar, igualar, subir, todo) makes that move: it is checked on a clone of its machine,
 * applied, and handed to the panel's Callback, as a click on the JavaFX table did. It draws no
 * card images and plays no sound (the context's sounds are not used); it does not animate, so it
 * is never busy and starts no transition.
 */
package poker.gui.java;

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
import base.game.poker.PokerAction;
import base.game.poker.PokerDeck;
import base.game.poker.PokerSMSupport;
import base.game.poker.PokerStateMachine;
import base.ui.IResourceContext;

public class TableScene extends JComponent implements ICardTable {

    private static final long serialVersionUID = 1L;

    private static final int SEATS = 9;
    private static final int MARGIN = 12;
    private static final Color FELT = new Color(0x1e6b35);
    private static final Color TEXT = Color.white;
    private static final Color MOVE = new Color(0xffe680);
    private static final Color DIM = new Color(0xa8c8a8);
    private static final String[] SUITS = { "tréboles", "diamantes", "corazones", "picas" };
    private static final String[] RANKS =
            { "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "As" };
    private static final String[] HANDS = { "carta alta", "pareja", "doble pareja", "trío",
            "escalera", "color", "full", "póker", "escalera de color" };

    private PokerStateMachine state;
    private List<Player> players;
    /** The seat of the client's user, -1 when he watches. */
    private int seat = -1;
    private Callback callback;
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

    public synchronized void setState(PokerStateMachine state) {
        this.state = state;
        repaint();
    }

    public synchronized PokerStateMachine getState() {
        return state;
    }

    public synchronized void applyAction(PokerAction action) {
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

    public boolean isBusy() {
        return false;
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

    /** A bet: checked on a clone, applied, and told to the panel. */
    private void click(int y) {
        Callback target;
        PokerAction move;
        synchronized (this) {
            Line line = lineAt(y);
            if (line == null || line.move == null)
                return;
            PokerStateMachine next = (PokerStateMachine) state.clone();
            if (!next.applyTransition(line.move))
                return;
            state = next;
            target = callback;
            move = (PokerAction) line.move;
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
        if (state == null) {
            lines.add(new Line("Mesa vacía", DIM, null));
            return lines;
        }
        int pot = 0;
        for (int i = 0; i < state.playerNum; i++) {
            PokerSMSupport.PlayerRecord p = state.players[i];
            pot += p.total;
            String where = p.status != 0 ? "   (se fue)"
                    : p.state == PokerSMSupport.PlayerRecord.State.folded ? "   (no va)"
                    : p.state == PokerSMSupport.PlayerRecord.State.allIn ? "   (todo)"
                    : p.state == PokerSMSupport.PlayerRecord.State.out ? "   (eliminado)" : "";
            lines.add(new Line((state.player == i ? "> " : "   ") + name(i)
                    + (state.dealer == i ? " (botón)" : "") + "   " + clock(i) + "   fichas: "
                    + p.chips + "   apuesta: " + p.bet + where, TEXT, null));
        }
        lines.add(new Line(" ", TEXT, null));
        lines.add(new Line("Mano " + state.hand + "   ciegas: " + state.smallBlind + "/"
                + state.bigBlind + "   bote: " + pot + "   apuesta a igualar: " + state.currentBet,
                TEXT, null));
        lines.add(new Line("Mesa: " + (state.board.isEmpty() ? "sin cartas" : cards(state.board)),
                TEXT, null));
        if (state.isRoundClosed())
            for (int i = 0; i < state.playerNum; i++) {
                PokerSMSupport.PlayerRecord p = state.players[i];
                if (p.handValue >= 0 || p.won > 0)
                    lines.add(new Line("   " + name(i) + (p.handValue >= 0 ? ": " + cards(p.cards)
                            + " (" + HANDS[PokerSMSupport.category(p.handValue)] + ")" : "")
                            + (p.won > 0 ? "   gana " + p.won : ""), MOVE, null));
            }
        lines.add(new Line(" ", TEXT, null));
        if (seat < 0 || seat >= state.playerNum) {
            lines.add(new Line("Mirando la partida", DIM, null));
            return lines;
        }
        PokerSMSupport.PlayerRecord me = state.players[seat];
        lines.add(new Line("Tus cartas: " + (me.cards == null ? "ninguna" : cards(me.cards)), TEXT,
                null));
        int owed = Math.min(state.currentBet - me.bet, me.chips);
        int raise = state.currentBet + state.minRaise;
        PokerAction[] moves = { new PokerAction(PokerAction.FOLD, seat, 0, null),
                new PokerAction(PokerAction.CHECK, seat, 0, null),
                new PokerAction(PokerAction.CALL, seat, 0, null),
                new PokerAction(PokerAction.RAISE, seat, raise, null),
                new PokerAction(PokerAction.ALL_IN, seat, 0, null) };
        String[] texts = { "no ir", "pasar", "igualar (" + owed + ")", "subir a " + raise,
                "todo (" + me.chips + " fichas)" };
        for (int k = 0; k < moves.length; k++)
            if (isLegal(moves[k]))
                lines.add(new Line("   " + texts[k], MOVE, moves[k]));
        return lines;
    }

    private boolean isLegal(PokerAction move) {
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

    private static String cards(int[] cards) {
        StringBuilder s = new StringBuilder();
        for (int c : cards)
            s.append(s.length() == 0 ? "" : ", ").append(card(c));
        return s.toString();
    }

    private static String card(int c) {
        return RANKS[PokerDeck.rank(c)] + " de " + SUITS[PokerDeck.suit(c)];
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
