package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;

import org.junit.Test;

import base.Const;
import base.game.StateMachine;
import base.game.chinchon.ChiAction;
import base.game.chinchon.ChiContract;
import base.game.chinchon.ChiStateMachine;

/**
 * Chinchon end to end: ana creates a table for two without limit (a single hand) through her
 * setup dialog, luis joins it from the list, the game opens in ana's chinchon panel, a discard
 * before drawing is refused by the rules, marta watches, ana draws and discards by clicks on her
 * card table until somebody closes, the hand's score shows and the game ends; a rematch starts a
 * new game, and ana resigns it.
 */
public class ChinchonGameTest {

    @Test
    public void createJoinPlayToResultRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startCards(port, "ana", "ana1");
        Programs.awaitLobby();
        RequestListPanel list = GameSteps.openList(Const.GameId.chinchon);
        GameSteps.User luis = new GameSteps.User(port, "luis", "luis1", Const.GameId.chinchon);

        // ana: no limit, 2 players, closing with up to 5 points, the longest time per move
        GameSteps.createFromDialog(ChinchonCreateDialog.class, new GameSteps.Options() {
            public void set(Object d) throws Exception {
                GameSteps.<JRadioButton> control(d, "limitButtons", 0).setSelected(true);
                GameSteps.<JRadioButton> control(d, "playerCountButtons", 0).setSelected(true);
                ((JSpinner) Programs.field(ChinchonCreateDialog.class, d, "closeLimitSpinner")).setValue(5);
                JSlider time = (JSlider) Programs.field(ChinchonCreateDialog.class, d, "timeSlider");
                time.setValue(time.getMaximum());
            }
        });
        GameSteps.awaitRequest(list, luis);
        ChiContract terms = (ChiContract) luis.seen.getContract();
        assertEquals(0, terms.getLimitValue());
        assertEquals(5, terms.getMaxFreeCardsPoints());
        ChinchonInfoPanel details = GameSteps.details(list, luis.seen);
        assertEquals(ChinchonCreateDialog.limitLabel(0), details.limitLabel.getText());
        assertTrue(details.timeLabel.getText(), details.timeLabel.getText().startsWith("85"));
        assertTrue(details.freeCardsLabel.getText(), details.freeCardsLabel.getText().endsWith("5"));

        // luis joins: the game starts and ana's chinchon panel shows it
        GameSteps.Table peer = luis.join();
        GameTablePanel panel = GameSteps.startedPanel(Const.GameId.chinchon, peer, 0);
        JComponent scene = (JComponent) Programs.field(GameTablePanel.class, panel, "cardTable");

        // ana draws and discards; then luis discards before drawing: refused, the game goes back
        // to the server's state on both sides
        Chinchon player = new Chinchon();
        for (int k = 0; k < 2; k++) {
            int n = peer.eventCount();
            assertTrue(GameSteps.clickTurn(scene, peer.copy(), player));
            peer.waitEvent(n);
        }
        ChiStateMachine before = (ChiStateMachine) peer.copy();
        assertEquals(1, before.turn);
        assertEquals(ChiStateMachine.DRAW, before.phase);
        GameSteps.refused(panel, peer, 1, new ChiAction(ChiAction.DISCARD, 1, before.hands.get(1).get(0), null));

        // marta watches; the hand is played until somebody closes, which ends the game
        GameSteps.User marta = new GameSteps.User(port, "marta", "marta1", Const.GameId.chinchon);
        GameSteps.Table watcher = marta.watch(luis.seen.getId());
        GameSteps.playToResult(scene, peer, 1, player);
        ChiStateMachine end = (ChiStateMachine) peer.copy();
        assertTrue(end.isGameOver());
        assertTrue(end.closer >= 0);
        assertEquals(1, end.scores.size());
        assertEquals(end.getResult(), peer.result);
        GameSteps.sameEnd(panel, peer, watcher, end);
        // ana's score panel: the hand's row, drawn by its own cell renderer
        final ChinchonScorePanel scores = (ChinchonScorePanel) Programs.field(GameTablePanel.class, panel, "seatRow");
        final String[] cell = new String[1];
        GameSteps.onSwing(new Runnable() {
            public void run() {
                cell[0] = scores.table.getRowCount() == 1 ? String.valueOf(scores.table.getValueAt(0, 1)) : null;
                assertTrue(scores.table.getColumnModel().getColumn(0).getCellRenderer() instanceof ScoreCellRenderer2);
                scores.table.prepareRenderer(scores.table.getCellRenderer(0, 0), 0, 0);
                // luis's column shows within the tab, not past its right edge
                assertTrue(scores.table.getCellRect(0, 1, true).getMaxX() <= scores.table.getVisibleRect().getMaxX());
            }
        });
        assertTrue(cell[0], cell[0] != null && cell[0].endsWith(String.valueOf(end.scores.get(0)[1])));

        // ana asks for a rematch, luis accepts: a new game; ana resigns it, luis wins it
        GameSteps.rematchStarted(panel, peer);
        assertEquals(Arrays.asList(1), GameSteps.resign(panel, peer));
        assertEquals("RES", peer.lastEvent());
    }

    /** Draws from the stock, closes when it can, else discards the card that leaves the fewest points. */
    static final class Chinchon implements GameSteps.Player2 {

        public Object move(StateMachine sm, int seat) {
            ChiStateMachine m = (ChiStateMachine) sm;
            if (m.turn != seat)
                return null;
            if (m.phase == ChiStateMachine.DRAW)
                return new ChiAction(ChiAction.DRAW, seat, ChiAction.FROM_STOCK, null);
            List<Integer> hand = m.hands.get(seat);
            int best = hand.get(0), bestPoints = Integer.MAX_VALUE;
            for (int card : hand) {
                ChiAction close = new ChiAction(ChiAction.CLOSE, seat, card, null);
                if (m.clone().applyTransition(close))
                    return close;
                List<Integer> left = new ArrayList<Integer>(hand);
                left.remove(Integer.valueOf(card));
                int points = ChiStateMachine.freePoints(left);
                if (points < bestPoints) {
                    bestPoints = points;
                    best = card;
                }
            }
            return new ChiAction(ChiAction.DISCARD, seat, best, null);
        }

        public Object click(List<Object> clickable, StateMachine table, int seat) {
            Object move = move(table, seat);
            return clickable.contains(move) ? move : null;
        }
    }
}
