/*
 * Stand-in for TableScene of chinchon's JavaFX 1.x scene (chinchon.gui.java), an engine's scene
 * that is not rebuilt. A plain table instead (cardtable.TextCardTable does the common part): it
 * shows, as text, the players, the stock, the discard pile and the user's hand. On his turn a
 * click on a line of the stock or the discard pile draws from it, one on a card of the hand
 * discards it, and one on a "cerrar" line closes discarding that card.
 */
package chinchon.gui.java;

import java.util.List;

import base.game.chinchon.ChiAction;
import base.game.chinchon.ChiStateMachine;
import base.ui.IResourceContext;
import cardtable.TextCardTable;

public class TableScene extends TextCardTable<ChiStateMachine, ChiAction, ICardTable.Callback>
        implements ICardTable {

    private static final long serialVersionUID = 1L;

    /**
     * The scene's own resources (sceneKey names its description, context gives its sounds and
     * images) are not used: this table draws text.
     */
    public TableScene(String sceneKey, IResourceContext context) {
        super(8, 440);
    }

    public ICardTable getCardTable() {
        return this;
    }

    protected void tell(Callback callback, ChiAction move) {
        callback.onAction(move);
    }

    protected List<Line> lines() {
        List<Line> lines = header();
        if (state == null)
            return lines;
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
        if (watching(lines, state.playerNum))
            return lines;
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

    /** A card of one of the two decks (ids 0..83); 40 and 41 of each deck are the jokers. */
    protected String card(int c) {
        return ChiStateMachine.isJoker(c) ? "Comodín" : super.card(c % 42);
    }
}
