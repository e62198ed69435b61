/*
 * Stand-in for TableScene of cinquillo's JavaFX 1.x scene (cinquillo.gui.java), an engine's
 * scene that is not rebuilt. A plain table instead (cardtable.TextCardTable does the common
 * part): it shows, as text, the players, the cards laid of each suit, the pot and the user's
 * hand. On his turn a click on a card of the hand lays it, one on the "pasar" line passes.
 */
package cinquillo.gui.java;

import java.util.List;

import base.game.cinquillo.CinqAction;
import base.game.cinquillo.CinqStateMachine;
import base.ui.IResourceContext;
import cardtable.TextCardTable;

public class TableScene extends TextCardTable<CinqStateMachine, CinqAction, ICardTable.Callback>
        implements ICardTable {

    private static final long serialVersionUID = 1L;

    /**
     * The scene's own resources (sceneKey names its description, context gives its sounds and
     * images) are not used: this table draws text.
     */
    public TableScene(String sceneKey, IResourceContext context) {
        super(6, 560);
    }

    public ICardTable getCardTable() {
        return this;
    }

    protected void tell(Callback callback, CinqAction move) {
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
                    + "   pagado: " + state.paid[i], TEXT, null));
        lines.add(new Line(" ", TEXT, null));
        lines.add(new Line("Bote: " + state.pot, TEXT, null));
        for (int suit = 0; suit < SUITS.length; suit++) {
            String laid = "sin abrir";
            if (state.low[suit] >= 0)
                laid = card(suit * 10 + state.low[suit]) + " .. "
                        + card(suit * 10 + state.high[suit]);
            lines.add(new Line("   " + SUITS[suit] + ": " + laid, TEXT, null));
        }
        if (state.phase == CinqStateMachine.HAND_OVER && state.handWinner >= 0)
            lines.add(new Line("La mano es de " + name(state.handWinner), MOVE, null));
        if (watching(lines, state.playerNum))
            return lines;
        lines.add(new Line("Tu mano:", TEXT, null));
        for (int c : state.hands.get(seat)) {
            CinqAction play = new CinqAction(CinqAction.PLAY, seat, c, null);
            if (isLegal(play))
                lines.add(new Line("   jugar " + card(c), MOVE, play));
            else
                lines.add(new Line("   " + card(c), DIM, null));
        }
        CinqAction pass = new CinqAction(CinqAction.PASS, seat, 0, null);
        if (isLegal(pass))
            lines.add(new Line("   pasar (pagas uno al bote)", MOVE, pass));
        return lines;
    }
}
