/*
 * Stand-in for TableScene of brisca's JavaFX 1.x scene (brisca.gui.java), an engine's scene that
 * is not rebuilt. A plain table instead (cardtable.TextCardTable and TrickCardTable do it): it
 * shows, as text, the players, the trump, the trick and the user's hand, and takes a click on a
 * card of the hand as the card played.
 */
package brisca.gui.java;

import java.util.List;

import base.game.brisca.BriscaAction;
import base.game.brisca.BriscaStateMachine;
import base.ui.IResourceContext;
import cardtable.TrickCardTable;

public class TableScene extends TrickCardTable<BriscaStateMachine, BriscaAction, ICardTable.Callback>
        implements ICardTable {

    private static final long serialVersionUID = 1L;

    /**
     * The scene's own resources (sceneKey names its description, context gives its sounds and
     * images) are not used: this table draws text.
     */
    public TableScene(String sceneKey, IResourceContext context) {
        super(440);
    }

    public ICardTable getCardTable() {
        return this;
    }

    protected void tell(Callback callback, BriscaAction move) {
        callback.onAction(move);
    }

    protected BriscaAction play(int card) {
        return new BriscaAction(BriscaAction.PLAY, seat, card, null);
    }

    protected List<Line> lines() {
        return trickLines();
    }
}
