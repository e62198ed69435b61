package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

import org.junit.Test;

import base.Const;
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
        Programs.awaitLobby();
        RequestListPanel list = GameSteps.openList(Const.GameId.escoba);
        GameSteps.User luis = new GameSteps.User(port, "luis", "luis1", Const.GameId.escoba);

        // ana: 6 points, 2 players, the longest time per move
        GameSteps.createFromDialog(EscobaRequestDialog.class, new GameSteps.Options() {
            public void set(Object d) throws Exception {
                GameSteps.<JRadioButton> control(d, "pointsButtons", 0).setSelected(true);
                GameSteps.<JRadioButton> control(d, "playerCountButtons", 0).setSelected(true);
                JSlider time = (JSlider) Programs.field(EscobaRequestDialog.class, d, "timeSlider");
                time.setValue(time.getMaximum());
            }
        });
        GameSteps.awaitRequest(list, luis);
        InfoPanel details = GameSteps.details(list, luis.seen);
        assertEquals("6", details.pointsLabel.getText().trim());
        assertTrue(details.timeLabel.getText(), details.timeLabel.getText().startsWith("85"));

        // luis joins: the game starts and ana's escoba panel shows it
        GameSteps.Table peer = luis.join();
        EscobaGamePanel panel = GameSteps.startedPanel(Const.GameId.escoba, peer, 0);
        JComponent scene = (JComponent) Programs.field(EscobaGamePanel.class, panel, "cardTable");

        // ana plays first; then luis tries a capture that doesn't make fifteen: refused, the
        // game goes back to the server's state on both sides
        int n = peer.eventCount();
        assertTrue(GameSteps.clickTurn(scene, peer.copy(), new Escoba()));
        peer.waitEvent(n);
        EscobaStateMachine before = (EscobaStateMachine) peer.copy();
        assertEquals(1, before.turn);
        int card = before.hands.get(1).get(0);
        int wrong = -1;
        for (int c : before.table)
            if (EscobaStateMachine.value(card) + EscobaStateMachine.value(c) != 15)
                wrong = c;
        GameSteps.refused(panel, peer, 1, new EscobaAction(EscobaAction.PLAY, 1, card, new int[] { wrong }));

        // marta watches; the game is played to its result
        GameSteps.User marta = new GameSteps.User(port, "marta", "marta1", Const.GameId.escoba);
        GameSteps.Table watcher = marta.watch(luis.seen.getId());
        int clicks = GameSteps.playToResult(scene, peer, 1, new Escoba());
        assertTrue(clicks > 3);
        EscobaStateMachine end = (EscobaStateMachine) peer.copy();
        assertTrue(end.isGameOver());
        // from the second hand on ana ends the show of the cards every other hand (her panel does)
        if (end.round > 1)
            assertTrue(peer.events().contains(new EscobaAction(EscobaAction.END_SHOW, 0, 2, null)));
        assertEquals(end.getResult(), peer.result);
        GameSteps.sameEnd(panel, peer, watcher, end);
        // ana's score table: a row per hand
        final ScoreTablePanel scores = (ScoreTablePanel) Programs.field(EscobaGamePanel.class, panel, "infoPanel");
        final int hands = end.scores.size();
        Programs.waitFor("a score row per hand", new Callable<Boolean>() {
            public Boolean call() {
                return scores.scoreTable.getRowCount() == hands;
            }
        });

        // ana asks for a rematch, luis accepts: a new game; ana resigns it, luis wins it
        GameSteps.rematchStarted(panel, peer);
        assertNotSame(end, peer.copy());
        assertEquals(Arrays.asList(1), GameSteps.resign(panel, peer));
        assertEquals("RES", peer.lastEvent());
    }

    /** Captures the most cards it can with one card, else lays the first card. */
    static final class Escoba implements GameSteps.Player2 {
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
