package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;

import org.junit.Test;

import base.Const;
import base.game.IGameController;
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
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.userData != null && ClientMain.mainWindow.gameView.isShowing();
            }
        });
        final RequestListPanel list = CardGameSteps.openList(Const.GameId.chinchon);
        final CardGameSteps.User luis = new CardGameSteps.User(port, "luis", "luis1", Const.GameId.chinchon);

        // ana: no limit, 2 players, closing with up to 5 points, the longest time per move
        CardGameSteps.createFromDialog(ChinchonCreateDialog.class, new CardGameSteps.Options() {
            public void set(Object d) throws Exception {
                CardGameSteps.<JRadioButton> control(d, "limitButtons", 0).setSelected(true);
                CardGameSteps.<JRadioButton> control(d, "playerCountButtons", 0).setSelected(true);
                ((JSpinner) Programs.field(ChinchonCreateDialog.class, d, "closeLimitSpinner")).setValue(5);
                JSlider time = (JSlider) Programs.field(ChinchonCreateDialog.class, d, "timeSlider");
                time.setValue(time.getMaximum());
            }
        });
        Programs.waitFor("the request in both lists", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return luis.seen != null
                        && ((Map) Programs.field(RequestListPanel.class, list, "requestsById")).containsKey(luis.seen.getId());
            }
        });
        ChiContract terms = (ChiContract) luis.seen.getContract();
        assertEquals(0, terms.getLimitValue());
        assertEquals(5, terms.getMaxFreeCardsPoints());
        final ChinchonInfoPanel[] details = new ChinchonInfoPanel[1];
        CardGameSteps.onSwing(new Runnable() {
            public void run() {
                details[0] = (ChinchonInfoPanel) list.createRequestPanel(luis.seen);
            }
        });
        assertEquals(ChinchonCreateDialog.limitLabel(0), details[0].limitLabel.getText());
        assertTrue(details[0].timeLabel.getText(), details[0].timeLabel.getText().startsWith("85"));
        assertTrue(details[0].freeCardsLabel.getText(), details[0].freeCardsLabel.getText().endsWith("5"));

        // luis joins: the game starts and ana's chinchon panel shows it
        final CardGameSteps.Table peer = luis.join();
        final GameTablePanel panel = (GameTablePanel) CardGameSteps.panel(Const.GameId.chinchon);
        Programs.waitFor("ana's game started", new Callable<Boolean>() {
            public Boolean call() {
                return panel.isShowing() && panel.state == IGameController.State.started && peer.starts == 1
                        && peer.machine.getTurn() == 0;
            }
        });
        JComponent scene = (JComponent) Programs.field(GameTablePanel.class, panel, "cardTable");

        // ana draws and discards; then luis discards before drawing: refused, the game goes back
        // to the server's state on both sides
        Chinchon player = new Chinchon();
        for (int k = 0; k < 2; k++) {
            int n = peer.eventCount();
            assertTrue(CardGameSteps.clickTurn(scene, peer.copy(), player));
            peer.waitEvent(n);
        }
        ChiStateMachine before = (ChiStateMachine) peer.copy();
        assertEquals(1, before.turn);
        assertEquals(ChiStateMachine.DRAW, before.phase);
        final Object anaMachine = Programs.field(GameTablePanel.class, panel, "stateMachine");
        final int data = peer.gameData;
        peer.game.doGameEvent(1, new ChiAction(ChiAction.DISCARD, 1, before.hands.get(1).get(0), null));
        Programs.waitFor("the refusal on both sides", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return peer.gameData == data + 1
                        && Programs.field(GameTablePanel.class, panel, "stateMachine") != anaMachine;
            }
        });
        assertEquals(CardGameSteps.hash(before), CardGameSteps.hash(peer.copy()));

        // marta watches; the hand is played until somebody closes, which ends the game
        CardGameSteps.User marta = new CardGameSteps.User(port, "marta", "marta1", Const.GameId.chinchon);
        final CardGameSteps.Table watcher = marta.watch(luis.seen.getId());
        CardGameSteps.playToResult(scene, peer, 1, player);
        ChiStateMachine end = (ChiStateMachine) peer.copy();
        assertTrue(end.isGameOver());
        assertTrue(end.closer >= 0);
        assertEquals(1, end.scores.size());
        assertEquals(end.getResult(), peer.result);
        Programs.waitFor("the result on ana's and marta's sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && watcher.result != null;
            }
        });
        assertEquals(peer.result, watcher.result);
        assertEquals(CardGameSteps.hash(end), CardGameSteps.hash(watcher.copy()));
        assertEquals(CardGameSteps.hash(end), CardGameSteps.hash(
                (StateMachine) Programs.field(GameTablePanel.class, panel, "stateMachine")));
        // ana's score panel: the hand's row, drawn by its own cell renderer
        final ChinchonScorePanel scores = (ChinchonScorePanel) Programs.field(GameTablePanel.class, panel, "seatRow");
        final String[] cell = new String[1];
        CardGameSteps.onSwing(new Runnable() {
            public void run() {
                cell[0] = scores.table.getRowCount() == 1 ? String.valueOf(scores.table.getValueAt(0, 1)) : null;
                assertTrue(scores.table.getColumnModel().getColumn(0).getCellRenderer() instanceof ScoreCellRenderer2);
                scores.table.prepareRenderer(scores.table.getCellRenderer(0, 0), 0, 0);
            }
        });
        assertTrue(cell[0], cell[0] != null && cell[0].endsWith(String.valueOf(end.scores.get(0)[1])));

        // ana asks for a rematch, luis accepts: a new game; ana resigns it, luis wins it
        CardGameSteps.onSwing(new Runnable() {
            public void run() {
                ActionSet.reportAction.actionPerformed(null);
            }
        });
        peer.game.rematchResponse(1, true);
        Programs.waitFor("the rematch started", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.started && peer.starts == 2
                        && ((ChiStateMachine) Programs.field(GameTablePanel.class, panel, "stateMachine")).round == 1;
            }
        });
        peer.result = null;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ActionSet.profileAction.actionPerformed(null);
            }
        });
        CardGameSteps.answerYes();
        Programs.waitFor("the resignation on both sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && peer.result != null;
            }
        });
        assertEquals(Arrays.asList(1), peer.result);
        assertEquals("RES", peer.lastEvent());
    }

    /** Draws from the stock, closes when it can, else discards the card that leaves the fewest points. */
    static final class Chinchon implements CardGameSteps.Player2 {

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
