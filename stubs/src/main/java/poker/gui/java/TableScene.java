/*
 * Stand-in for TableScene of poker's JavaFX 1.x scene (poker.gui.java), an engine's scene that
 * is not rebuilt. A plain table instead (cardtable.TextCardTable does the common part): it shows,
 * as text, the players and their chips, the board, the pot and the user's two cards. On his turn
 * a click on a betting line (no ir, pasar, igualar, subir, todo) makes that move. The context's
 * sounds are not used; it does not animate, so it is never busy and starts no transition.
 */
package poker.gui.java;

import java.util.List;

import base.game.poker.PokerAction;
import base.game.poker.PokerDeck;
import base.game.poker.PokerSMSupport;
import base.game.poker.PokerStateMachine;
import base.ui.IResourceContext;
import cardtable.TextCardTable;

public class TableScene extends TextCardTable<PokerStateMachine, PokerAction, ICardTable.Callback>
        implements ICardTable {

    private static final long serialVersionUID = 1L;

    private static final String[] SUITS = { "tréboles", "diamantes", "corazones", "picas" };
    private static final String[] RANKS =
            { "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "As" };
    private static final String[] HANDS = { "carta alta", "pareja", "doble pareja", "trío",
            "escalera", "color", "full", "póker", "escalera de color" };

    /**
     * The scene's own resources (sceneKey names its description, context gives its sounds and
     * images) are not used: this table draws text.
     */
    public TableScene(String sceneKey, IResourceContext context) {
        super(9, 440);
    }

    public ICardTable getCardTable() {
        return this;
    }

    public boolean isBusy() {
        return false;
    }

    protected void tell(Callback callback, PokerAction move) {
        callback.onAction(move);
    }

    protected List<Line> lines() {
        List<Line> lines = header();
        if (state == null)
            return lines;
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
        if (watching(lines, state.playerNum))
            return lines;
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

    private String cards(int[] cards) {
        StringBuilder s = new StringBuilder();
        for (int c : cards)
            s.append(s.length() == 0 ? "" : ", ").append(card(c));
        return s.toString();
    }

    protected String card(int c) {
        return RANKS[PokerDeck.rank(c)] + " de " + SUITS[PokerDeck.suit(c)];
    }
}
