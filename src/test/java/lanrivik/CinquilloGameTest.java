package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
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
import base.game.cinquillo.CinqAction;
import base.game.cinquillo.CinqContract;
import base.game.cinquillo.CinqStateMachine;

/**
 * Cinquillo end to end: ana creates a table for two, one hand only, ten cards each, the seat
 * after the dealer opening, through her setup dialog; luis joins it from the list, the game opens
 * in ana's cinquillo panel, a card that doesn't fit is refused by the rules, marta watches, ana
 * lays cards and passes by clicks on her card table to the end of the hand, whose score shows;
 * a rematch starts a new game, and ana resigns it.
 */
public class CinquilloGameTest {

    @Test
    public void createJoinPlayToResultRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startCards(port, "ana", "ana1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.userData != null && ClientMain.mainWindow.gameView.isShowing();
            }
        });
        final RequestListPanel list = CardGameSteps.openList(Const.GameId.cinquillo);
        final CardGameSteps.User luis = new CardGameSteps.User(port, "luis", "luis1", Const.GameId.cinquillo);

        // ana: one hand, 2 players, 10 cards, the seat after the dealer opens, the longest time
        CardGameSteps.createFromDialog(CinquilloSetupDialog.class, new CardGameSteps.Options() {
            public void set(Object d) throws Exception {
                CardGameSteps.<JRadioButton> control(d, "limitButtons", 0).setSelected(true);
                CardGameSteps.<JRadioButton> control(d, "playerCountButtons", 0).setSelected(true);
                CardGameSteps.<JRadioButton> control(d, "flagButtons", 1).setSelected(true);
                ((JSpinner) Programs.field(CinquilloSetupDialog.class, d, "cardsSpinner")).setValue(10);
                JSlider time = (JSlider) Programs.field(CinquilloSetupDialog.class, d, "timeSlider");
                time.setValue(time.getMaximum());
            }
        });
        Programs.waitFor("the request in both lists", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return luis.seen != null
                        && ((Map) Programs.field(RequestListPanel.class, list, "requestsById")).containsKey(luis.seen.getId());
            }
        });
        CinqContract terms = (CinqContract) luis.seen.getContract();
        assertEquals(0, terms.getLimitValue());
        assertEquals(10, terms.getLimitInitCard());
        assertTrue(terms.hasOption(CinqContract.DEALER_NEXT_OPENS));
        final CinquilloInfoPanel[] details = new CinquilloInfoPanel[1];
        CardGameSteps.onSwing(new Runnable() {
            public void run() {
                details[0] = (CinquilloInfoPanel) list.createRequestPanel(luis.seen);
            }
        });
        assertEquals(CinquilloSetupDialog.limitLabel(0), details[0].limitLabel.getText());
        assertTrue(details[0].timeLabel.getText(), details[0].timeLabel.getText().startsWith("85"));
        assertTrue(details[0].optionsLabel.getText(), details[0].optionsLabel.getText().endsWith("10"));

        // luis joins: the game starts and ana's cinquillo panel shows it, ana opening
        final CardGameSteps.Table peer = luis.join();
        final CinqTablePanel panel = (CinqTablePanel) CardGameSteps.panel(Const.GameId.cinquillo);
        Programs.waitFor("ana's game started", new Callable<Boolean>() {
            public Boolean call() {
                return panel.isShowing() && panel.state == IGameController.State.started && peer.starts == 1
                        && peer.machine.getTurn() == 0;
            }
        });
        JComponent scene = (JComponent) Programs.field(CinqTablePanel.class, panel, "cardTable");

        // ana opens (or passes); luis then lays a card that doesn't fit, or passes though he can
        // lay one: refused, the game goes back to the server's state on both sides
        Cinquillo player = new Cinquillo();
        int n = peer.eventCount();
        assertTrue(CardGameSteps.clickTurn(scene, peer.copy(), player));
        peer.waitEvent(n);
        CinqStateMachine before = (CinqStateMachine) peer.copy();
        assertEquals(1, before.turn);
        CinqAction wrong = new CinqAction(CinqAction.PASS, 1, 0, null);
        for (int c : before.hands.get(1))
            if (!before.fits(c))
                wrong = new CinqAction(CinqAction.PLAY, 1, c, null);
        if (wrong.action == CinqAction.PASS)
            assertTrue(!before.getCardsToDrop().isEmpty());
        final Object anaMachine = Programs.field(CinqTablePanel.class, panel, "stateMachine");
        final int data = peer.gameData;
        peer.game.doGameEvent(1, wrong);
        Programs.waitFor("the refusal on both sides", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return peer.gameData == data + 1
                        && Programs.field(CinqTablePanel.class, panel, "stateMachine") != anaMachine;
            }
        });
        assertEquals(CardGameSteps.hash(before), CardGameSteps.hash(peer.copy()));

        // marta watches; the hand is played to its end, which ends the game
        CardGameSteps.User marta = new CardGameSteps.User(port, "marta", "marta1", Const.GameId.cinquillo);
        final CardGameSteps.Table watcher = marta.watch(luis.seen.getId());
        CardGameSteps.playToResult(scene, peer, 1, player);
        CinqStateMachine end = (CinqStateMachine) peer.copy();
        assertTrue(end.isGameOver());
        assertTrue(end.handWinner >= 0);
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
                (StateMachine) Programs.field(CinqTablePanel.class, panel, "stateMachine")));
        // ana's score panel: the hand's row
        final ScorePanel scores = (ScorePanel) Programs.field(CinqTablePanel.class, panel, "actionPanel");
        final String[] cell = new String[1];
        CardGameSteps.onSwing(new Runnable() {
            public void run() {
                cell[0] = scores.table.getRowCount() == 1 ? String.valueOf(scores.table.getValueAt(0, 0)) : null;
            }
        });
        assertEquals(String.valueOf(end.scores.get(0)[0]), cell[0]);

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
                        && ((CinqStateMachine) Programs.field(CinqTablePanel.class, panel, "stateMachine")).round == 1;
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

    /** Lays the first card that fits, else passes. */
    static final class Cinquillo implements CardGameSteps.Player2 {

        public Object move(StateMachine sm, int seat) {
            CinqStateMachine m = (CinqStateMachine) sm;
            if (m.turn != seat)
                return null;
            List<Integer> cards = m.getCardsToDrop();
            return cards.isEmpty() ? new CinqAction(CinqAction.PASS, seat, 0, null)
                    : new CinqAction(CinqAction.PLAY, seat, cards.get(0), null);
        }

        public Object click(List<Object> clickable, StateMachine table, int seat) {
            Object move = move(table, seat);
            return clickable.contains(move) ? move : null;
        }
    }
}
