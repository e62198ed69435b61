package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

import org.junit.Test;

import base.Const;
import base.game.IGameController;
import base.game.StateMachine;
import base.game.escoba.EscobaAction;
import base.game.escoba.EscobaStateMachine;

/**
 * Escoba end to end: ana creates a table for two to 6 points through her setup dialog, luis
 * (a second client) joins it from the list, the game opens in ana's escoba panel, a play whose
 * capture doesn't make fifteen is refused by the rules, marta watches, ana plays by clicks on her
 * card table (her panel closing the show of the cards on her turn) to the result, a rematch
 * starts a new game, and ana resigns it.
 */
public class EscobaGameTest {

    @Test
    public void createJoinPlayToResultRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startCards(port, "ana", "ana1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.userData != null && ClientMain.mainWindow.gameView.isShowing();
            }
        });
        final RequestListPanel list = CardGameSteps.openList(Const.GameId.escoba);
        final CardGameSteps.User luis = new CardGameSteps.User(port, "luis", "luis1", Const.GameId.escoba);

        // ana: 6 points, 2 players, the longest time per move
        CardGameSteps.createFromDialog(EscobaRequestDialog.class, new CardGameSteps.Options() {
            public void set(Object d) throws Exception {
                CardGameSteps.<JRadioButton> control(d, "pointsButtons", 0).setSelected(true);
                CardGameSteps.<JRadioButton> control(d, "playerCountButtons", 0).setSelected(true);
                JSlider time = (JSlider) Programs.field(EscobaRequestDialog.class, d, "timeSlider");
                time.setValue(time.getMaximum());
            }
        });
        Programs.waitFor("the request in both lists", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return luis.seen != null
                        && ((Map) Programs.field(RequestListPanel.class, list, "requestsById")).containsKey(luis.seen.getId());
            }
        });
        final InfoPanel[] details = new InfoPanel[1];
        CardGameSteps.onSwing(new Runnable() {
            public void run() {
                details[0] = (InfoPanel) list.createRequestPanel(luis.seen);
            }
        });
        assertEquals("6", details[0].pointsLabel.getText().trim());
        assertTrue(details[0].timeLabel.getText(), details[0].timeLabel.getText().startsWith("85"));

        // luis joins: the game starts and ana's escoba panel shows it
        final CardGameSteps.Table peer = luis.join();
        final EscobaGamePanel panel = (EscobaGamePanel) CardGameSteps.panel(Const.GameId.escoba);
        Programs.waitFor("ana's game started", new Callable<Boolean>() {
            public Boolean call() {
                return panel.isShowing() && panel.state == IGameController.State.started && peer.starts == 1
                        && peer.machine.getTurn() == 0;
            }
        });
        JComponent scene = (JComponent) Programs.field(EscobaGamePanel.class, panel, "cardTable");

        // ana plays first; then luis tries a capture that doesn't make fifteen: refused, the
        // game goes back to the server's state on both sides
        int n = peer.eventCount();
        assertTrue(CardGameSteps.clickTurn(scene, peer.copy(), new Escoba()));
        peer.waitEvent(n);
        EscobaStateMachine before = (EscobaStateMachine) peer.copy();
        assertEquals(1, before.turn);
        int card = before.hands.get(1).get(0);
        int wrong = -1;
        for (int c : before.table)
            if (EscobaStateMachine.value(card) + EscobaStateMachine.value(c) != 15)
                wrong = c;
        final Object anaMachine = Programs.field(EscobaGamePanel.class, panel, "stateMachine");
        final int data = peer.gameData;
        peer.game.doGameEvent(1, new EscobaAction(EscobaAction.PLAY, 1, card, new int[] { wrong }));
        Programs.waitFor("the refusal on both sides", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return peer.gameData == data + 1
                        && Programs.field(EscobaGamePanel.class, panel, "stateMachine") != anaMachine;
            }
        });
        assertEquals(CardGameSteps.hash(before), CardGameSteps.hash(peer.copy()));

        // marta watches; the game is played to its result
        CardGameSteps.User marta = new CardGameSteps.User(port, "marta", "marta1", Const.GameId.escoba);
        final CardGameSteps.Table watcher = marta.watch(luis.seen.getId());
        int clicks = CardGameSteps.playToResult(scene, peer, 1, new Escoba());
        assertTrue(clicks > 3);
        EscobaStateMachine end = (EscobaStateMachine) peer.copy();
        assertTrue(end.isGameOver());
        // from the second hand on ana ends the show of the cards every other hand (her panel does)
        if (end.round > 1)
            assertTrue(peer.events.contains(new EscobaAction(EscobaAction.END_SHOW, 0, 2, null)));
        assertEquals(end.getResult(), peer.result);
        Programs.waitFor("the result on ana's and marta's sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped;
            }
        });
        Programs.waitFor("marta's result", new Callable<Boolean>() {
            public Boolean call() {
                return watcher.result != null;
            }
        });
        assertEquals(peer.result, watcher.result);
        assertEquals(CardGameSteps.hash(end), CardGameSteps.hash(watcher.copy()));
        assertEquals(CardGameSteps.hash(end), CardGameSteps.hash(
                (StateMachine) Programs.field(EscobaGamePanel.class, panel, "stateMachine")));
        // ana's score table: a row per hand
        final ScoreTablePanel scores = (ScoreTablePanel) Programs.field(EscobaGamePanel.class, panel, "infoPanel");
        final int hands = end.scores.size();
        Programs.waitFor("a score row per hand", new Callable<Boolean>() {
            public Boolean call() {
                return scores.scoreTable.getRowCount() == hands;
            }
        });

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
                        && ((EscobaStateMachine) Programs.field(EscobaGamePanel.class, panel, "stateMachine")).round == 1;
            }
        });
        assertNotSame(end, peer.copy());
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

    /** Captures the most cards it can with one card, else lays the first card. */
    static final class Escoba implements CardGameSteps.Player2 {
        private int planHash;
        private int selected;

        public Object move(StateMachine sm, int seat) {
            EscobaStateMachine m = (EscobaStateMachine) sm;
            if (m.phase == EscobaStateMachine.PAUSE)
                return m.endShowCardsAction();
            if (m.phase != EscobaStateMachine.PLAYING)
                return null;
            return best(m, seat);
        }

        public Object click(List<Object> clickable, StateMachine sm, int seat) {
            EscobaStateMachine t = (EscobaStateMachine) sm;
            if (t.phase != EscobaStateMachine.PLAYING || t.turn != seat)
                return null;
            EscobaAction play = best(t, seat);
            if (clickable.contains(play))
                return play;
            if (planHash != t.stateHash) {
                planHash = t.stateHash;
                selected = 0;
            }
            return Integer.valueOf(play.cards[selected++]);
        }

        private static EscobaAction best(EscobaStateMachine m, int seat) {
            List<Integer> hand = m.hands.get(seat);
            int[] bestTaken = null;
            int bestCard = hand.get(0);
            int n = m.table.size();
            for (int card : hand)
                for (int mask = 1; mask < 1 << n; mask++) {
                    int sum = EscobaStateMachine.value(card);
                    for (int i = 0; i < n; i++)
                        if ((mask & 1 << i) != 0)
                            sum += EscobaStateMachine.value(m.table.get(i));
                    if (sum != 15 || bestTaken != null && Integer.bitCount(mask) <= bestTaken.length)
                        continue;
                    bestTaken = new int[Integer.bitCount(mask)];
                    for (int i = 0, k = 0; i < n; i++)
                        if ((mask & 1 << i) != 0)
                            bestTaken[k++] = m.table.get(i);
                    bestCard = card;
                }
            return new EscobaAction(EscobaAction.PLAY, seat, bestCard, bestTaken);
        }
    }
}
