/*
 * Stand-in for TableScene of tute's JavaFX 1.x scene (tute.gui.java), an engine's scene that is
 * not rebuilt. A plain table instead (cardtable.TextCardTable and TrickCardTable do most of it):
 * it shows, as text, the players, the trump, the trick and the user's hand, and takes a click on
 * a card of the hand as the card played, and one on a cante line as the cante sung.
 */
package tute.gui.java;

import java.util.List;

import base.game.tute.TuteAction;
import base.game.tute.TuteStateMachine;
import base.ui.IResourceContext;
import cardtable.TrickCardTable;

public class TableScene extends TrickCardTable<TuteStateMachine, TuteAction, ICardTable.Callback>
        implements ICardTable {

    private static final long serialVersionUID = 1L;

    /**
     * The scene's own resources (sceneKey names its description, context gives its sounds and
     * images) are not used: this table draws text.
     */
    public TableScene(String sceneKey, IResourceContext context) {
        super(480);
    }

    public ICardTable getCardTable() {
        return this;
    }

    protected void tell(Callback callback, TuteAction move) {
        callback.onAction(move);
    }

    protected TuteAction play(int card) {
        return new TuteAction(TuteAction.PLAY, seat, card, null);
    }

    /** The trick game's lines, and after the hand the cantes the user may sing. */
    protected List<Line> lines() {
        List<Line> lines = trickLines();
        if (state == null || seat < 0 || seat >= state.playerNum)
            return lines;
        for (int suit = 0; suit < SUITS.length; suit++) {
            TuteAction sing = new TuteAction(TuteAction.SING, seat, suit, null);
            if (isLegal(sing))
                lines.add(new Line("   cantar las " + (suit == state.trump ? 40 : 20) + " en "
                        + SUITS[suit], MOVE, sing));
        }
        return lines;
    }
}
