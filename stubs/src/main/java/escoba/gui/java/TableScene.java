/*
 * Stand-in for TableScene of escoba's JavaFX 1.x scene (escoba.gui.java), an engine's scene that
 * is not rebuilt. A plain table instead (cardtable.TextCardTable does the common part): it shows,
 * as text, the players, the table cards and the user's hand. On his turn a click on a table card
 * selects it for a capture (or unselects it), and a click on a card of the hand plays it with the
 * cards selected.
 */
package escoba.gui.java;

import java.util.ArrayList;
import java.util.List;

import base.game.escoba.EscobaAction;
import base.game.escoba.EscobaStateMachine;
import base.ui.IResourceContext;
import cardtable.TextCardTable;

public class TableScene extends TextCardTable<EscobaStateMachine, EscobaAction, ICardTable.Callback>
        implements ICardTable {

    private static final long serialVersionUID = 1L;

    /** The table cards selected for a capture. */
    private final List<Integer> selected = new ArrayList<Integer>();

    /**
     * The scene's own resources (sceneKey names its description, context gives its sounds and
     * images) are not used: this table draws text.
     */
    public TableScene(String sceneKey, IResourceContext context) {
        super(4, 440);
    }

    public ICardTable getCardTable() {
        return this;
    }

    public synchronized void setState(EscobaStateMachine state) {
        selected.clear();
        super.setState(state);
    }

    public synchronized void applyState(EscobaStateMachine state) {
        selected.clear();
        super.applyState(state);
    }

    public synchronized void applyAction(EscobaAction action) {
        super.applyAction(action);
        if (state != null)
            selected.retainAll(state.table);
    }

    public synchronized void clearSelection() {
        selected.clear();
        repaint();
    }

    /**
     * A table card (its line holds it as an Integer) is selected or unselected; a card played
     * clears the selection (the hand's lines hold legal moves only).
     */
    protected boolean clicked(Object move) {
        if (!(move instanceof Integer)) {
            selected.clear();
            return false;
        }
        if (!selected.remove(move))
            selected.add((Integer) move);
        return true;
    }

    protected void tell(Callback callback, EscobaAction move) {
        callback.onAction(move);
    }

    protected List<Line> lines() {
        List<Line> lines = header();
        if (state == null)
            return lines;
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
        if (watching(lines, state.playerNum))
            return lines;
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
}
