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
import javax.swing.table.TableModel;

import org.junit.Test;

import base.Const;
import base.game.IGameController;
import base.game.SpanishDeck;
import base.game.StateMachine;
import base.game.tute.TuteAction;
import base.game.tute.TuteStateMachine;

/**
 * Tute end to end: ana creates a table for two to one hand through her setup dialog, the
 * request shows its terms in the list, luis (a second client) joins it, the game opens in ana's
 * tute panel, marta watches, the hand is played to its result with the cantes sung (ana's from
 * her card table), a card that doesn't follow suit once the stock is out is refused, ana's score
 * tab shows the hand, a rematch starts a new game, and ana resigns it.
 */
public class TuteGameTest {

    @Test
    public void createJoinPlayToResultRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startCards(port, "ana", "ana1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.userData != null && ClientMain.mainWindow.gameView.isShowing();
            }
        });
        final RequestListPanel list = CardGameSteps.openList(Const.GameId.tute);
        final CardGameSteps.User luis = new CardGameSteps.User(port, "luis", "luis1", Const.GameId.tute);

        // ana: one hand, 2 players, the longest time per move
        CardGameSteps.createFromDialog(TuteGameSetupDialog.class, new CardGameSteps.Options() {
            public void set(Object d) throws Exception {
                CardGameSteps.<JRadioButton> control(d, "pointButtons", 0).setSelected(true);
                CardGameSteps.<JRadioButton> control(d, "maxPlayersButtons", 0).setSelected(true);
                JSlider time = (JSlider) Programs.field(TuteGameSetupDialog.class, d, "timeSlider");
                time.setValue(time.getMaximum());
            }
        });
        Programs.waitFor("the request in both lists", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return luis.seen != null
                        && ((Map) Programs.field(RequestListPanel.class, list, "requestsById")).containsKey(luis.seen.getId());
            }
        });
        final TuteInfoPanel[] details = new TuteInfoPanel[1];
        CardGameSteps.onSwing(new Runnable() {
            public void run() {
                details[0] = (TuteInfoPanel) list.createRequestPanel(luis.seen);
            }
        });
        assertEquals("1", details[0].pointsLabel.getText().trim());
        assertTrue(details[0].timeLabel.getText(), details[0].timeLabel.getText().startsWith("85 s "));

        // luis joins: the game starts and ana's tute panel shows it; marta watches
        final CardGameSteps.Table peer = luis.join();
        final TuteTablePanel panel = (TuteTablePanel) CardGameSteps.panel(Const.GameId.tute);
        Programs.waitFor("ana's game started", new Callable<Boolean>() {
            public Boolean call() {
                return panel.isShowing() && panel.state == IGameController.State.started && peer.starts == 1
                        && peer.machine.getTurn() == 0;
            }
        });
        JComponent scene = (JComponent) Programs.field(TuteTablePanel.class, panel, "cardTable");
        CardGameSteps.User marta = new CardGameSteps.User(port, "marta", "marta1", Const.GameId.tute);
        final CardGameSteps.Table watcher = marta.watch(luis.seen.getId());

        // the hand is played to its result; once, luis tries a card that doesn't follow suit
        Tute tute = new Tute(peer, panel);
        int clicks = CardGameSteps.playToResult(scene, peer, 1, tute);
        assertTrue(clicks >= 8);
        assertTrue("a card not following suit was refused", tute.refused);
        TuteStateMachine end = (TuteStateMachine) peer.copy();
        assertTrue(end.isGameOver());
        assertEquals(end.getResult(), peer.result);
        // the cantes ana could sing she sang from her table
        for (Object e : peer.events)
            if (e instanceof TuteAction && ((TuteAction) e).action == TuteAction.SING)
                assertTrue(tute.sung.contains(e) || ((TuteAction) e).player == 1);
        assertTrue(tute.sung.isEmpty() || peer.events.containsAll(tute.sung));
        Programs.waitFor("the result on ana's and marta's sides", new Callable<Boolean>() {
            public Boolean call() {
                return panel.state == IGameController.State.stopped && watcher.result != null;
            }
        });
        assertEquals(peer.result, watcher.result);
        assertEquals(CardGameSteps.hash(end), CardGameSteps.hash(watcher.copy()));
        assertEquals(CardGameSteps.hash(end), CardGameSteps.hash(
                (StateMachine) Programs.field(TuteTablePanel.class, panel, "stateMachine")));
        // ana's score tab: the hand's row, the winner's hand counted
        TuteScorePanel score = (TuteScorePanel) Programs.field(TuteTablePanel.class, panel, "contractPanel");
        final TableModel scores = (TableModel) Programs.field(TuteScorePanel.class, score, "tableModel");
        Programs.waitFor("the hand in the score tab", new Callable<Boolean>() {
            public Boolean call() {
                return scores.getRowCount() == 1;
            }
        });
        int winner = (Integer) ((List) end.getResult()).get(0);
        assertEquals("1", scores.getValueAt(0, winner));
        assertEquals("0", scores.getValueAt(0, 1 - winner));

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
                        && ((TuteStateMachine) Programs.field(TuteTablePanel.class, panel, "stateMachine")).round == 1;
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

    /**
     * Both sing what they can; luis takes the trick with his lowest card that can, ana plays her
     * lowest legal card; luis gives himself the tricks he takes. The first time luis follows a lead once the stock is out holding a card that doesn't
     * follow suit, he plays it: the server refuses it and ana's panel goes back to the server's
     * state.
     */
    static final class Tute implements CardGameSteps.Player2 {
        private final CardGameSteps.Table peer;
        private final TuteTablePanel panel;
        boolean refused;
        final List<Object> sung = new ArrayList<Object>();

        Tute(CardGameSteps.Table peer, TuteTablePanel panel) {
            this.peer = peer;
            this.panel = panel;
        }

        public Object move(StateMachine sm, int seat) {
            TuteStateMachine m = (TuteStateMachine) sm;
            if (m.phase == TuteStateMachine.PAUSE)
                return m.endTurnWinnerAction(seat);
            if (m.phase != TuteStateMachine.PLAYING)
                return null;
            for (int suit = 0; suit < 4; suit++) {
                TuteAction sing = new TuteAction(TuteAction.SING, seat, suit, null);
                if (m.clone().applyTransition(sing))
                    return sing;
            }
            if (!refused && m.stock.isEmpty() && !m.trick.isEmpty())
                for (int c : m.hands.get(seat))
                    if (SpanishDeck.suit(c) != SpanishDeck.suit(m.trick.get(0)) && !legal(m, seat, c)) {
                        refuse(new TuteAction(TuteAction.PLAY, seat, c, null));
                        break;
                    }
            int pick = -1;
            for (int c : m.hands.get(seat))
                if (!m.trick.isEmpty() && legal(m, seat, c) && wins(m, c) && (pick < 0 || rank(m, c) < rank(m, pick)))
                    pick = c;
            return new TuteAction(TuteAction.PLAY, seat, pick >= 0 ? pick : lowestLegal(m, seat, m.hands.get(seat)), null);
        }

        private static boolean wins(TuteStateMachine m, int card) {
            List<Integer> trick = new ArrayList<Integer>(m.trick);
            trick.add(card);
            return SpanishDeck.trickWinner(trick, m.trump) == trick.size() - 1;
        }

        private void refuse(TuteAction wrong) {
            try {
                final Object anaMachine = Programs.field(TuteTablePanel.class, panel, "stateMachine");
                final int data = peer.gameData;
                final int hash = CardGameSteps.hash(peer.copy());
                peer.game.doGameEvent(1, wrong);
                Programs.waitFor("the refusal on both sides", new Callable<Boolean>() {
                    public Boolean call() throws Exception {
                        return peer.gameData == data + 1
                                && Programs.field(TuteTablePanel.class, panel, "stateMachine") != anaMachine;
                    }
                });
                assertEquals(hash, CardGameSteps.hash(peer.copy()));
                refused = true;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public Object click(List<Object> clickable, StateMachine sm, int seat) {
            TuteStateMachine t = (TuteStateMachine) sm;
            if (t.phase != TuteStateMachine.PLAYING || t.turn != seat)
                return null;
            for (Object line : clickable)
                if (((TuteAction) line).action == TuteAction.SING) {
                    sung.add(line);
                    return line;
                }
            return new TuteAction(TuteAction.PLAY, seat, lowestLegal(t, seat, t.hands.get(seat)), null);
        }

        private static boolean legal(TuteStateMachine m, int seat, int card) {
            return m.clone().applyTransition(new TuteAction(TuteAction.PLAY, seat, card, null));
        }

        private static int lowestLegal(TuteStateMachine m, int seat, List<Integer> hand) {
            int low = -1;
            for (int c : hand)
                if (legal(m, seat, c) && (low < 0 || rank(m, c) < rank(m, low)))
                    low = c;
            return low;
        }

        private static int rank(TuteStateMachine m, int card) {
            return SpanishDeck.strength(card) + (SpanishDeck.suit(card) == m.trump ? 10000 : 0);
        }
    }
}
