/*
 * Part of the card-table stand-ins (see TextCardTable): what the plain tables of the two trick
 * games, brisca and tute (<game>.gui.java.TableScene), share: the players with their tricks and
 * points, the trump, the trick, the winner of the last trick, and the user's hand, a click on a
 * card of it playing that card.
 */
package cardtable;

import java.util.List;

import base.game.TrickStateMachine;

public abstract class TrickCardTable<S extends TrickStateMachine, A, C> extends TextCardTable<S, A, C> {

    private static final long serialVersionUID = 1L;

    private boolean winnerShown;

    protected TrickCardTable(int height) {
        super(4, height);
    }

    public synchronized void setState(S state) {
        winnerShown = false;
        super.setState(state);
    }

    public synchronized void selectWinner() {
        winnerShown = true;
        repaint();
    }

    public synchronized void clearSelection() {
        winnerShown = false;
        repaint();
    }

    /** The game's action of the user playing this card. */
    protected abstract A play(int card);

    /** The lines of a trick game, the user's hand the last. */
    protected List<Line> trickLines() {
        List<Line> lines = header();
        if (state == null)
            return lines;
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
        if (state.phase == TrickStateMachine.PAUSE)
            lines.add(new Line("La baza es de " + name(state.turn), MOVE, null));
        else if (winnerShown && state.lastTrickWinner >= 0)
            lines.add(new Line("Última baza: " + name(state.lastTrickWinner), DIM, null));
        if (watching(lines, state.playerNum))
            return lines;
        lines.add(new Line("Tu mano:", TEXT, null));
        for (int c : state.hands.get(seat)) {
            A play = play(c);
            if (isLegal(play))
                lines.add(new Line("   jugar " + card(c), MOVE, play));
            else
                lines.add(new Line("   " + card(c), DIM, null));
        }
        return lines;
    }
}
