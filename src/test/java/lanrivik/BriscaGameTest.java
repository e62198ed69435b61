package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.table.TableModel;

import org.junit.Test;

import base.Const;
import base.game.SpanishDeck;
import base.game.StateMachine;
import base.game.brisca.BriscaAction;
import base.game.brisca.BriscaStateMachine;

/**
 * Brisca end to end: ana creates a table for two to one hand through her setup dialog, the
 * request shows its terms in the list, luis (a second client) joins it, the game opens in ana's
 * brisca panel, marta watches, ana plays by clicks on her card table (her panel sending the
 * trick-winner action of the tricks she takes) to the result, her score tab shows the hand, a
 * rematch starts a new game, and ana resigns it.
 */
public class BriscaGameTest {

    @Test
    public void createJoinPlayToResultRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startCards(port, "ana", "ana1");
        Programs.awaitLobby();
        RequestListPanel list = GameSteps.openList(Const.GameId.brisca);
        GameSteps.User luis = new GameSteps.User(port, "luis", "luis1", Const.GameId.brisca);

        // ana: one hand, 2 players, the longest time per move
        GameSteps.createFromDialog(BriscaPlayDialog.class, new GameSteps.Options() {
            public void set(Object d) throws Exception {
                GameSteps.<JRadioButton> control(d, "pointRadios", 0).setSelected(true);
                GameSteps.<JRadioButton> control(d, "playerRadios", 0).setSelected(true);
                JSlider time = (JSlider) Programs.field(BriscaPlayDialog.class, d, "timeSlider");
                time.setValue(time.getMaximum());
            }
        });
        GameSteps.awaitRequest(list, luis);
        RequestInfoPanel2 details = GameSteps.details(list, luis.seen);
        assertEquals("1", details.pointsLabel.getText().trim());
        assertTrue(details.timeLabel.getText(), details.timeLabel.getText().startsWith("85 s "));

        // luis joins: the game starts and ana's brisca panel shows it; marta watches
        GameSteps.Table peer = luis.join();
        TableScreen panel = GameSteps.startedPanel(Const.GameId.brisca, peer, 0);
        JComponent scene = (JComponent) Programs.field(TableScreen.class, panel, "cardTable");
        GameSteps.User marta = new GameSteps.User(port, "marta", "marta1", Const.GameId.brisca);
        GameSteps.Table watcher = marta.watch(luis.seen.getId());

        // the hand is played to its result
        int clicks = GameSteps.playToResult(scene, peer, 1, new Brisca());
        assertTrue(clicks >= 10);
        BriscaStateMachine end = (BriscaStateMachine) peer.copy();
        assertTrue(end.isGameOver());
        assertEquals(end.getResult(), peer.result);
        int anaTrick = firstTrickOf(peer, 0);
        assertTrue("ana takes a trick", anaTrick >= 0);
        assertTrue("ana's panel sends the trick-winner action of her tricks", peer.events().contains(
                new BriscaAction(BriscaAction.TRICK_WINNER, 0, 100 + anaTrick, null)));
        GameSteps.sameEnd(panel, peer, watcher, end);
        // ana's score tab: the hand's row, the winner's hand counted
        RoundPanel round = (RoundPanel) Programs.field(TableScreen.class, panel, "statusPanel");
        final TableModel scores = (TableModel) Programs.field(RoundPanel.class, round, "tableModel");
        Programs.waitFor("the hand in the score tab", new Callable<Boolean>() {
            public Boolean call() {
                return scores.getRowCount() == 1;
            }
        });
        int winner = (Integer) ((List) end.getResult()).get(0);
        assertEquals("1", scores.getValueAt(0, winner));
        assertEquals("0", scores.getValueAt(0, 1 - winner));

        // ana asks for a rematch, luis accepts: a new game; ana resigns it, luis wins it
        GameSteps.rematchStarted(panel, peer);
        assertEquals(Arrays.asList(1), GameSteps.resign(panel, peer));
        assertEquals("RES", peer.lastEvent());
    }

    /** The number (in the hand) of the first trick the seat took, from the events. */
    private static int firstTrickOf(GameSteps.Table table, int seat) {
        synchronized (table) {
            int tricks = 0;
            for (Object e : table.events)
                if (e instanceof BriscaAction && ((BriscaAction) e).action == BriscaAction.TRICK_WINNER) {
                    if (((BriscaAction) e).player == seat)
                        return tricks;
                    tricks++;
                }
        }
        return -1;
    }

    /**
     * ana takes the trick with her lowest card that can, luis loses it with his lowest card that
     * can; else each plays the lowest card; luis gives himself the tricks he takes.
     */
    static final class Brisca implements GameSteps.Player2 {

        public Object move(StateMachine sm, int seat) {
            BriscaStateMachine m = (BriscaStateMachine) sm;
            if (m.phase == BriscaStateMachine.PAUSE)
                return m.endTurnWinnerAction(seat);
            if (m.phase != BriscaStateMachine.PLAYING)
                return null;
            return new BriscaAction(BriscaAction.PLAY, seat, pick(m, seat, false), null);
        }

        public Object click(List<Object> clickable, StateMachine sm, int seat) {
            BriscaStateMachine t = (BriscaStateMachine) sm;
            if (t.phase != BriscaStateMachine.PLAYING || t.turn != seat)
                return null;
            return new BriscaAction(BriscaAction.PLAY, seat, pick(t, seat, true), null);
        }

        /** The seat's lowest card that takes (take) or loses the trick, else its lowest card. */
        private static int pick(BriscaStateMachine m, int seat, boolean take) {
            int pick = -1;
            for (int c : m.hands.get(seat))
                if (!m.trick.isEmpty() && wins(m, c) == take && (pick < 0 || rank(m, c) < rank(m, pick)))
                    pick = c;
            return pick < 0 ? lowest(m, m.hands.get(seat)) : pick;
        }

        private static boolean wins(BriscaStateMachine m, int card) {
            List<Integer> trick = new java.util.ArrayList<Integer>(m.trick);
            trick.add(card);
            return SpanishDeck.trickWinner(trick, m.trump) == trick.size() - 1;
        }

        private static int rank(BriscaStateMachine m, int card) {
            return SpanishDeck.strength(card) + (SpanishDeck.suit(card) == m.trump ? 10000 : 0);
        }

        private static int lowest(BriscaStateMachine m, List<Integer> hand) {
            int low = hand.get(0);
            for (int c : hand)
                if (rank(m, c) < rank(m, low))
                    low = c;
            return low;
        }
    }
}
