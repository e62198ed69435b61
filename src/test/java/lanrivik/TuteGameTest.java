package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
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
import base.game.tute.TuteAction;
import base.game.tute.TuteStateMachine;

/**
 * Tute end to end: ana creates a table for two to one hand through her setup dialog, the
 * request shows its terms in the list, luis (a second client) joins it, the game opens in ana's
 * tute panel, marta watches, the hand is played to its result with the cantes sung (ana's from
 * her card table), a card luis doesn't hold is refused, ana's score
 * tab shows the hand, a rematch starts a new game, and ana resigns it.
 */
public class TuteGameTest {

    @Test
    public void createJoinPlayToResultRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startCards(port, "ana", "ana1");
        Programs.awaitLobby();
        RequestListPanel list = GameSteps.openList(Const.GameId.tute);
        GameSteps.User luis = new GameSteps.User(port, "luis", "luis1", Const.GameId.tute);

        // ana: one hand, 2 players, the longest time per move
        GameSteps.createFromDialog(TuteGameSetupDialog.class, new GameSteps.Options() {
            public void set(Object d) throws Exception {
                GameSteps.<JRadioButton> control(d, "pointButtons", 0).setSelected(true);
                GameSteps.<JRadioButton> control(d, "maxPlayersButtons", 0).setSelected(true);
                JSlider time = (JSlider) Programs.field(TuteGameSetupDialog.class, d, "timeSlider");
                time.setValue(time.getMaximum());
            }
        });
        GameSteps.awaitRequest(list, luis);
        TuteInfoPanel details = GameSteps.details(list, luis.seen);
        assertEquals("1", details.pointsLabel.getText().trim());
        assertTrue(details.timeLabel.getText(), details.timeLabel.getText().startsWith("85 s "));

        // luis joins: the game starts and ana's tute panel shows it; marta watches
        GameSteps.Table peer = luis.join();
        TuteTablePanel panel = GameSteps.startedPanel(Const.GameId.tute, peer, 0);
        JComponent scene = (JComponent) Programs.field(TuteTablePanel.class, panel, "cardTable");
        GameSteps.User marta = new GameSteps.User(port, "marta", "marta1", Const.GameId.tute);
        GameSteps.Table watcher = marta.watch(luis.seen.getId());

        // the hand is played to its result; once, luis tries a card he doesn't hold
        Tute tute = new Tute(peer, panel);
        int clicks = GameSteps.playToResult(scene, peer, 1, tute);
        assertTrue(clicks >= 8);
        assertTrue("a card luis doesn't hold was refused", tute.refused);
        TuteStateMachine end = (TuteStateMachine) peer.copy();
        assertTrue(end.isGameOver());
        assertEquals(end.getResult(), peer.result);
        // the cantes ana could sing she sang from her table
        for (Object e : peer.events())
            if (e instanceof TuteAction && ((TuteAction) e).action == TuteAction.SING)
                assertTrue(tute.sung.contains(e) || ((TuteAction) e).player == 1);
        assertTrue(tute.sung.isEmpty() || peer.events().containsAll(tute.sung));
        GameSteps.sameEnd(panel, peer, watcher, end);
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
        GameSteps.rematchStarted(panel, peer);
        assertEquals(Arrays.asList(1), GameSteps.resign(panel, peer));
        assertEquals("RES", peer.lastEvent());
    }

    /**
     * Both sing what they can; luis takes the trick with his lowest card that can, ana plays her
     * lowest legal card; luis gives himself the tricks he takes. At his first move luis plays a
     * card he doesn't hold: the server refuses it and ana's panel goes back to the server's state.
     */
    static final class Tute implements GameSteps.Player2 {
        private final GameSteps.Table peer;
        private final TuteTablePanel panel;
        boolean refused;
        final List<Object> sung = new ArrayList<Object>();

        Tute(GameSteps.Table peer, TuteTablePanel panel) {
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
            if (!refused)
                for (int c = 0; c < 40; c++)
                    if (!m.hands.get(seat).contains(c)) {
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
                GameSteps.refused(panel, peer, 1, wrong);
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
